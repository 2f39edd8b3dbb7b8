/*
 * Turns the settings of a configuration component into a database configuration, checks it, and
 * builds the JDBC connection URL and the property table used to create a pooled data source for
 * Oracle, SQL Server, DB2 or Derby. The steps must run in order: getConfigSettings reads raw
 * settings into a new DBConfig. validateConfigSettings then rejects bad combinations and fills in
 * defaults such as ports, isolation level, trace file and a new pool ID. Last,
 * internalBuildJDBCConnectString assembles the URL and stores it back in the config. getDBConfig
 * and getJDBCConnnectString run that chain and keep the result in one static field, which
 * getDBConfig(), isDDDriver and getLansadexDataSourceConfig then read. Configuration errors
 * surface as OKConfigException, usually after being logged.
 */
package com.lansadex.openkernel.db;

import com.lansadex.openfoundation.security.XPAESCrypto;
import com.lansadex.openfoundation.security.XPCryptoType;
import com.lansadex.openfoundation.util.XPUUID;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKSetting;
import com.lansadex.openkernel.counters.CounterUtils;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.exceptions.OKConfigException;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.util.OpenCode;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 *
 * Utility class for JDBC API
 *
 */
public class JDBCUtils
{
	/**
	 * Most recently loaded config, shared by all callers of this class; each call to
	 * getDBConfig(component, logger) or getJDBCConnnectString replaces it.
	 */
	private static DBConfig dbCfg = null;
	/**
	 * These four values are compared case-insensitively with the dbtype setting to choose which
	 * database flag is set.
	 */
	private static String DB2_CONFIG   = "db2";
	private static String ORACLE_CONFIG = "oracle";
	private static String MSSQL_CONFIG = "mssql";
	private static String DERBY_CONFIG = "derby";

	/**
	 * Key used by decryptPassword for every encrypted-* setting.
	 */
	private static final byte[] AES_128_KEY = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Get the DB configuration object from OpenConfig
	 * @param _configComponent The OpenConfig configuration component to get DB config from
	 * @param _logger A logging object
	 * @return the DB configuration info
	 */
	public static DBConfig getDBConfig(IOKComponent _configComponent, IOKLogger _logger)
	{
		// Replaces the shared static config, so later calls to getDBConfig() or
		// getLansadexDataSourceConfig see this result.
		dbCfg = getConfigSettings(_configComponent, _logger);
		//verify the settings and build connect string
		validateConfigSettings(dbCfg, _logger);
		// Must follow validation, which fills in zero ports, clears TNS-only fields and resolves
		// the trace file; without it an Oracle URL would carry port 0.
		internalBuildJDBCConnectString(dbCfg, _logger);
		
		return dbCfg;
	}

	/**
	 * Get JDBC connect string based on OpenConfig properties
	 * <p>
	 * If an 'sid' is defined in the configuration file, 
	 * a connection URL similar to this will be built<br>
     * jdbc:lansadex:oracle://dbhost:1521;SID=SANDBOX;user=foo;password=****;BatchPerformanceWorkaround=true<br><br>
     * <p>
     * If a service name is specified, a connection URL similar to this will be built<br>
     * jdbc:lansadex:oracle://dbhost:1521;SERVICENAME=SANDBOX;user=foo;password=****;BatchPerformanceWorkaround=true
     * 
     * @return A JDBC Connection string
     */
	public static String getJDBCConnnectString(IOKComponent _configComponent, IOKLogger _logger)
	{
		// Runs the same chain as getDBConfig(component, logger), so it also replaces the shared
		// config and gives it a new connection pool ID; getLansadexDataSourceConfig relies on this
		// side effect.
		dbCfg = getConfigSettings(_configComponent, _logger);
		validateConfigSettings(dbCfg, _logger);
		return internalBuildJDBCConnectString(dbCfg, _logger);
	}

