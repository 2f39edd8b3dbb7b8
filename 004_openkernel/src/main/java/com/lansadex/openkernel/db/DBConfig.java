/*
 * Holds the settings for opening and pooling JDBC connections to one of several database kinds.
 * These cover the target host or URL, credentials, driver choice, pool sizes, timeouts, isolation
 * flags, SSL stores and JNDI lookup names. It is a mutable bean: the constructor fills in
 * defaults, callers set values through setters, and other code reads them back through getters,
 * with no validation or cross-field checks made here. A few members derive state: isJndiDS and
 * getIsURLOverride report whether a string was set, and setJDBCLoggingSetupError turns logging off
 * while recording the failure.
 */
package com.lansadex.openkernel.db;

import javax.sql.DataSource;

public class DBConfig
{
    /**
     * The constructor assigns literals equal to these defaults rather than reading the constants,
     * so changing a constant here does not change the starting value of a new instance.
     */
    public static final int DEFAULT_LOGIN_TIMEOUT = 30;
    public static final int DEFAULT_EXPIRE_TIMEOUT = 600;
    public static final int DEFAULT_MIN_DB_CONNECTIONS = 1;
    public static final int DEFAULT_MAX_DB_CONNECTIONS = 40;
    /**
     * Default ports for each database kind; nothing in this class applies them, so port stays 0
     * until setPort is called.
     */
    public static final int DEFAULT_ORACLE_JDBC_PORT = 1521;
    public static final int DEFAULT_SQLSERVER_JDBC_PORT = 1433;
    public static final int DEFAULT_DB2_JDBC_PORT = 50000;
    public static final int DEFAULT_DERBY_JDBC_PORT = 1527;
    /**
     * The static getters further down return these same driver class names as separate literals,
     * so a rename must be made in both places; only the embedded Derby class has no getter.
     */
    public static final String DD_ORACLE_DRIVER_CLASS = "com.lansadex.jdbc.oracle.OracleDriver";
    public static final String DD_SQLSERVER_DRIVER_CLASS = "com.lansadex.jdbc.sqlserver.SQLServerDriver";
    public static final String DD_DB2_DRIVER_CLASS = "com.lansadex.jdbc.db2.DB2Driver";
    public static final String DERBY_CLIENT_DRIVER_CLASS = "org.apache.derby.jdbc.ClientDriver";
    public static final String DERBY_EMBEDDED_DRIVER_CLASS = "org.apache.derby.jdbc.EmbeddedDriver";
    /**
     * URL prefixes for each database kind; this class never builds a URL from them, and
     * connectString is stored exactly as given.
     */
    public static final String DD_ORACLE_CONNECT_STRING_PREFIX = "jdbc:lansadex:oracle";
    public static final String DD_SQLSERVER_CONNECT_STRING_PREFIX = "jdbc:lansadex:sqlserver";
    public static final String DD_DB2_CONNECT_STRING_PREFIX = "jdbc:lansadex:db2";
    public static final String DERBY_CONNECT_STRING_PREFIX = "jdbc:derby";
    private int loginTimeout;
    private int expireConnectionTimeout;
    private int port;
    private String username;
    private String password;
    /**
     * A non-null value here is what makes getIsURLOverride return true, whatever the string holds.
     */
    private String URLOverride;
    /**
     * Always stored lowercase by setDbType, so comparisons against it should use lowercase text,
     * e.g. "Oracle" is kept as "oracle".
     */
    private String dbType;
    private String dbHost;
    private String oracleSID;
    private String oracleServiceName;
    private String dbName;
    private String driverName;
    private String driverVersion;
    private String dbVersion;
    private String connectString;
    private String connectionPoolID;
    private String tnsNamesFile;
    private String tnsNamesDS;
    private String JDBCDriverOverride;
    /**
     * Not set by the constructor, so it reads 0 until setTxnIso is called.
     */
    private int txnIso;
    /**
     * These database kind flags are set independently of dbType and of each other; nothing here
     * stops more than one being true or keeps them in step with dbType.
     */
    private boolean isMSSQL;
    private boolean isOracle;
    private boolean isDB2;
    private boolean isDerby;
    private boolean isLoggingEnabled;
    private boolean isJDBCLoggingSetupError;
    private boolean isKerberosAuth;
    private boolean isTNSNamesConfig;
    private boolean isSQLServerReadCommitted;
    private boolean isDB2ReadCommitted;
    private boolean isSSSnapshotIso;
    private boolean isSSL;
    private String jdbcTraceFile;
    /**
     * A non-null value, even an empty string, makes isJndiDS return true.
     */
    private String jndiDSName;
    private String jndiProviderURL;
    private String jndiInitContext;
    private String dbSettingsMisc;
    private String trustStoreLocation;
    private String trustStorePassword;
    private String keystoreLocation;
    private String keystorePassword;
    private String db2Schema;
    /**
     * The pool bounds are not checked against each other, so a minimum above the maximum is stored
     * as given.
     */
    private int minDBConnections;
    private int maxDBConnections;
    private boolean cpoolReqRollback;
    private DataSource dataSource;


