package com.lansadex.openkernel.dbutils.impl;

import com.lansadex.connectionpool.DataSourceFactory;
import com.lansadex.connectionpool.pool.PoolManager;
import com.lansadex.openfoundation.security.XPAESCrypto;
import com.lansadex.openfoundation.security.XPCryptoType;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPUUID;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKSetting;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.exceptions.OKConfigException;
import com.lansadex.openkernel.exceptions.OKSQLException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.util.OpenCode;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Validates database settings, builds the connect URL, and creates and tests the pooled or JNDI
 * data source. It stores the results back into the shared DBConfig and owns the SQL counter
 * objects.
 */
public class DBConfigHelper {
	private IOKLogService logService		= null;	// log service
	private IOKLogger logger				= null;	// a local logger member that can be mapped to service or log
	private DBConfig dbCfg					= null;
	private IOKCounterSystem ocSys			= null;
	private OCTxnStats txnStats 			= new OCTxnStats();
	private OCSQLUpdateStats updateStats	= new OCSQLUpdateStats();
	private OCDBProcStats dbprocStats		= new OCDBProcStats();
	private OCSQLSelectStats selectStats	= new OCSQLSelectStats();
	private OCSQLLoadResultStats selectLoadStats	= new OCSQLLoadResultStats();
	private static final byte[] AES_128_KEY	= 
		new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	public DBConfigHelper(IOKLogService logService, DBConfig dbCfg) {
		this.logService = logService;
		// init rebuilds this logger from the log service passed there.
		logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), getClass());
		this.dbCfg = dbCfg;
	}

	public void init(IOKLogService ioklsMyLogService, IOKCounterSystem iokcsMyCounterSystem) {
		// A null counter system keeps any earlier one, and counters are registered only when one
		// is present.
		if (iokcsMyCounterSystem != null) { 
			ocSys = iokcsMyCounterSystem;
		}

		logService = ioklsMyLogService;

		logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), getClass());
		// Validation runs first because it checks that a password or encrypted password exists and
		// it sets the pool ID. Decryption must finish before the data source is built, because the
		// pool properties read the plain password.
		validateConfigSettings();
		setEncryptedPwd();
		if (dbCfg.isJndiDS()) {
			setJNDIDataSource();
		} else {
			setLansadexDSConfig();
		}
		initializeCounters();
	}

	/**
	 * Registers the five stat objects once per init. Nothing is registered without a counter
	 * system.
	 */
	private synchronized void initializeCounters() {
		if (ocSys != null) {
			ocSys.RegisterInstance(selectStats);
			ocSys.RegisterInstance(selectLoadStats);
			ocSys.RegisterInstance(updateStats);
			ocSys.RegisterInstance(txnStats);
			ocSys.RegisterInstance(dbprocStats);
		}
	}


	/**
	* decrypt password if given
	*/
	private void setEncryptedPwd() {
		// check for encrypted password, override other password values if present
		if (dbCfg.getEncryptedPassword() != null) {
			try {
				dbCfg.setPassword(decryptPassword(dbCfg.getEncryptedPassword()));
			} catch (Throwable ex) {
				String sTmp = "Exception decrypting database password ('encrypted-password')";
				logger.Error(ex, sTmp);
				throw new OKConfigException(sTmp, ex);
			}
		}
	}

	/**
	* decrypt the password using AES-128 encryption
	*/ 
	private static String decryptPassword(String sEncryptedPassword) {
		XPAESCrypto crypto = new XPAESCrypto(XPCryptoType.AES_128);
		return(crypto.Decrypt(sEncryptedPassword, AES_128_KEY));
	}


	/**
	*	setup jdbc driver JDBC Logging (spy module) if requested via config params
	*	Set a flag indicating that tracing was requested
	*	instead of throwing an exception, all errors are logged and JDBC tracing
	*	is disabled
	*/
	public void setupJDBCLogging() {
		boolean isValidFileName = dbCfg.getTraceFile() != null && dbCfg.getTraceFile() != "";
		
		// Tracing without a trace file is not fatal. The error flag keeps the spy attributes out
		// of the connect URL.
		boolean isEnabled = dbCfg.isLoggingEnabled() && isValidFileName;			
		if (dbCfg.isLoggingEnabled() && !isValidFileName) {
			logger.Warn("JDBC tracing request ignored, no trace file ({0} config param) specified", "trace-file"); 
			dbCfg.setJDBCLoggingSetupError();
		} else if (isEnabled) {
			String sFullPathName = verifyJDBCLogFile(dbCfg.getTraceFile());
			if (sFullPathName != null) {
				dbCfg.setTraceFile(sFullPathName);
			} else {
				dbCfg.setJDBCLoggingSetupError();
			}
		}
	} // end setupJDBCLogging

	/**
	* tests the tracefile
	* checks absolute path, path exists, can be created 
	* returns null string if it fails
	*/
	String verifyJDBCLogFile(String trcFile) {
		String fullPath = null;
		File file = new File(trcFile);

		// Relative paths are rejected. The path is returned exactly as given, and an existing file
		// is left untouched.
		if (!file.isAbsolute()) {
			logger.Error( "JDBC trace file location ({0}) must be absolute, JDBC tracing disabled", trcFile); 
			return null;
		}
		
		fullPath = trcFile;
		
		if (!file.exists()) {				
			try {
				file.createNewFile();
			} catch (IOException ex) {
				logger.Error(ex, "Exception creating JDBC trace file {0}, tracing disabled", fullPath); 
				return null;
			}
		}
		return fullPath;
	}


	void catalogDatabaseAttributes(Connection conn) {
		try {				
			DatabaseMetaData md = conn.getMetaData();
			dbCfg.setDbVersion(md.getDatabaseProductVersion());
			dbCfg.setDriverName(md.getDriverName());
			dbCfg.setDriverVersion(md.getDriverVersion());
		}
		catch (SQLException ex)	{
			// Metadata failure is only logged. Driver and version fields keep their earlier
			// values, which logConnectionInfo prints.
			logger.Error(ex, "Exception obtaining database metadata");	//no throw at this time
		}
	}



	void logConnectionInfo() {
		String sMsg = "Configured to use Lansadex pooled Data Source, id: " + dbCfg.getConnectionPoolID() + 
			", username: " + dbCfg.getUsername();
		if (dbCfg.getDbHost() != null) {
			sMsg += ", database host: " + dbCfg.getDbHost();
		}
		if (dbCfg.isMSSQL() && isValidDBName(dbCfg.getMSSQLDB())) {
			sMsg += ", database name=" + dbCfg.getMSSQLDB();
		}

		try {
			logger.Info(sMsg);
			logger.Info("Database Connection pool configured to use min: {0}, max {1} connections", 
				dbCfg.getMinDBConnections(), dbCfg.getMaxDBConnections() );

			sMsg = "JDBC Driver: " + dbCfg.getDriverName() + ", Driver Version: " + dbCfg.getDriverVersion() + 
				", Database Version: " + dbCfg.getDbVersion();
			if (dbCfg.getPort() != 0) {
				sMsg += ", port: " + dbCfg.getPort();
			}
			logger.Info(sMsg);
		}
		catch (Exception ex)
		{
			// although this is heavy handed, and we could fail to report server information, we never fail.
			ex.printStackTrace();
		}
	}
	
	
	/**
	* general configuration settings validation routine
	*
	* if RAC specified, oracle setup and clean up settings as neccessary in dbcfg
	* 
	* if JDBC driver usage specified, validate required settings are in dbcfg:
	*  --- some values/settings will be updated by this method
	*  dbhost, username, password, driver
	*  --- and:
	* 	Oracle: sid or server, port default setting
	*	MSSQL: port default setting, use trusted conn w/out password
	*
	* 
	*/
	public void validateConfigSettings()
	{
		// set up local for convenience
		boolean isOracleRAC = dbCfg.isOracleRAC();
		// These flags are captured before the RAC branch clears host, SID, service name and port.
		// Those changes do not alter them.
		boolean isJDBCDriver = dbCfg.isJDBCDriver();
		boolean isOracle = dbCfg.isOracle();
		
		// catch the most gross/egregious, insure critical config settings present
		if (!(dbCfg.getDbType() != null && !dbCfg.getDbType().equals("")) )
		{
			String sTmp = "dbtype configuration parameter required";
			logger.Error(sTmp);
			throw new OKConfigException(sTmp);
		}


		// if Oracle RAC, validate required fields, else set values to appropriate defaults
		if (isOracleRAC)
		{
			// VERY specifically control RAC conditional logic configuration
			if (!isOracle)
			{
				String sTmp = "RAC configuration applicable only to Oracle";
				logger.Error(sTmp);
				throw new OKConfigException(sTmp);
			}
			if (!(dbCfg.getRacTNSNamesFile() != null && dbCfg.getRacTNSNamesDS() != null ))
			{
				String sTmp = "Oracle RAC configuration requires both 'rac-tnsnames-data-source' and 'rac-tnsnames-file'";
				logger.Error(sTmp);
				throw new OKConfigException(sTmp);
			}
			
			// password required for all Oracle JDBC configurations
			if (dbCfg.getPassword() ==  null &&
				dbCfg.getEncryptedPassword() == null)
			{
				String sTmp = "Oracle RAC Configuration requires database password";
				logger.Error(sTmp);
				throw new OKConfigException(sTmp);
			}				

			// settings that do not apply to RAC are cleared and only logged
			logger.Info("Oracle RAC configured, settings for dbhost, oracle-sid, oracle-servicename, and port ignored");
			// The RAC settings are cleared rather than rejected, so a config carrying them still
			// loads.
			dbCfg.setOracleSID(null);
			dbCfg.setOracleServiceName(null);
			dbCfg.setDbHost(null); 
			dbCfg.setPort(0);
		}  // end if isOracleRAC

		// done with RAC config validation, now cover standard JDBC driver setup
		if (isJDBCDriver)
		{
			// host is required for all JDBC installs
			if (!(dbCfg.getDbHost() != null && !dbCfg.getDbHost().equals("")) )
			{
				String sTmp = "Database host configuration parameter required (dbhost)";
				logger.Error(sTmp);
				throw new OKConfigException(sTmp);
			}

			if (isOracle)
			{
				// username and password required for all Oracle JDBC configurations
				if (dbCfg.getUsername() ==  null)
				{
					String sTmp = "Database username configuration parameter required ('username')";
					logger.Error(sTmp);
					throw new OKConfigException(sTmp);
				}
				if (dbCfg.getPassword() ==  null &&
					dbCfg.getEncryptedPassword() == null)
				{
					String sTmp = "Database password configuration parameter required ('password')";
					logger.Error(sTmp);
					throw new OKConfigException(sTmp);
				}				

				if ((dbCfg.getURLOverrideValue() == null) && (dbCfg.getOracleSID() == null) &&
					(dbCfg.getOracleServiceName() == null)) {

					throw new OKConfigException("Either 'oracle-sid','oracle-servicename', or 'url-override' configuration parameter required.");
				}

				if ((dbCfg.getOracleSID() != null) && 
					(dbCfg.getOracleServiceName() != null)) {

					throw new OKConfigException("Cannot have both 'oracle-sid' and 'oracle-servicename'configuration parameters.");
				}

				// A port of 0 means unset. Oracle defaults to 1521 and MSSQL to 1433.
				if (dbCfg.getPort() == 0) {
					dbCfg.setPort(1521);
				}
			}
			else	// MSSQL JDBC driver
			{
					
				if (dbCfg.getPort() == 0) {
					dbCfg.setPort(1433);
				}

				// test for trusted connection, remove password if true
				if (dbCfg.getIsTrustedConnection())
				{
					// For a trusted connection the password is cleared only when a username is
					// also set. The pool config sends no password key at all when the connection
					// is trusted.
					if (dbCfg.getUsername() != null)
					{
						logger.Info("Trusted connection requested, configured username and password parameters ignored");
						dbCfg.setPassword(null);
					}
					else
					{
						logger.Info("Trusted connection requested");
					}					
				}
				else
				{
					//user/pswd required if not using trusted connection
					if (!(dbCfg.getUsername() != null))
					{
						String sTmp = "Database username configuration parameter required (username)";
						logger.Error(sTmp);
						throw new OKConfigException(sTmp);
					}
				
					if (dbCfg.getPassword() ==  null &&
					dbCfg.getEncryptedPassword() == null) {
						// Without a password or encrypted password, an empty password is used
						// instead of failing.
						dbCfg.setPassword("");
					}	//assume empty password if none set
				}  // end-else for trusted connection
			}		 

		} // end if isJDBC driver

		// generate unique ID for pool
		dbCfg.setConnectionPoolID(XPUUID.GenerateUUID());
		return;
	}  // end validateConfigSettings


	public void setLansadexPooledDataSource() throws OKConfigException {
		Connection testConn = null;

		try {
			Hashtable props = getLansadexDataSourceConfig();
			DataSource ds = DataSourceFactory.getDataSource(props);
			OpenCode.Assert(ds != null, "Null DataSource returned from DataSourceFactory");
			testConn = testSetDS(testConn, ds);
		}
		catch(Throwable ex) {
			logger.Fatal(ex, "Database connect exception {0}, URL: {1}", 
				ex.getMessage(), dbCfg.getConnectString());
			throw new OKConfigException("Error opening database connection to: " + dbCfg.getConnectString() + 
				", exception: " + ex.getMessage(), ex);
		} finally {
			// Errors from closing the test connection are swallowed so they cannot replace the
			// connect exception already being thrown.
			if ( testConn != null )
				try { 
					testConn.close();
				} catch(Throwable throwable) {}
		}

	}	// end setLansadexPooledDataSource

	
	public void setJNDIDataSource() throws OKConfigException {
		Connection testConn = null;
		InitialContext ctxt = null;
		
		try {
			// A custom JNDI environment is used only when an initial context factory is
			// configured. The provider URL is ignored without one.
			if (dbCfg.getJNDIInitContext() != null) {
				Hashtable env = new Hashtable();					
				env.put(Context.INITIAL_CONTEXT_FACTORY, dbCfg.getJNDIInitContext());	
				
				if (dbCfg.getJNDIProviderURL() != null) {
					env.put(Context.PROVIDER_URL, dbCfg.getJNDIProviderURL());
				}
								
				ctxt = new InitialContext(env);					
			} else {
				ctxt = new InitialContext();
			}
			
			// A bound object that is not a DataSource fails the cast, and the catch below reports
			// it as a configuration error.
			DataSource ds = (DataSource)ctxt.lookup(dbCfg.getJNIDDSName());
			testConn = testSetDS(testConn, ds);
		}
		catch (Exception ex) {
			logger.Fatal(ex, "Database JNDI connect exception {0}, DataSource name: {1}", 
				ex.getMessage(), dbCfg.getJNIDDSName());
			throw new OKConfigException("Error opening JNDI database connection to: " + dbCfg.getJNIDDSName() + 
				", exception: " + ex.getMessage(), ex);
		} finally {
			if ( testConn != null )
				try { 
					testConn.close();
				} catch(Throwable throwable) {}
		}
	}	// end setJNDIDataSource
	
	
	/**
	 * The data source is stored only after a connection has been obtained, so a failed connect
	 * leaves dbCfg's previous data source in place. The connection is returned so the caller's
	 * finally block can close it.
	 */
	private Connection testSetDS(Connection testConn, DataSource ds)  throws java.sql.SQLException {
		testConn = ds.getConnection();
		OpenCode.Assert(testConn != null, "Null connection returned from DataSource");
		dbCfg.setDataSource(ds);	//save it on the configuration struct injected, whether that is pooled or not, we will call it the dataSource
		catalogDatabaseAttributes(testConn);

		logConnectionInfo();
		
		return(testConn);
	}


	public Hashtable getLansadexDataSourceConfig() {
		
		Hashtable props = new Hashtable();


		if (dbCfg.isMSSQL()) {
			props.put("com.lansadex.connectionpool.TransactionIsolation", new java.lang.Integer(getTxnISO()));
			props.put("com.lansadex.connectionpool.Driver", DBConfig.getMSSQLDriverClass());
		} else { // vendor is oracle
			props.put("com.lansadex.connectionpool.TransactionIsolation", new java.lang.Integer(getTxnISO()));	//"READ_COMMITTED"
			props.put("com.lansadex.connectionpool.Driver", DBConfig.getOracleDriverClass());
		}
				
		if (dbCfg.getUsername() != null) {
			props.put("com.lansadex.connectionpool.User", dbCfg.getUsername());
		}

		// The password key is omitted for trusted connections, so a cleared password is never
		// passed.
		if (!dbCfg.getIsTrustedConnection()) {
			props.put("com.lansadex.connectionpool.Password", dbCfg.getPassword());
		}
		
		props.put("com.lansadex.connectionpool.AutoCommit", "true");
		props.put("com.lansadex.connectionpool.ConnectionPooling", "true");
		props.put("com.lansadex.connectionpool.ID", dbCfg.getConnectionPoolID()); 
		props.put("com.lansadex.connectionpool.MinConnections", new java.lang.Integer( dbCfg.getMinDBConnections() ));
		props.put("com.lansadex.connectionpool.MaxConnections", new java.lang.Integer( dbCfg.getMaxDBConnections() ));
		props.put("com.lansadex.connectionpool.RequireRollback", new Boolean(dbCfg.isCpoolReqRollback()));
		props.put("com.lansadex.connectionpool.LoginTimeout", new java.lang.Integer( dbCfg.getLoginTimeout() ));
		props.put("com.lansadex.connectionpool.LivenessExpiration", new java.lang.Integer( dbCfg.getExpireConnectionTimeout() ));

		// The pool logger is attached whenever tracing is enabled, even when the trace file failed
		// setup. Only the spy attribute depends on the setup error flag.
		if (dbCfg.isLoggingEnabled()) {
			// create a logger to send out to users
			ConnectionPoolLogger poolLogger = new ConnectionPoolLogger(logService);
			props.put("com.lansadex.connectionpool.Logger", poolLogger);
			
			
			// put the trace file in the positional value, if it is setup correctly
			// this is driver specific for the jdbc trace driver that we use	
			if ( !dbCfg.isJDBCLoggingSetupError() )
			{
				dbCfg.setConnectString(dbCfg.getConnectString() + ";spyAttributes=(log=(file)" + dbCfg.getTraceFile() + ")" );
			}
		}

		props.put("com.lansadex.connectionpool.URL", dbCfg.getConnectString());

		return props;
	}	// end getLansadexDataSourceConfig

	
	public void setLansadexDSConfig() {
		// The order matters. The connect string must exist before the pool config appends trace
		// attributes to it, and setupJDBCLogging must first resolve the trace file or flag a setup
		// error.
		buildDDConnectString();
		setupJDBCLogging();
		setLansadexPooledDataSource();
	}

	
	/**
	* build the connection url with all contained settings using the local connParams object
	* know that validateSettings() should already have been called on connParams object
	*/
	public void buildDDConnectString() {
		OpenCode.Assert( dbCfg.getDbType() != null, "Database type null");
		
		String connectString = null;

		if (dbCfg.isOracle()) {
			// Oracle section

			OpenCode.Assert( (dbCfg.getURLOverrideValue() != null ||	//forced override		//TODO, we may want to add overrides for extra settings here in the future
				dbCfg.getOracleSID() != null ||
				dbCfg.getOracleServiceName() != null ||
				dbCfg.getRacTNSNamesFile() != null), "One or more of Oracle SID/Service/URLOverride/RAC config parameters null");

			// The URL override takes precedence over both RAC and the host/SID form. The batch
			// workaround and misc settings are still appended to it.
			if ( dbCfg.getURLOverrideValue() != null )
			{
				connectString = dbCfg.getURLOverrideValue();
				logger.Warn("Overriding Oracle JDBC Connection URL to: {0}", connectString);
			}
			// test for RAC, else standard connection string
			else if (dbCfg.getRacTNSNamesFile() != null)	//checking File will work no matter how they configure it
			{
				// This is crude, but it'll do the job,
				// url is not of the typical form, so we infer that it is actually a traget DataSource AKA ServerAlias -- see documentation on the following parameter names
					//racTNSNamesFile, racTNSNamesDataSource
				// it is okay to err in using this implementation

				connectString = "jdbc:lansadex:oracle:TNSNamesFile=" + dbCfg.getRacTNSNamesFile() + ";TNSServerName=" + dbCfg.getRacTNSNamesDS();
				
				//may consider adding tns options here, esp timeouts
			}
			else	// standard oracle config
			{
				// NOTE: to allow more config params, could define special case (override in vendor SDK format)
				
				connectString = "jdbc:lansadex:oracle://" + dbCfg.getDbHost() + ":"+ dbCfg.getPort();


				//test which value to use, assert(that only one not null)
				if (dbCfg.getOracleSID() != null)	// null if prefixed by override or no sid value passed in
				{
					connectString += ";SID=" + dbCfg.getOracleSID();
				}
				else	// remember to add in requisite settings for other oracle specific connection paramaters right here
				// particularly, do not do this for RAC config
				{
					connectString += ";SERVICENAME="+dbCfg.getOracleServiceName();
				}
			}	// end oracle connect string generation
			

			// for all oracle connections, tell driver to use combined writes
			// when executing batch statements, this may need to be enhanced if other vendor connect strings
			// need to get similar parameters
			
			connectString += ";BatchPerformanceWorkaround=true";	//TODO: use constant
			//TODO: tns settings?  most likely some situations with use of aliased server name

		}	// end if oracle
		else
		if (dbCfg.getDbType().equalsIgnoreCase("mssql") ) {	//sqlserver supported vendor name for JDBC driver
			if (dbCfg.getURLOverrideValue() != null) {
				connectString = dbCfg.getURLOverrideValue();
				logger.Warn("Overridding MSSQL JDBC Connection URL to: {0}", connectString);
			} else {
				// sometimes we have to treat the port number slightly differently, deal with it here. 
				if (dbCfg.getDbType().equalsIgnoreCase("mssql") ) {	//sqlserver name for JDBC driver
					connectString = "jdbc:lansadex:sqlserver://" + dbCfg.getDbHost() + ":" + dbCfg.getPort();
				} 
			}

			// look for optional dbname, and add to connection string, if present
			if (isValidDBName(dbCfg.getMSSQLDB()))
			{
				connectString += ";DatabaseName=" + dbCfg.getMSSQLDB();	// from sql server type, desired override as well
			}

			dbCfg.setIsMSSQL(true);
		} else {	// not oracle or sqlserver, generate an informative message for error below
			throw new OKConfigException("Unrecognized configuration value dbtype: " + dbCfg.getDbType() + ", supported values are 'mssql' and 'oracle'");
		}	// end if not supported vendor

		// Misc settings always come last, after vendor-specific attributes, separated by a
		// semicolon.
		if ( dbCfg.getDBSettingsMisc() != null && dbCfg.getDBSettingsMisc() != "" ) {
			connectString += ";" + dbCfg.getDBSettingsMisc();
		}

		// set the connection string
		dbCfg.setConnectString(connectString);

	}	// end buildDDConnectString


	// counter getters
	public OCTxnStats getTxnStats() {
		return txnStats;
	}

	public OCSQLUpdateStats getUpdateStats() {
		return updateStats;
	}
	
	public OCDBProcStats getDBProcStats() {
		return dbprocStats;
	}

	public OCSQLSelectStats getSelectStats() {
		return selectStats;
	}

	public OCSQLLoadResultStats getLoadResultStats() {
		return selectLoadStats;
	}
	
	public IOKCounterSystem getOCSystem() {
		return ocSys;
	}	
	/**
	* restart the connection pool with the current configuration values
	*/
	public void restartConnectionPool() {
		restartConnectionPool(dbCfg.getConnectionPoolID(), dbCfg.getMinDBConnections(), dbCfg.getMaxDBConnections() );
	}

	/**
	* restart the database connection pool
	* if the pool init settings need to be changed, modify the variables prior to the routine
	*/	
	public void restartConnectionPool(String poolID, int newMinConnections, int newMaxConnections) {
		try {
			try {
				// The old pool is destroyed before the new one is built. If anything below throws,
				// no pool remains in dbCfg. The cast assumes the stored data source is a
				// PoolManager, so a mismatched type fails here and is rethrown through
				// XPException.
				PoolManager pool =(PoolManager) dbCfg.getDataSource();
				pool.destroy();
		
				// recover to defaults/current config values
				Hashtable props = getLansadexDataSourceConfig();
		
				dbCfg.setConnectionPoolID( poolID );
				dbCfg.setMinDBConnections( newMinConnections );
				dbCfg.setMaxDBConnections( newMaxConnections );

				// apply to the new props
				props.put("com.lansadex.connectionpool.ID", poolID );
				props.put("com.lansadex.connectionpool.MinConnections", new java.lang.Integer( newMinConnections ));
				props.put("com.lansadex.connectionpool.MaxConnections", new java.lang.Integer( newMaxConnections ));

				
				
				props.put("com.lansadex.connectionpool.LoginTimeout", new java.lang.Integer( dbCfg.getLoginTimeout() ));
				
		
				//create the new instance and replace existing
				dbCfg.setDataSource(DataSourceFactory.getDataSource(props));
			}
			catch (SQLException ex)
			{
				throw new OKSQLException(ex, "Restart connection pool failure");
			}
		}
		catch (Exception exc)
		{
			throw XPException.GetInstance(exc);
		}
	}	// end of restartConnectionPool

	
	/**
	* returns a valid DBConfig object, or throws.
	* always returns with valid connection settings if not throw
	*/
	public static DBConfig getSettings(IOKLogger logger, IOKComponent component)
	{

		
		// settings we need, fill as we go, return as expected
		DBConfig dbCfg = new DBConfig(); 

		IOKSetting[] aSettings = component.querySettings();

		for (int i = 0; i < aSettings.length; i++)
		{
			IOKSetting setting = aSettings[i];
			String sSettingName = setting.getName();
			

			// chomp lowercase convert to standardized settings
			sSettingName = sSettingName.substring( sSettingName.indexOf(":") + 1).toLowerCase();

			if ( (sSettingName.equals("url-override")) ) {
				checkStringType( setting );
				checkStringNotEmpty( setting );
				dbCfg.setURLOverrideValue( setting.getStringValue() ) ;
			}
			else
			if ( (sSettingName.equals("dbtype")) ) 
			{
				// set flag based on type
				checkStringType( setting );
				checkStringNotEmpty( setting );
				// The value is checked before being lowercased, so "Oracle" and "MSSQL" are
				// accepted and stored as "oracle" and "mssql".
				if (!(setting.getStringValue().equalsIgnoreCase("oracle") ||
					setting.getStringValue().equalsIgnoreCase("mssql"))) {

					logger.Error("Incorrect Configuration value: " + setting.getName() + " -- only 'oracle' and 'mssql' supported");
					throw new OKConfigException("Incorrect Configuration value: " + setting.getName() + " -- only 'oracle' and 'mssql' supported");
				}

				//normalize to lower case dbType
				dbCfg.setDbType( setting.getStringValue().toLowerCase() );
					
				//TODO: implement these consts inside setter
				if (setting.getStringValue().equalsIgnoreCase("oracle")) {
					dbCfg.setIsOracle(true);
				}
				else dbCfg.setIsMSSQL(true);
			}
			else
			if ( (sSettingName.equals("dbhost")) )
			{
				checkStringType( setting );
				checkStringNotEmpty( setting );
			
				dbCfg.setDbHost(setting.getStringValue());
			}
			else
			if ( (sSettingName.equals("username")) ) 
			{
				checkStringType( setting );
				checkStringNotEmpty( setting );
			
				dbCfg.setUsername(setting.getStringValue());
			}
			else 
			if ( (sSettingName.equals("password")) ) 
			{
				checkStringType( setting );
				if ( setting.getStringValue() != "" ) {
					dbCfg.setPassword(setting.getStringValue()) ;
				}
			}			
			else 
			if (sSettingName.equals("encrypted-password"))
			{
				checkStringType( setting );
				checkStringNotEmpty( setting );				
				
				dbCfg.setEncryptedPassword( setting.getStringValue());
				//note: decryption occurs later in setEncryptedPwd
			} 		

			else 
			if ( (sSettingName.equals("port")) )
			{
				checkIntType( setting );
				dbCfg.setPort(setting.getIntValue() );
			}
			else 
			if ( (sSettingName.equals("trace-enable")) )
			{
				checkBooleanType( setting );
				dbCfg.setIsLoggingEnabled( setting.getBooleanValue()) ;
			}
			else 
			if ( (sSettingName.equals("trace-file")) )
			{
				checkStringType( setting );
				checkStringNotEmpty( setting );
						
				dbCfg.setTraceFile( setting.getStringValue() ) ;
			}
			else 
			if ( (sSettingName.equals("min-pooled-connections")) ) 
			{
				checkIntType( setting );
				int iTmp = setting.getIntValue();
				// Out-of-range values are logged and ignored, leaving DBConfig's default. Min
				// allows 0 to 30, max 1 to 100, and login timeout 1 to 200.
				if (iTmp < 0 || iTmp > 30)
				{
					logger.Error("Config value {0} out of valid range, ignored", "min-pooled-connections" );
				}
				else
				{
					dbCfg.setMinDBConnections(iTmp);
				}
			} 
			else
			if ( (sSettingName.equals("max-pooled-connections"))  ) 
			{
				checkIntType( setting );
				int iTmp = setting.getIntValue();
				if (iTmp < 1 || iTmp > 100) // TODO: placeholder magic numbers
				{
					logger.Error("Config setting {0} out of valid range, setting ignored", "max-pooled-connections" );
				}
				else
				{
					dbCfg.setMaxDBConnections(iTmp);
				}
			}
			else	//Note: currently we have to also set this if we set it in the connection pooler
			if ( (sSettingName.equals("login-timeout"))  ) 
			{
				checkIntType( setting );
				int iTmp = setting.getIntValue();
				if (iTmp < 1 || iTmp > 200) // TODO: placeholder magic numbers
				{
					logger.Error("Config setting {0} out of valid range (1 to 200), setting ignored", "login-timeout" );
				}
				else
				{
					dbCfg.setLoginTimeout(iTmp);
				}
			}	// end of LoginTimeout
			else
			if ( (sSettingName.equals("oracle-sid")) )
			{
				checkStringType( setting );
				checkStringNotEmpty( setting );
			
				dbCfg.setOracleSID(setting.getStringValue());
			}
			else
			if ( (sSettingName.equals("oracle-servicename")) )
			{
				checkStringType( setting );
				checkStringNotEmpty( setting );
			
				dbCfg.setOracleServiceName(setting.getStringValue());
			}
			else
			if ( (sSettingName.equals("dbname")) )
			{
				checkStringType( setting );
			
				dbCfg.setMSSQLDB(setting.getStringValue());
			}

			else 
			if ( (sSettingName.equals("trusted-connection")) )
			{
				checkBooleanType( setting );
				dbCfg.setIsTrustedConnection(setting.getBooleanValue());
			}
			else	//TODO: restructure this into a sequence
			if ( (sSettingName.equals("rac-tnsnames-file")) )
			{
				checkStringType( setting );
				// Not checked for emptiness here. RAC validation only requires that the file and
				// data source both be non-null.
				dbCfg.setRacTNSNamesFile( setting.getStringValue()); 	// checked when validating settings
			}			
			else
			if ( (sSettingName.equals("rac-tnsnames-data-source")) )
			{
				checkStringType( setting );
				dbCfg.setRacTNSNamesDS( setting.getStringValue()); 	
			}
			else
			if ( (sSettingName.equals("jndi-data-source-name")) ) 
			{
				checkStringType( setting );
				
				dbCfg.setJNIDDSName(setting.getStringValue());
			}
			else
			if ( (sSettingName.equals("jndi-provider-url")) ) 
			{
				checkStringType( setting );
				
				dbCfg.setJNDIProviderURL(setting.getStringValue());
			}
			else
			if ( (sSettingName.equals("jndi-initial-context-factory")) ) 
			{
				checkStringType( setting );
				
				dbCfg.setJNDIInitContext(setting.getStringValue());
			}
			else
			if ( (sSettingName.equals("sqlserver-read-committed")) ) 
			{
				checkBooleanType( setting );
				dbCfg.setIsSQLServerReadCommitted(setting.getBooleanValue());
			}
			else 
			if ( (sSettingName.equals("misc-db-connect-settings")) ) 
			{
				checkStringType( setting );
				
				// read in misc connection settings values
				dbCfg.setDBSettingsMisc(setting.getStringValue());
			}
		}	// end for-loop
		
		// now set the Oracle RAC flag.	to be accurate, the config connection string must also be null
		dbCfg.setIsOracleRAC(dbCfg.getURLOverrideValue() == null && dbCfg.getRacTNSNamesFile() != null );

		return dbCfg;
	}	// end getSettings



	/* -----------------------------
	Configuration Parsing/Checking Helper routines
	----------------------------*/
	private static void checkStringType( IOKSetting setting ) {
		if ( setting.getDataType() != 3 )	// string
		{
			throw new OKConfigException("Configuration value: '" + setting.getName() + "' must be of type string");
		}
	}

	private static void checkIntType( IOKSetting setting ) {
		if ( setting.getDataType() != 1 )	// integer
		{
			throw new OKConfigException("Configuration value: '" + setting.getName() + "' must be of type integer");
		}
	}

	private static void checkBooleanType( IOKSetting setting ) {
		if ( setting.getDataType() != 0 )	// boolean
		{
			throw new OKConfigException("Configuration value: '" + setting.getName() + "' must be of type boolean");
		}
	}

	private static void checkStringNotEmpty( IOKSetting setting ) {
		// Callers check the string type first, so getStringValue is read from a string setting.
		if (setting.getStringValue().equals("")) {
			throw new OKConfigException("Configuration value: '" + setting.getName() + "' empty");
		}
	}

    public static boolean isValidDBName ( String dbName ) {
		// Null or a name starting with a space counts as no database name.
		boolean result = (dbName == null || dbName.startsWith(" ")) ? false : true;
		return result;
	}
	
	// should the transaction isolation be set to (depending on db type)
	// TRANSACTION_READ_UNCOMMITTED -- allows dirty reads (SQL safe only)
	// TRANSACTION_READ_COMMITTED -- doesnt allow dirty reads
	public int getTxnISO( )
	{
		// Oracle always uses READ_COMMITTED. MSSQL uses READ_UNCOMMITTED unless
		// sqlserver-read-committed is true.
		int iso;
		if (dbCfg.isOracle() )
		{
			iso = Connection.TRANSACTION_READ_COMMITTED;
		}
		else
		{
			if(dbCfg.getIsSQLServerReadCommitted() )
			{
				iso = Connection.TRANSACTION_READ_COMMITTED;
			}
			else
			{
				iso = Connection.TRANSACTION_READ_UNCOMMITTED;
			}
		}
		
		return iso;
	}	// end getTxnISO

}