	/**
	 * Get the DB configuration object from OpenConfig
	 * @return The database configuration object
	 */
	public static DBConfig getDBConfig()
	{
		// Returns null until one of the loading methods has run; after that it returns the config
		// from the most recent call, whichever component that came from.
		return dbCfg;		
	}

	
	/**
	 * Get Database configuration parameters from the OpenConfig object<br>
	 *  Build configuration object using the OpenConfig values 
	 *  
	 * @param _configComponent The OpenConfig object
	 * @param _logger Application logging object
	 * @return Database Configuration object
	 */
	public static DBConfig getConfigSettings(IOKComponent _configComponent, IOKLogger _logger)
	{
		// Builds a fresh config each time; setting names not matched below are skipped without
		// error, and a name seen twice keeps its last value.
		DBConfig dbCfg = new DBConfig();
		try{
		IOKSetting[] aSettings = _configComponent.querySettings();
		for ( int i = 0; i < aSettings.length; i++)
		{
			IOKSetting setting = aSettings[i];
			String sSettingName = setting.getName();
			// Drops everything up to the first colon and lowercases the rest, so 'db:DBType'
			// becomes 'dbtype'; a name with no colon gives indexOf -1, so substring(0) keeps the
			// whole name.
			sSettingName = sSettingName.substring(sSettingName.indexOf(":") + 1).toLowerCase();
			if( sSettingName.equals("url-override"))
				dbCfg.setURLOverrideValue(setting.getStringValue());
			else if (sSettingName.equals("dbtype")) 
				{
					// dbtype is stored lowercased, and the matching flag below drives every later
					// branch; a value matching none of the four leaves all flags false and is
					// rejected when the URL is built.
					dbCfg.setDbType(setting.getStringValue().toLowerCase());
					if (setting.getStringValue().equalsIgnoreCase(ORACLE_CONFIG))
						dbCfg.setIsOracle(true);
					else if (setting.getStringValue().equalsIgnoreCase(MSSQL_CONFIG))
						dbCfg.setIsMSSQL(true);
					else if (setting.getStringValue().equalsIgnoreCase(DB2_CONFIG))
					{
						dbCfg.setIsDB2(true);						
					}
					else if (setting.getStringValue().equalsIgnoreCase(DERBY_CONFIG))
						dbCfg.setIsDerby(true);
				}
				else if (sSettingName.equals("dbhost"))
					dbCfg.setDbHost(setting.getStringValue());
				else if (sSettingName.equals("username"))
					dbCfg.setUsername(setting.getStringValue());
				else if (sSettingName.equals("password"))
				{
					if (setting.getStringValue() != "")
						dbCfg.setPassword(setting.getStringValue());
				}
				else if (sSettingName.equals("encrypted-password")) {
					// Encrypted forms are decrypted at load time and land in the same field as the
					// plain password, so whichever of the two appears later in the settings array
					// wins; an empty value throws, and the catch below rewraps it.
					checkStringNotEmpty(setting);
					dbCfg.setPassword(decryptPassword(setting.getStringValue()));
				}				
				else if (sSettingName.equals("port"))
					dbCfg.setPort(setting.getIntValue());
				else if (sSettingName.equals("trace-enable"))
					dbCfg.setIsLoggingEnabled(setting.getBooleanValue());
				else if (sSettingName.equals("trace-file"))
					dbCfg.setTraceFile(setting.getStringValue());
				else if (sSettingName.equals("min-pooled-connections") )
				{
					// Out-of-range values are logged and skipped, leaving whatever value the new
					// DBConfig already holds; for example 40 is refused here but accepted for
					// max-pooled-connections, whose range is 1 to 100.
					int iTmp = setting.getIntValue();
					if (iTmp >= 0 && iTmp <= 30)
						dbCfg.setMinDBConnections(iTmp);
					else
						_logger.Error("Config value {0} out of valid range, ignored", "min-pooled-connections");
				}
				else if (sSettingName.equals("max-pooled-connections") )
				{
					int iTmp = setting.getIntValue();
					if (iTmp >= 1 && iTmp <= 100)
						dbCfg.setMaxDBConnections(iTmp);
					else{
						_logger.Error("Config setting {0} out of valid range, setting ignored", "max-pooled-connections");
					}
				}
				else if (sSettingName.equals("login-timeout") )
				{
					// Unlike the pool limits, login-timeout must also be stored as an
					// integer-typed setting, otherwise checkIntType throws and the whole load
					// fails.
					checkIntType(setting);
					int iTmp = setting.getIntValue();
					if (iTmp >= 1 && iTmp <= 200)
						dbCfg.setLoginTimeout(iTmp);
					else{
						_logger.Error("Config setting {0} out of valid range (1 to 200), setting ignored", "login-timeout");
					}
				}
				else if (sSettingName.equals("oracle-sid") )
					dbCfg.setOracleSID(setting.getStringValue());
				else if (sSettingName.equals("oracle-servicename") )
					dbCfg.setOracleServiceName(setting.getStringValue());
				else if (sSettingName.equals("dbname") )
					dbCfg.setDBName(setting.getStringValue());
				else if (sSettingName.equals("kerberos-authentication") )
					dbCfg.setIsKerberosAuth(setting.getBooleanValue());
				else if (sSettingName.equals("rac-tnsnames-file") )
					dbCfg.setTNSNamesFile(setting.getStringValue());
				else if (sSettingName.equals("rac-tnsnames-data-source") )
					dbCfg.setTNSNamesDS(setting.getStringValue());
				else if (sSettingName.equals("jndi-data-source-name") )
					dbCfg.setJNIDDSName(setting.getStringValue());
				else if (sSettingName.equals("jndi-provider-url") )
					dbCfg.setJNDIProviderURL(setting.getStringValue());
				else if (sSettingName.equals("jndi-initial-context-factory") )
					dbCfg.setJNDIInitContext(setting.getStringValue());
				else if (sSettingName.equals("sqlserver-read-committed") )
					dbCfg.setIsSQLServerReadCommitted(setting.getBooleanValue());
				else if (sSettingName.equals("db2-read-committed") )
					dbCfg.setIsDB2ReadCommitted(setting.getBooleanValue());
				else if (sSettingName.equals("db2-schema-name") )
					dbCfg.setDB2Schema(setting.getStringValue());
				else if (sSettingName.equals("ss2005-snapshot-isolation") )
					dbCfg.setIsSSSnapshotIso(setting.getBooleanValue());
				else if (sSettingName.equals("misc-db-connect-settings") )
					dbCfg.setDBSettingsMisc(setting.getStringValue());
				else if (sSettingName.equals("ssl-enable") )
					dbCfg.setIsSSL(setting.getBooleanValue());
				else if (sSettingName.equals("truststore-location") )
					dbCfg.setTruststoreLocation(setting.getStringValue());
				else if (sSettingName.equals("truststore-password") )
					dbCfg.setTruststorePassword(setting.getStringValue());
				else if (sSettingName.equals("encrypted-truststore-password") ) {
					checkStringNotEmpty(setting);
					dbCfg.setTruststorePassword(decryptPassword(setting.getStringValue()));
				}
				else if (sSettingName.equals("keystore-location") )
					dbCfg.setKeystoreLocation(setting.getStringValue());
				else if (sSettingName.equals("keystore-password") )
					dbCfg.setKeystorePassword(setting.getStringValue());
				else if (sSettingName.equals("encrypted-keystore-password") ) {
					checkStringNotEmpty(setting);
					dbCfg.setKeystorePassword(decryptPassword(setting.getStringValue()));
				}
				else if (sSettingName.equals("tnsnames-data-source") ) {
					// The plain tnsnames-* keys require a value, while the rac-tnsnames-* keys
					// above write the same fields without that check.
					checkStringNotEmpty(setting);
					dbCfg.setTNSNamesDS(setting.getStringValue());
				}
				else if (sSettingName.equals("tnsnames-file") ) {
					checkStringNotEmpty(setting);
					dbCfg.setTNSNamesFile(setting.getStringValue());
				}
				else if (sSettingName.equals("jdbc-driver-override") ) {
					checkStringNotEmpty(setting);
					dbCfg.setJDBCDriverOverride(setting.getStringValue());
				}
		}
		} catch (Exception ex){
			// Any failure, including an OKConfigException thrown by the check helpers, is logged
			// and rethrown as a new OKConfigException whose message carries the original one after
			// a fixed prefix.
			_logger.Error("Error parsing database configuration information", ex);
			throw new OKConfigException("Error parsing database configuration information: " + ex.getMessage());
		}
		
		// Runs after the loop so the result does not depend on the order of url-override and
		// tnsnames-file in the settings; an Oracle config with a TNS file but no URL override
		// becomes a TNS names config.
		if (dbCfg.isOracle())
		{
			//check for TNS names config
			dbCfg.setIsTNSNamesConfig(dbCfg.getURLOverrideValue() == null && dbCfg.getTNSNamesFile() != null);				
		}
		
		return dbCfg;
	}