    /**
     * Only the timeouts, pool bounds and cpoolReqRollback get values other than Java's defaults;
     * the false assignments match what the fields would already hold, and every String field
     * starts null.
     */
    public DBConfig()
    {
        loginTimeout = 30;
        expireConnectionTimeout = 600;
        isMSSQL = false;
        isOracle = false;
        isDB2 = false;
        isDerby = false;
        isLoggingEnabled = false;
        isJDBCLoggingSetupError = false;
        isKerberosAuth = false;
        isTNSNamesConfig = false;
        isSQLServerReadCommitted = false;
        isDB2ReadCommitted = false;
        isSSSnapshotIso = false;
        isSSL = false;
        minDBConnections = 1;
        maxDBConnections = 40;
        cpoolReqRollback = true;
    }

    public void setURLOverrideValue(String URLOverride)
    {
        this.URLOverride = URLOverride;
    }

    public void setDriverVersion(String driverVersion)
    {
        this.driverVersion = driverVersion;
    }

    public void setDbHost(String dbHost)
    {
        this.dbHost = dbHost;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public void setDriverName(String driverName)
    {
        this.driverName = driverName;
    }

    public void setOracleSID(String oracleSID)
    {
        this.oracleSID = oracleSID;
    }

    public void setMinDBConnections(int minDBConnections)
    {
        this.minDBConnections = minDBConnections;
    }

    public void setIsOracle(boolean isOracle)
    {
        this.isOracle = isOracle;
    }

    public void setIsDB2(boolean bool)
    {
        isDB2 = bool;
    }

    public void setIsLoggingEnabled(boolean isLoggingEnabled)
    {
        this.isLoggingEnabled = isLoggingEnabled;
    }

    public void setDbType(String dbType)
    {
        // The no-argument toLowerCase uses the default locale, and a null argument throws
        // NullPointerException before anything is stored.
        this.dbType = dbType.toLowerCase();
    }

    public void setTraceFile(String traceFile)
    {
        jdbcTraceFile = traceFile;
    }

    public String getTraceFile()
    {
        return jdbcTraceFile;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setOracleServiceName(String oracleServiceName)
    {
        this.oracleServiceName = oracleServiceName;
    }

    public void setMaxDBConnections(int maxDBConnections)
    {
        this.maxDBConnections = maxDBConnections;
    }

    public void setCpoolReqRollback(boolean cpoolReqRollback)
    {
        this.cpoolReqRollback = cpoolReqRollback;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setExpireConnectionTimeout(int expireConnectionTimeout)
    {
        this.expireConnectionTimeout = expireConnectionTimeout;
    }

    public void setDBName(String dbName)
    {
        this.dbName = dbName;
    }

    public void setLoginTimeout(int loginTimeout)
    {
        this.loginTimeout = loginTimeout;
    }

    public void setIsMSSQL(boolean isMSSQL)
    {
        this.isMSSQL = isMSSQL;
    }

    public void setIsDerby(boolean isDerby)
    {
        this.isDerby = isDerby;
    }

    public String getURLOverrideValue()
    {
        return URLOverride;
    }

    public String getDriverVersion()
    {
        return driverVersion;
    }

    public String getDbHost()
    {
        return dbHost;
    }

    public int getPort()
    {
        return port;
    }

    public String getDriverName()
    {
        return driverName;
    }

    public String getOracleSID()
    {
        return oracleSID;
    }

    public int getMinDBConnections()
    {
        return minDBConnections;
    }

    public boolean isOracle()
    {
        return isOracle;
    }

    public boolean isTNSNamesConfig()
    {
        return isTNSNamesConfig;
    }

    public void setIsTNSNamesConfig(boolean val)
    {
        this.isTNSNamesConfig = val;
    }

    public boolean isDB2()
    {
        return isDB2;
    }

    public boolean isDerby()
    {
        return isDerby;
    }

    /**
     * Derived from jndiDSName rather than kept as its own flag, so it changes whenever
     * setJNIDDSName is called.
     */
    public boolean isJndiDS()
    {
        return jndiDSName != null;
    }

    public boolean getIsLoggingEnabled()
    {
        return isLoggingEnabled;
    }

    /**
     * Records that JDBC logging could not be set up and disables logging in the same step. No
     * method clears the error flag, but a later setIsLoggingEnabled(true) would turn logging back
     * on while the flag stays true.
     */
    public void setJDBCLoggingSetupError()
    {
        isJDBCLoggingSetupError = true;
        isLoggingEnabled = false;
    }

    public boolean isJDBCLoggingSetupError()
    {
        return isJDBCLoggingSetupError;
    }

    public String getDbType()
    {
        return dbType;
    }

    public String getPassword()
    {
        return password;
    }

    public String getOracleServiceName()
    {
        return oracleServiceName;
    }

    public int getMaxDBConnections()
    {
        return maxDBConnections;
    }

    public boolean isCpoolReqRollback()
    {
        return cpoolReqRollback;
    }

    public String getUsername()
    {
        return username;
    }

    public int getExpireConnectionTimeout()
    {
        return expireConnectionTimeout;
    }

    public String getDBName()
    {
        return dbName;
    }

    public int getLoginTimeout()
    {
        return loginTimeout;
    }

    public boolean isMSSQL()
    {
        return isMSSQL;
    }

    public void setConnectionPoolID(String connectionPoolID)
    {
        this.connectionPoolID = connectionPoolID;
    }

    public void setDbVersion(String dbVersion)
    {
        this.dbVersion = dbVersion;
    }

    public String getConnectionPoolID()
    {
        return connectionPoolID;
    }

    /**
     * Returns the same class name as DD_SQLSERVER_DRIVER_CLASS; like the three getters after it,
     * this is static and needs no instance.
     */
    public static String getMSSQLDriverClass()
    {
        return "com.lansadex.jdbc.sqlserver.SQLServerDriver";
    }

    public static String getOracleDriverClass()
    {
        return "com.lansadex.jdbc.oracle.OracleDriver";
    }

    public static String getDB2DriverClass()
    {
        return "com.lansadex.jdbc.db2.DB2Driver";
    }

    /**
     * Gives the network client driver, not the embedded one in DERBY_EMBEDDED_DRIVER_CLASS.
     */
    public static String getDerbyClientServerDriverClass()
    {
        return "org.apache.derby.jdbc.ClientDriver";
    }

    public String getDbVersion()
    {
        return dbVersion;
    }

    /**
     * The schema is kept as given; nothing here checks that isDB2 is set before it is used.
     */
    public void setDB2Schema(String val)
    {
        db2Schema = val;
    }

    public String getDB2Schema()
    {
        return db2Schema;
    }

    /**
     * Goes through getURLOverrideValue, so it is true exactly when setURLOverrideValue was last
     * called with a non-null string.
     */
    public boolean getIsURLOverride()
    {
        return getURLOverrideValue() != null;
    }

    /**
     * Stores the given DataSource reference; whether callers use it or the host, URL or JNDI
     * settings is decided outside this class.
     */
    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    /**
     * Returns null until setDataSource is called.
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    public void setConnectString(String connectString)
    {
        this.connectString = connectString;
    }

    public String getConnectString()
    {
        return connectString;
    }

    public void setIsKerberosAuth(boolean bVal)
    {
        isKerberosAuth = bVal;
    }

    public boolean getIsKerberosAuth()
    {
        return isKerberosAuth;
    }

    public void setTNSNamesFile(String tnsNamesFile)
    {
        this.tnsNamesFile = tnsNamesFile;
    }

    public String getTNSNamesFile()
    {
        return tnsNamesFile;
    }

    public void setTNSNamesDS(String tnsNamesDS)
    {
        this.tnsNamesDS = tnsNamesDS;
    }

    public String getTNSNamesDS()
    {
        return tnsNamesDS;
    }

    /**
     * A driver class name that callers may use in place of the per-kind defaults; it starts null
     * and is not checked against isOracle, isMSSQL, isDB2 or isDerby.
     */
    public void setJDBCDriverOverride(String driverClass)
    {
        JDBCDriverOverride = driverClass;
    }

    public String getJDBCDriverOverride()
    {
        return JDBCDriverOverride;
    }

    /**
     * Setting this to null makes isJndiDS false again; the provider URL and initial context below
     * are separate and stay as they were.
     */
    public void setJNIDDSName(String jndiDSName)
    {
        this.jndiDSName = jndiDSName;
    }

    public void setJNDIProviderURL(String jndiProviderURL)
    {
        this.jndiProviderURL = jndiProviderURL;
    }

    public void setJNDIInitContext(String jndiInitContext)
    {
        this.jndiInitContext = jndiInitContext;
    }

    public String getJNIDDSName()
    {
        return jndiDSName;
    }

    public String getJNDIProviderURL()
    {
        return jndiProviderURL;
    }

    public String getJNDIInitContext()
    {
        return jndiInitContext;
    }

    /**
     * These isolation flags are plain booleans with no link to txnIso, so setting one does not
     * change the numeric isolation level.
     */
    public void setIsSQLServerReadCommitted(boolean val)
    {
        isSQLServerReadCommitted = val;
    }

    public boolean getIsSQLServerReadCommitted()
    {
        return isSQLServerReadCommitted;
    }

    public void setIsDB2ReadCommitted(boolean val)
    {
        isDB2ReadCommitted = val;
    }

    public boolean getIsDB2ReadCommitted()
    {
        return isDB2ReadCommitted;
    }

    public void setIsSSSnapshotIso(boolean val)
    {
        isSSSnapshotIso = val;
    }

    public boolean getIsSSSnapshotIso()
    {
        return isSSSnapshotIso;
    }

    public void setDBSettingsMisc(String dbSettingsMisc)
    {
        this.dbSettingsMisc = dbSettingsMisc;
    }

    public String getDBSettingsMisc()
    {
        return dbSettingsMisc;
    }

    public int getTxnIso()
    {
        return txnIso;
    }

    /**
     * Any int is accepted; no range check is made against the JDBC isolation constants.
     */
    public void setTxnIso(int iso)
    {
        txnIso = iso;
    }

    public boolean isSSL()
    {
        return isSSL;
    }

    /**
     * The SSL flag is independent of the truststore and keystore fields, which keep their values
     * whether it is on or off.
     */
    public void setIsSSL(boolean val)
    {
        isSSL = val;
    }

    public String getTruststoreLocation()
    {
        return trustStoreLocation;
    }

    public void setTruststoreLocation(String val)
    {
        trustStoreLocation = val;
    }

    public String getTruststorePassword()
    {
        return trustStorePassword;
    }

    public void setTruststorePassword(String val)
    {
        trustStorePassword = val;
    }

    public String getKeystoreLocation()
    {
        return keystoreLocation;
    }

    public void setKeystoreLocation(String val)
    {
        keystoreLocation = val;
    }

    public String getKeystorePassword()
    {
        return keystorePassword;
    }

    public void setKeystorePassword(String val)
    {
        keystorePassword = val;
    }
}
