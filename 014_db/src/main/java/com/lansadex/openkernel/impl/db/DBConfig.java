/*
 * Mutable holder for one database connection's settings: credentials, host and port, database
 * names, pool sizes, timeouts, tracing options, driver and database metadata, and an optional
 * DataSource. Fields with a default take it from the public constants, and the rest start as null,
 * 0 or false. Apart from lowercasing dbType and deriving getIsURLOverride, setters store their
 * argument as given, with no checks. DBConfigHelper reads the tracing settings, rewrites the trace
 * file or sets the setup-error flag, copies driver and version metadata in from a live Connection,
 * and logs the result.
 */
package com.lansadex.openkernel.impl.db;

import javax.sql.DataSource;

public class DBConfig
{
    /**
     * Starting value of loginTimeout. This class converts no units, so the number goes out through
     * getLoginTimeout exactly as set.
     */
    public static final int DEFAULT_LOGIN_TIMEOUT = 30;
    public static final int DEFAULT_EXPIRE_TIMEOUT = 600;

    /**
     * Starting pool bounds. The setters take any int and never check that min stays at or below
     * max.
     */
    public static final int DEFAULT_MIN_DB_CONNECTIONS = 1;
    public static final int DEFAULT_MAX_DB_CONNECTIONS = 40;

    /**
     * Neither port constant is read in this class. The port field starts at 0, which
     * LogConnectionInfo treats as "no port" and leaves out of its message.
     */
    public static final int DEFAULT_ORACLE_JDBC_PORT = 1521;
    public static final int DEFAULT_SQLSERVER_JDBC_PORT = 1433;

    /**
     * These class names are handed out by the static getters getOracleDriverClass and
     * getMSSQLDriverClass.
     */
    public static final String DD_ORACLE_DRIVER_CLASS = "com.lansadex.jdbc.oracle.OracleDriver";
    public static final String DD_SQLSERVER_DRIVER_CLASS = "com.lansadex.jdbc.sqlserver.SQLServerDriver";

    /**
     * Kept as public constants. No code in this class reads them.
     */
    public static final String DD_ORACLE_CONNECT_STRING_PREFIX = "jdbc:lansadex:oracle";
    public static final String DD_SQLSERVER_CONNECT_STRING_PREFIX = "jdbc:lansadex:sqlserver";
    private int loginTimeout = DEFAULT_LOGIN_TIMEOUT;
    /**
     * No default, so the value stays 0 until setPort is called.
     */
    private int port;
    private int expireConnectionTimeout = DEFAULT_EXPIRE_TIMEOUT;
    private String username;
    private String password;
    /**
     * Stored separately from password. Setting one leaves the other unchanged, so both can hold
     * values at once.
     */
    private String encryptedPassword;
    /**
     * Any non-null value, the empty string included, makes getIsURLOverride return true.
     */
    private String URLOverride;
    /**
     * Always held in lowercase because setDbType converts it.
     */
    private String dbType;
    private String dbHost;
    private String oracleSID;
    private String oracleServiceName;
    private String sqlMSSQLDB;
    private String driverName;
    private String driverVersion;
    private String dbVersion;
    private String connectString;
    private String connectionPoolID;
    private String racTNSNamesFile;
    private String racTNSNamesDS;
    /**
     * isJava can only change from false to true, through setIsJava. isMSSQL and isOracle are
     * independent setters, so nothing stops both from being true.
     */
    private boolean isJava = false;
    private boolean isMSSQL = false;
    private boolean isOracle = false;
    private boolean isLoggingEnabled = false;
    /**
     * A one-way latch that SetupJDBCLogging sets when tracing was requested but could not be
     * prepared. No method clears it.
     */
    private boolean isJDBCLoggingSetupError = false;
    private boolean isTrustedConnection  = false;
    /**
     * Null until set. SetupJDBCLogging may store it again after checking that the path is absolute
     * and the file exists or can be created.
     */
    private String jdbcTraceFile = null;
    private int minDBConnections = DEFAULT_MIN_DB_CONNECTIONS;
    private int maxDBConnections = DEFAULT_MAX_DB_CONNECTIONS;
    /**
     * Starts true, unlike the other boolean options, which start false.
     */
    private boolean cpoolReqRollback = true;
    private DataSource dataSource;
    
    /**
     * Passing null clears the override, and getIsURLOverride then returns false.
     */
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

    public void setIsLoggingEnabled(boolean isLoggingEnabled)
    {
        this.isLoggingEnabled = isLoggingEnabled;
    }