	//verify the OpenConfig settings, check for valid values.
	public static void validateConfigSettings(DBConfig _dbCfg, IOKLogger _logger)
	{
		boolean isTNSNamesConfig = _dbCfg.isTNSNamesConfig();
		boolean isOracle = _dbCfg.isOracle();
		boolean isMSSQL = _dbCfg.isMSSQL();
		boolean isDB2 = _dbCfg.isDB2();
		boolean isDerby = _dbCfg.isDerby();
		// False for TNS names, URL override and JNDI data source configs, so the host, SID, port
		// and database name checks further down apply only to direct host:port connections.
		boolean isVanillaJDBC = isVanillaJDBC(_dbCfg);
		
		
		//common configuration settings
		
		if (_dbCfg.getDbType() == null || _dbCfg.getDbType().equals(""))
		{
			String sTmp = "dbtype configuration parameter required";
			_logger.Error(sTmp);
			throw new OKConfigException(sTmp);
		}		
		
		if (isKerberosAuth(_dbCfg) && (isDB2 || isDerby)) {
			String sTmp = "Kerberos database connections not supported on " + (isDB2 ? "DB2" : "Derby");
			_logger.Error(sTmp);
			throw new OKConfigException(sTmp);			
		}
		
		// With SSL on, a missing store location or password stops validation; the first failing
		// check logs and throws its own message.
		if (_dbCfg.isSSL()) {
			String tsl = _dbCfg.getTruststoreLocation();
			if (tsl == null || tsl.equals("")) {
				String sTmp = "SSL configuration requires truststore location (truststore-location)";
				_logger.Error(sTmp);
				throw new OKConfigException(sTmp);								
			}
			String tspw = _dbCfg.getTruststorePassword();
			if (tspw == null || tspw.equals("")) {
				String sTmp = "SSL configuration requires truststore password (truststore-password)";
				_logger.Error(sTmp);
				throw new OKConfigException(sTmp);								
			}
			String ksl = _dbCfg.getTruststoreLocation();
			if (ksl == null || ksl.equals("")) {
				String sTmp = "SSL configuration requires keystore location (keystore-location)";
				_logger.Error(sTmp);
				throw new OKConfigException(sTmp);								
			}
			String kspw = _dbCfg.getKeystorePassword();
			if (kspw == null || tspw.equals("")) {
				String sTmp = "SSL configuration requires keystore password (keystore-password)";
				_logger.Error(sTmp);
				throw new OKConfigException(sTmp);								
			}			
		}
		
		// A TNS names config must be Oracle and have both file and data source; it then blanks
		// host, SID, service name and port so the URL is built from the TNS entries alone.
		if (isTNSNamesConfig)
		{
			if (!isOracle) {
				String sTmp = "TNSNames configuration applicable only to Oracle";
				_logger.Error(sTmp);
				throw new OKConfigException(sTmp);
			}
			if (_dbCfg.getTNSNamesFile() == null || _dbCfg.getTNSNamesDS() == null) {
				String sTmp = "TNSNames configuration requires both 'tnsnames-data-source' and 'tnsnames-file'";
				_logger.Error(sTmp);
				throw new OKConfigException(sTmp);
			}
			_logger.Info("TNSNAMES.ORA configured for use, OpenConfig settings for dbhost, oracle-sid, oracle-servicename, and port ignored");
			_dbCfg.setOracleSID(null);
			_dbCfg.setOracleServiceName(null);
			_dbCfg.setDbHost(null);
			_dbCfg.setPort(0);
			
		}				
		
		//password authentication
		if (_dbCfg.getIsKerberosAuth() || _dbCfg.getIsURLOverride()) {
			_logger.Info("Kerberos connection requested");
		} else {
			// Derby may connect without credentials; every other type needs a username and a
			// password unless Kerberos or a URL override is set, and an empty string still counts
			// as present because only null is checked.
			if (!isDerby) {
				if (_dbCfg.getUsername() == null) {
					String sTmp = "Database username configuration parameter required ('username')";
					_logger.Error(sTmp);
					throw new OKConfigException(sTmp);				
				}
				if (_dbCfg.getPassword() == null) {
					String sTmp = "Database password configuration parameter required ('password')";
					_logger.Error(sTmp);
					throw new OKConfigException(sTmp);
				}
			}
		}
		
		// A port of zero means not configured, so each type gets a fixed fallback here: 1521 for
		// Oracle, 1433 for SQL Server, 50000 for DB2, and 1527 for Derby only when a host is
		// given.
		if (isVanillaJDBC) {
			//common configuration settings		
			
			if (!isDerby && (_dbCfg.getDbHost() == null || _dbCfg.getDbHost().equals("")))
			{
				String sTmp = "Database host configuration parameter required (dbhost)";
				_logger.Error(sTmp);
				throw new OKConfigException(sTmp);
			}
			
			if (isOracle)
			{
				// Exactly one of SID and service name must be set; these two failures throw
				// without logging first.
				if (_dbCfg.getOracleSID() == null && _dbCfg.getOracleServiceName() == null)
					throw new OKConfigException("Either 'oracle-sid','oracle-servicename', or 'url-override' configuration parameter required.");			
				if (_dbCfg.getOracleSID() != null && _dbCfg.getOracleServiceName() != null)
					throw new OKConfigException("Cannot have both 'oracle-sid' and 'oracle-servicename'configuration parameters.");	
				
				//correct port to default if not specified (zero)
				if (_dbCfg.getPort() == 0)
					_dbCfg.setPort(1521);
			}
			//correct port for SQL Server if not specified (zero)			
			else if (isMSSQL)
			{
				// Read committed and snapshot isolation each select the isolation level in
				// getConfiguredTxnISO, so only one of them may be enabled.
				if (_dbCfg.getPort() == 0)
					_dbCfg.setPort(1433);
				
				//Read Committed and Snapshot two separate concurrency options				
				if (_dbCfg.getIsSQLServerReadCommitted() && _dbCfg.getIsSSSnapshotIso())  {
					String sTmp = "Read committed and snapshot isolation configuration mutually exclusive";
					_logger.Error(sTmp);
					throw new OKConfigException(sTmp);	
				}				
			} else if (isDB2) {
				//correct for DB2 if port not specified
				if (_dbCfg.getPort() == 0)
					_dbCfg.setPort(50000);
				if (_dbCfg.getDBName() == null || _dbCfg.getDBName() == "")
				{
					String sTmp = "Database name required";
					_logger.Error(sTmp);
					throw new OKConfigException(sTmp);	
				}
			} else if (isDerby) {
				// Without a host, Derby keeps port zero and its URL is built in the form without
				// host and port.
				if (_dbCfg.getDbHost() != null && _dbCfg.getPort() == 0) {
					_dbCfg.setPort(1527);					
				}
				if (_dbCfg.getDBName() == null || _dbCfg.getDBName() == "")
				{
					String sTmp = "Derby configuration requires database name";
					_logger.Error(sTmp);
					throw new OKConfigException(sTmp);	
				} 								
			}
		}
		
		// The isolation level is stored on the config here; getLansadexDataSourceConfig recomputes
		// it with the same method rather than reading this stored value.
		_dbCfg.setTxnIso(getConfiguredTxnISO(_dbCfg));
				
		// May mark JDBC logging as failed or rewrite the trace file path; the URL builder and the
		// pool setup read both afterwards.
		setupJDBCTraceFile(_dbCfg, _logger);
		// Every validation assigns a newly generated UUID, so reloading the configuration yields a
		// different pool ID even when no setting changed.
		_dbCfg.setConnectionPoolID(XPUUID.GenerateUUID());
	}
	
	/**
	 * Build the JDBC connect string from the configuration and store it in the configuration
	 * @param _dbCfg DB configuration
	 * @param _logger application logger
	 * @return the JDBC connect string
	 */
	public static String internalBuildJDBCConnectString(DBConfig _dbCfg, IOKLogger _logger)
	{
		String connectString = null;
		OpenCode.Assert(_logger != null, "null _logger");
		OpenCode.Assert(_dbCfg.getDbType() != null, "Database type null");
		
		// Each type branch either copies url-override as is or assembles host:port plus
		// type-specific options; the suffixes after the branches follow, with Kerberos and SSL
		// skipped for url-override.
		if (_dbCfg.isOracle()) {
			if (_dbCfg.getIsURLOverride()) {					
				connectString = _dbCfg.getURLOverrideValue();		
				_logger.Warn("Using url-override for JDBC Connection URL");
			} else {
				// Example: file /opt/tns/tnsnames.ora and data source SALES give the oracle prefix
				// followed by
				// TNSNamesFile=/opt/tns/tnsnames.ora;TNSServerName=SALES;user=...;password=...
				if (_dbCfg.getTNSNamesFile() != null) {
					connectString = "jdbc:lansadex:oracle:TNSNamesFile=" + _dbCfg.getTNSNamesFile() + ";TNSServerName=" + _dbCfg.getTNSNamesDS() ;
					connectString += ";user=" + _dbCfg.getUsername()  + ";password=" + _dbCfg.getPassword();
				} else
				{
					// The service name is used only when no SID is set; validation ensures exactly
					// one of them for direct connections.
					connectString = "jdbc:lansadex:oracle://" + _dbCfg.getDbHost() + ":" + _dbCfg.getPort();
					if (_dbCfg.getOracleSID() != null)
						connectString += ";SID=" + _dbCfg.getOracleSID();
					else
						connectString += ";SERVICENAME=" + _dbCfg.getOracleServiceName();
					connectString += ";user=" + _dbCfg.getUsername()  + ";password=" + _dbCfg.getPassword();
				}
			}
			// Appended after every Oracle URL form, including a url-override value.
			connectString += ";BatchPerformanceWorkaround=true";
		} else if (_dbCfg.isMSSQL()) {
			if (_dbCfg.getIsURLOverride()) {					
				connectString = _dbCfg.getURLOverrideValue();		
				_logger.Warn("Using url-override for JDBC Connection URL");
			} else {
				connectString = "jdbc:lansadex:sqlserver://" + _dbCfg.getDbHost() + ":" +  _dbCfg.getPort();
			}
			// For SQL Server the database name and credentials are added whether or not the base
			// came from url-override; a name starting with a space is left out.
			if (isValidDBName(_dbCfg.getDBName()))
				connectString += ";DatabaseName=" + _dbCfg.getDBName();					
			// Credentials go into the URL only when both are set, so a Kerberos setup with no
			// username yields a URL without user or password.
			if (_dbCfg.getUsername() != null && _dbCfg.getPassword() != null)
				connectString += ";user=" + _dbCfg.getUsername()  + ";password=" + _dbCfg.getPassword();				
		} else if (_dbCfg.isDB2()) {
			if (_dbCfg.getIsURLOverride()) {					
				connectString = _dbCfg.getURLOverrideValue();		
				_logger.Warn("Using url-override for JDBC Connection URL");
			} else {
				// Example: host db1, port 50000 and database SAMPLE with schema APP give
				// db1:50000;DatabaseName=SAMPLE;BatchPerformanceWorkaround=true;UseCurrentSchema=true;SendStreamAsBlob=true;InitializationString=SET
				// CURRENT SCHEMA=APP;user=...;password=...
				connectString = "jdbc:lansadex:db2://" + _dbCfg.getDbHost() + ":" + _dbCfg.getPort();
				connectString += ";DatabaseName=" + _dbCfg.getDBName();
				connectString += ";BatchPerformanceWorkaround=true";
				connectString += ";UseCurrentSchema=true";
				connectString += ";SendStreamAsBlob=true";
				String db2Schema = _dbCfg.getDB2Schema();
				if (db2Schema != null && db2Schema != "")
					connectString += ";InitializationString=SET CURRENT SCHEMA=" + db2Schema;
				connectString += ";user=" + _dbCfg.getUsername()  + ";password=" + _dbCfg.getPassword();
			}
		} else if (_dbCfg.isDerby()) {
			if (_dbCfg.getIsURLOverride()) {
				connectString = _dbCfg.getURLOverrideValue();
				_logger.Warn("Using url-override for Derby JDBC Connection URL");
			} else {
				connectString = "jdbc:derby:";
				if (_dbCfg.getDbHost() != null) {
					connectString += "//" + _dbCfg.getDbHost() + ":" + _dbCfg.getPort() + "/"; 
				}
				connectString += _dbCfg.getDBName();
				// A password is added only together with a username.
				if (_dbCfg.getUsername() != null) {
					connectString += ";user=" + _dbCfg.getUsername();
					if (_dbCfg.getPassword() != null) {
						connectString += ";password=" + _dbCfg.getPassword();
					}
				}
			}
		} else
			throw new OKConfigException("Unrecognized configuration value dbtype: " + _dbCfg.getDbType() + ", supported values are 'mssql', 'oracle' and 'db2'");

		// Kerberos and SSL options are added only to URLs built above, never to a url-override
		// value.
		if (!_dbCfg.getIsURLOverride() && _dbCfg.getIsKerberosAuth())
			connectString += ";AuthenticationMethod=kerberos";
		
		if (!_dbCfg.getIsURLOverride() && _dbCfg.isSSL()) {
			connectString += ";EncryptionMethod=SSL;TrustStore=" + _dbCfg.getTruststoreLocation() +
					";TrustStorePassword=" + _dbCfg.getTruststorePassword() +
					";KeyStore=" + _dbCfg.getKeystoreLocation() +
					";KeyStorePassword=" + _dbCfg.getKeystorePassword();
		}
		
		//append miscellaneous datasource settings
		if (_dbCfg.getDBSettingsMisc() != null && _dbCfg.getDBSettingsMisc() != "")
			connectString += ";" + _dbCfg.getDBSettingsMisc();

		// Trace options are appended even after url-override; the trace file here is the path that
		// setupJDBCTraceFile settled on during validation.
		if (_dbCfg.getIsLoggingEnabled())
			connectString += ";spyAttributes=(log=(file)" + _dbCfg.getTraceFile() + ";logTName=yes;timestamp=yes)";

		// Stores the URL in the config so getLansadexDataSourceConfig can read and extend it.
		_dbCfg.setConnectString(connectString);	
		return connectString;
	}