    /**
     * Lowercases with the default locale, so "ABC" is stored as "abc". A null argument throws
     * NullPointerException instead of clearing the value.
     */
    public void setDbType(String dbType)
    {
        this.dbType = dbType.toLowerCase();
    }

    public void setTraceFile(String traceFile)
    {
        this.jdbcTraceFile = traceFile;
    }

    public String getTraceFile()
    {
        return jdbcTraceFile;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Despite the parameter name, this sets only encryptedPassword and leaves password as it was.
     */
    public void setEncryptedPassword(String password)
    {
        this.encryptedPassword = password;
    }

    public void setOracleServiceName(String oracleServiceName)
    {
        this.oracleServiceName = oracleServiceName;
    }

    /**
     * Accepted as given, even when it is below minDBConnections.
     */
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

    /**
     * LogConnectionInfo reports this name only when isMSSQL is true and IsValidDBName accepts it.
     */
    public void setMSSQLDB(String sqlServerDB)
    {
        this.sqlMSSQLDB = sqlServerDB;
    }

    public void setLoginTimeout(int loginTimeout)
    {
        this.loginTimeout = loginTimeout;
    }

    public void setIsMSSQL(boolean mssql)
    {
        this.isMSSQL = mssql;
    }

    public String getURLOverrideValue()
    {
        return this.URLOverride;
    }

    public String getDriverVersion()
    {
        return this.driverVersion;
    }

    public String getDbHost()
    {
        return this.dbHost;
    }

    public int getPort()
    {
        return this.port;
    }

    public String getDriverName()
    {
        return this.driverName;
    }

    public String getOracleSID()
    {
        return this.oracleSID;
    }

    public int getMinDBConnections()
    {
        return this.minDBConnections;
    }

    public boolean isOracle()
    {
        return this.isOracle;
    }

    public boolean isLoggingEnabled()
    {
        return this.isLoggingEnabled;
    }

    /**
     * Takes no argument because the flag only ever goes to true.
     */
    public void setJDBCLoggingSetupError()
    {
        this.isJDBCLoggingSetupError = true;
    }

    public boolean isJDBCLoggingSetupError()
    {
        return this.isJDBCLoggingSetupError;
    }

    public String getDbType()
    {
        return this.dbType;
    }

    public String getPassword()
    {
        return this.password;
    }

    public String getEncryptedPassword()
    {
        return this.encryptedPassword;
    }

    public String getOracleServiceName()
    {
        return this.oracleServiceName;
    }

    public int getMaxDBConnections()
    {
        return this.maxDBConnections;
    }

    public boolean isCpoolReqRollback()
    {
        return this.cpoolReqRollback;
    }

    public String getUsername()
    {
        return this.username;
    }

    public int getExpireConnectionTimeout()
    {
        return this.expireConnectionTimeout;
    }

    public String getMSSQLDB()
    {
        return this.sqlMSSQLDB;
    }

    public int getLoginTimeout()
    {
        return this.loginTimeout;
    }

    public boolean isMSSQL()
    {
        return this.isMSSQL;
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
        return this.connectionPoolID;
    }

    /**
     * Static, so it returns the constant without needing any instance settings.
     */
    public static String getMSSQLDriverClass()
    {
        return DD_SQLSERVER_DRIVER_CLASS;
    }

    public static String getOracleDriverClass()
    {
        return DD_ORACLE_DRIVER_CLASS;
    }

    public String getDbVersion()
    {
        return this.dbVersion;
    }

    /**
     * Derived rather than stored, so it always follows the current override value.
     */
    public boolean getIsURLOverride()
    {
        return getURLOverrideValue() != null;
    }

    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    public DataSource getDataSource()
    {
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

    public boolean getIsJava()
    {
        return isJava;
    }
    
    /**
     * Takes no argument. Once called, getIsJava returns true for the life of this object.
     */
    public void setIsJava() {

        isJava = true;
    }
    
    /**
     * Stored only. Nothing in this class links it to username or password.
     */
    public void setIsTrustedConnection(boolean bVal) {

        isTrustedConnection = bVal;
    }
    
    public boolean getIsTrustedConnection() {
        
        return isTrustedConnection;
    }
    
    /**
     * The file and DS values are stored independently, and this class neither validates nor
     * combines them.
     */
    public void setRacTNSNamesFile(String racTNSNamesFile) {

        this.racTNSNamesFile = racTNSNamesFile;
    }
    
    public String getRacTNSNamesFile() {
        
        return racTNSNamesFile;
    }

    public void setRacTNSNamesDS(String racTNSNamesDS) {

        this.racTNSNamesDS = racTNSNamesDS;
    }
    
    public String getRacTNSNamesDS() {
        
        return racTNSNamesDS;
    }
}