	/***
	 * Generate properties for a Lansadex Connection pool data source
	 * 
	 * @param _comp - OpenConfig object
	 * @param _logger - application logger
	 * @param _ocSys - ODA Counters (if counters are supported for data source)
	 * @return the connection pool properties
	 */
	public static Hashtable getLansadexDataSourceConfig(IOKComponent _comp, IOKLogger _logger, IOKCounterSystem _ocSys)
	{	
		
		String canonicalName = null;
		
		// Called for its side effect: it reloads and validates the component into the shared
		// static config that the rest of this method reads; the returned URL is ignored and read
		// back from the config instead.
		getJDBCConnnectString(_comp, _logger);
		Hashtable props = new Hashtable();

		int txnIso = getConfiguredTxnISO(dbCfg);
		
		// Every type reaching this point is one of the four, since an unknown dbtype already threw
		// while the URL was built; each supplies its isolation level and default driver class.
		if(dbCfg.isMSSQL()){
			props.put("com.lansadex.connectionpool.TransactionIsolation", new Integer(txnIso));
			props.put("com.lansadex.connectionpool.Driver", com.lansadex.openkernel.db.DBConfig.getMSSQLDriverClass());						
		} else if(dbCfg.isOracle()){
			props.put("com.lansadex.connectionpool.TransactionIsolation", new Integer(txnIso));
			props.put("com.lansadex.connectionpool.Driver", com.lansadex.openkernel.db.DBConfig.getOracleDriverClass());			
		} else if(dbCfg.isDB2()) {
			props.put("com.lansadex.connectionpool.TransactionIsolation", new Integer(txnIso));
			props.put("com.lansadex.connectionpool.Driver", com.lansadex.openkernel.db.DBConfig.getDB2DriverClass());
		} else if (dbCfg.isDerby()) {
			props.put("com.lansadex.connectionpool.TransactionIsolation", new Integer(txnIso));
			props.put("com.lansadex.connectionpool.Driver", DBConfig.getDerbyClientServerDriverClass());
		}
		// jdbc-driver-override replaces the per-type driver class because it is put under the same
		// key afterwards.
		if (dbCfg.getJDBCDriverOverride() != null)
			props.put("com.lansadex.connectionpool.Driver", dbCfg.getJDBCDriverOverride());
		// Kerberos setups pass no user or password to the pool, even if some were configured.
		if (!dbCfg.getIsKerberosAuth()) {
			if (dbCfg.getUsername() != null)
				props.put("com.lansadex.connectionpool.User", dbCfg.getUsername());
			if (dbCfg.getPassword() != null)
				props.put("com.lansadex.connectionpool.Password", dbCfg.getPassword());			
		}

		//required properties
		props.put("com.lansadex.connectionpool.AutoCommit", "true");
		// Pool sizes and login timeout come from the config, so the ranges enforced in
		// getConfigSettings carry through to the pool.
		props.put("com.lansadex.connectionpool.ConnectionPooling", "true");
		props.put("com.lansadex.connectionpool.ID", dbCfg.getConnectionPoolID());
		props.put("com.lansadex.connectionpool.MinConnections", new Integer(dbCfg.getMinDBConnections()));
		props.put("com.lansadex.connectionpool.MaxConnections", new Integer(dbCfg.getMaxDBConnections()));
		props.put("com.lansadex.connectionpool.RequireRollback", new Boolean(dbCfg.isCpoolReqRollback()));		
		props.put("com.lansadex.connectionpool.LoginTimeout", new Integer(dbCfg.getLoginTimeout()));
		props.put("com.lansadex.connectionpool.LivenessExpiration", new Integer(dbCfg.getExpireConnectionTimeout()));
		if (dbCfg.getIsLoggingEnabled())
		{
			//JDBC logging via datadirect jdbc connect string tracing
			ConnectionPoolLogger poolLogger = new ConnectionPoolLogger(_logger);
			props.put("com.lansadex.connectionpool.Logger", poolLogger);
			// When tracing was set up without error and the type is not Derby, the trace options
			// are appended to the stored URL before it is put into the table below.
			if (!dbCfg.isJDBCLoggingSetupError() && isDDDriver())
				dbCfg.setConnectString(dbCfg.getConnectString() + ";spyAttributes=(log=(file)" + dbCfg.getTraceFile() + ";logTName=yes;timestamp=yes)");
		}
		// The URL is added last so it includes any trace suffix added just above.
		props.put("com.lansadex.connectionpool.URL", dbCfg.getConnectString());
		
		if (_ocSys != null)
		{
			// MBean names share a prefix from the counter system, so a prefix P gives
			// 'P,name=PoolManager'; with no counter system no MBean names are set.
			String val = CounterUtils.getCommonONPrefix( _ocSys, null );
			val += ",";
			props.put( "com.lansadex.connectionpool.PoolManagerMBeanName", val + "name=PoolManager" );
			props.put( "com.lansadex.connectionpool.PoolDriverManagerMBeanName", val + "name=PoolDriverManager" );
		}

		return props;

	}

	private static boolean isDDDriver()
	{
		// Reads the shared static config, so the answer reflects the most recent load; any type
		// but Derby counts.
		return ! dbCfg.isDerby();
	}
	
	/**
	 * Verify that user has a valid JDBC trace log file name
	 * If not, disable tracing
	 * @param _dbCfg The database configuration information
	 * @param __logger A logging object
	 */
	public static void setupJDBCTraceFile(DBConfig _dbCfg, IOKLogger __logger)
	{
		// Tracing that cannot be set up does not stop startup; it only flags the config, which
		// getLansadexDataSourceConfig checks before adding trace options.
		if (_dbCfg.getIsLoggingEnabled()) {
			boolean isValidFileNameFormat = _dbCfg.getTraceFile() != null && _dbCfg.getTraceFile() != ""; 
			if (!isValidFileNameFormat) {
				__logger.Warn("JDBC tracing request ignored, no trace file ({0} config param) specified", "trace-file" );
				_dbCfg.setJDBCLoggingSetupError();
			} else {
				// On success the trace file setting is replaced with the returned path, which is
				// the same string that was passed in.
				String sFullPathName = verifyJDBCLogFile(_dbCfg.getTraceFile(), __logger);
				if ( sFullPathName != null) {
					_dbCfg.setTraceFile(sFullPathName);
				}
				else {
					_dbCfg.setJDBCLoggingSetupError();
				}
			}
		}
	}	
	
	/**
	 * Verify the trace file path is absolute and create the trace logging file if missing
	 * @param _trcFile the JDBC trace file name
	 * @param __logger application logger
	 * @return the full path name of the trace file
	 */
	protected static String verifyJDBCLogFile(String _trcFile, IOKLogger __logger)
	{		
		String fullPath = null;
		File file = new File(_trcFile);
		// A relative name such as 'jdbc.trc' is refused here rather than resolved against the
		// working directory.
		if ( ! file.isAbsolute() ) {
			__logger.Error("JDBC trace file location ({0}) must be absolute, JDBC tracing disabled", _trcFile );
			return null;
		}
		fullPath = _trcFile;					
		// An existing file is reused as is; a missing one is created empty, and a failure to
		// create it disables tracing instead of throwing.
		if (!file.exists())
		{	
			try{
				file.createNewFile();
			} catch (IOException ex){
				__logger.Error(ex,"Exception creating JDBC trace file {0}, tracing disabled", fullPath);
				return null;
			}
		}
		return fullPath;
	}
	
	//Log the connection pool configuration
	protected static void logConnectionInfo(com.lansadex.openkernel.db.DBConfig _dbCfg, IOKLogger __logger)
	{	
		// Optional parts are added only when present; the database name appears only for SQL
		// Server and DB2.
		String sMsg = "Configured to use ALI pooled Data Source, id: " + _dbCfg.getConnectionPoolID();
		if (_dbCfg.getUsername() != null)
			sMsg += ", username: " + _dbCfg.getUsername(); 
		if (_dbCfg.getDbHost() != null)
			sMsg += ", database host: " + _dbCfg.getDbHost();
		if (( _dbCfg.isMSSQL() || _dbCfg.isDB2() ) && isValidDBName(_dbCfg.getDBName()))
			sMsg += ", database name=" + _dbCfg.getDBName(); 			
		// Any exception while building or logging these messages is printed to standard error and
		// never reaches the caller.
		try{
			__logger.Info( sMsg );
			__logger.Info("Database Connection pool configured to use min: {0}, max {1} connections", _dbCfg.getMinDBConnections(),  _dbCfg.getMaxDBConnections());
			sMsg = "JDBC Driver: " + _dbCfg.getDriverName() + ", Driver Version: " + _dbCfg.getDriverVersion() + ", Database Version: " + _dbCfg.getDbVersion();
			// The port is shown only when nonzero; Derby without a host and TNS names configs keep
			// port zero.
			if (_dbCfg.getPort() != 0)
				sMsg += ", port: " + _dbCfg.getPort();
			__logger.Info(sMsg);
		} catch (Exception ex){ex.printStackTrace();}
	}
	
	private static boolean isKerberosAuth(DBConfig _dbCfg)
	{
		// Kerberos counts only for Oracle, TNS names or SQL Server configs; for any other type the
		// flag alone leaves this false.
		return _dbCfg.getIsKerberosAuth() && (_dbCfg.isOracle() || _dbCfg.isTNSNamesConfig() || _dbCfg.isMSSQL());
	}

	/* vanillaJDBC means a straight JDBC connection, no JNDI, URLOverride or TNSNames configs */
	protected static boolean isVanillaJDBC(DBConfig _dbCfg) {
		// validateConfigSettings runs its host, SID, port and database name checks only when this
		// is true.
		return ! _dbCfg.isJndiDS() && ! _dbCfg.getIsURLOverride() && ! _dbCfg.isTNSNamesConfig();
	}	

	/**
	 * Decrypts password using AES-128
	 * @param sEncryptedPassword encrypted password from OpenConfig
	 * @return decrypted password 
	 */
	private static String decryptPassword(String sEncryptedPassword) {
		// Uses the class's fixed AES_128_KEY for every encrypted setting, so the database,
		// truststore and keystore passwords share one key.
		XPAESCrypto crypto = new XPAESCrypto(XPCryptoType.AES_128);
		return(crypto.Decrypt(sEncryptedPassword, AES_128_KEY));						
	}
	
	/**
	 * Utility method to check if database name is valid
	 * @param dbName - Name of database
	 * @return true if the name is non-null and does not start with a space
	 */
	private static boolean isValidDBName(String dbName)
	{
		// For example null and ' sales' are rejected while 'sales' passes; an empty string also
		// passes.
		return dbName != null && ! dbName.startsWith( " ");
	}	
	
	/**
	 * make sure string setting is neither null nor empty
	 * @param setting the OpenConfig setting object
	 */
	private static void checkStringNotEmpty(IOKSetting setting) {
		// Null or empty values throw with the full setting name as read, including any prefix
		// before the colon.
		if (setting.getStringValue() != null && ! setting.getStringValue().equals(""))
			return;
		throw new OKConfigException("Configuration value: '" + setting.getName() + "' empty");
	}

	/**
	 * Get configured transaction ISO level based on db type and configuration
	 * @param _dbCfg DB configuration
	 * @return Transaction Isolation level
	 */
	public static int getConfiguredTxnISO(DBConfig _dbCfg)
	{
		// TRANSACTION_NONE is returned only when no database type flag is set.
		int iso = java.sql.Connection.TRANSACTION_NONE;
		if(_dbCfg.isOracle()) {
			iso = java.sql.Connection.TRANSACTION_READ_COMMITTED; //block on conflicting writes and reads
		} else if(_dbCfg.isMSSQL()) {
			// Snapshot isolation takes precedence over read committed, although validation already
			// rejects having both.
			if (_dbCfg.getIsSSSnapshotIso())
				iso = 0x10; //magic constant that signals snapshot isolation in SQL Server
			else {
				if (_dbCfg.getIsSQLServerReadCommitted())
					iso = java.sql.Connection.TRANSACTION_READ_COMMITTED; //block on conflicting writes and reads				
				else
					iso = java.sql.Connection.TRANSACTION_READ_UNCOMMITTED; //block conflicting writes
			}
		} else if (_dbCfg.isDB2()) {
			// DB2 falls back to read uncommitted unless db2-read-committed is set.
			if (_dbCfg.getIsDB2ReadCommitted())
				iso = java.sql.Connection.TRANSACTION_READ_COMMITTED;
			else
				iso = java.sql.Connection.TRANSACTION_READ_UNCOMMITTED;			
		} else if (_dbCfg.isDerby()) {
			// Derby has no isolation setting here and always gets read uncommitted.
			iso = java.sql.Connection.TRANSACTION_READ_UNCOMMITTED;
		}
		return iso;		
	}

	/**
	 * utility method to check that integer setting is set to an integer
	 * @param _setting
	 */
	protected static void checkIntType(IOKSetting _setting) 
	{
		// data type 1 is integer
		if (_setting.getDataType() != 1)
			throw new OKConfigException("Configuration value: '" + _setting.getName() + "' must be of type integer");
	}
}
