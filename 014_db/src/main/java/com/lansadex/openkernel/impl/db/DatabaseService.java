/*
 * Configures and runs a pooled JDBC database service for Oracle or SQL Server. init reads the
 * component's settings into a DBConfig, checks and completes them, builds the JDBC URL, opens the
 * pool with a test connection and registers five counter objects. These steps must run in that
 * order, because each one reads what the earlier ones stored in dbCfg. Afterwards the Create*
 * factories pass this service to cursor, command, transaction and LOB objects, and GetConnection
 * hands out DBConnection wrappers from the pool. DoEndDBCounterMaintenance records elapsed times
 * into the counters, and RestartConnectionPool rebuilds the pool in place.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.connectionpool.DataSourceFactory;
import com.lansadex.connectionpool.pool.PoolManager;
import com.lansadex.openfoundation.security.IXPCrypto;
import com.lansadex.openfoundation.security.XPAESCrypto;
import com.lansadex.openfoundation.security.XPCrypto;
import com.lansadex.openfoundation.security.XPCryptoType;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPUUID;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKSetting;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.db.IOKDBCommand;
import com.lansadex.openkernel.db.IOKDBCursor;
import com.lansadex.openkernel.db.IOKDBLOBUpdateCommand;
import com.lansadex.openkernel.db.IOKDBResultSet;
import com.lansadex.openkernel.db.IOKDBRow;
import com.lansadex.openkernel.db.IOKDBStoredProcedureCommand;
import com.lansadex.openkernel.db.IOKDBTransaction;
import com.lansadex.openkernel.db.IOKDatabaseService;
import com.lansadex.openkernel.db.IOKSQLCallbackListener;
import com.lansadex.openkernel.exceptions.OKConfigException;
import com.lansadex.openkernel.exceptions.OKSQLException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.util.OpenCode;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.DataSource;

public class DatabaseService
implements IOKDatabaseService
{
	private IOKLogger logger = null;
	private IOKLogService logService = null;
	/**
	 * Holds every parsed and derived setting, including the connect string, pool ID and live
	 * DataSource, so all methods below read and write through it.
	 */
	private DBConfig dbCfg;

	private DBConfigHelper dbCfgHelper;
	/**
	 * At most one listener is held at a time; see RegisterSQLCallbackListener.
	 */
	private IOKSQLCallbackListener callbackListener;
	private IXPCrypto crypto = XPCrypto.GetInstance(XPCryptoType.AES_128);
	private IOKCounterSystem ocSys = null;
	/**
	 * The five stats objects exist from construction, so their getters and
	 * DoEndDBCounterMaintenance work even when no counter system was supplied and they are never
	 * registered.
	 */
	private OCTxnStats txnStats = new OCTxnStats();
	private OCSQLUpdateStats updateStats = new OCSQLUpdateStats();
	private OCDBProcStats dbprocStats = new OCDBProcStats();
	private OCSQLSelectStats selectStats = new OCSQLSelectStats();
	private OCSQLLoadResultStats selectLoadStats = new OCSQLLoadResultStats();

	/**
	 * These codes are the operationType values that DoEndDBCounterMaintenance switches on.
	 */
	public static final int SELECT_STAT = 1;

	public static final int SELECT_LOAD_STAT = 2;

	public static final int UPDATE_STAT = 3;

	public static final int DBPROC_STAT = 4;

	public static final int TXN_STAT = 5;
	
	private static final byte[] AES_128_KEY = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

	public void init(IOKComponent configComponent, IOKLogService ioklsMyLogService, IOKCounterSystem iokcsMyCounterSystem)
	{
		// The config component and log service are required; the counter system is optional and
		// may be null.
		OpenCode.Assert((ioklsMyLogService != null) && (configComponent != null), "Required OpenDB initialization parameter null");

		if (iokcsMyCounterSystem != null)
		{
			this.ocSys = iokcsMyCounterSystem;

		}

		this.logService = ioklsMyLogService;
		// The logger is created before SetConfig because the parsing and checking steps log their
		// errors through it.
		this.logger = this.logService.GetLogger(this.logService.GetComponent("OpenKernel.Database"), getClass());
		this.dbCfgHelper = new DBConfigHelper(this.logService);

		// SetConfig fills dbCfg, ValidateSettings applies defaults and decrypts the password, and
		// BuildConnectString then needs the checked dbtype. JDBC logging is set up before
		// SetDataSource because SetPTDSConfig reads the setup-error flag.
		SetConfig(configComponent);
		ValidateSettings();
		BuildConnectString();

		this.dbCfgHelper.SetupJDBCLogging(this.dbCfg);
		SetDataSource();
		InitializeCounters();
	}

	/**
	 * Registers the counters only when init received a counter system; otherwise the stats objects
	 * are updated but not published.
	 */
	private synchronized void InitializeCounters()
	{
		if (this.ocSys != null)
		{

			this.ocSys.RegisterInstance(this.selectStats);
			this.ocSys.RegisterInstance(this.selectLoadStats);
			this.ocSys.RegisterInstance(this.updateStats);
			this.ocSys.RegisterInstance(this.txnStats);
			this.ocSys.RegisterInstance(this.dbprocStats);
		}
	}

	/**
	 * The early return makes parsing happen once; a later init call keeps the first DBConfig.
	 */
	private void SetConfig(IOKComponent component)
	{
		if (this.dbCfg != null)
		{

			return;
		}

		this.dbCfg = new DBConfig();

		IOKSetting[] aSettings = component.querySettings();
		for (int i = 0; i < aSettings.length; i++)
		{
			IOKSetting setting = aSettings[i];

			String sSettingName = setting.getName();
			// Drops any prefix up to the first colon and lowercases the rest, so "db:DBHost"
			// becomes "dbhost". A name with no colon is kept whole because indexOf returns -1.
			// Names that match no branch below are ignored without error.
			sSettingName = sSettingName.substring(sSettingName.indexOf(":") + 1).toLowerCase();

			if (sSettingName.equals("url-override"))
			{

				CheckStringType(setting);
				CheckStringNotEmpty(setting);

				this.dbCfg.setURLOverrideValue(setting.getStringValue());
			} else if (sSettingName.equals("dbtype"))
			{

				CheckStringType(setting);
				CheckStringNotEmpty(setting);

				// Any value other than oracle or mssql, in any letter case, is logged and
				// rejected. The stored type is lowercased and the matching flag is set.
				if (!setting.getStringValue().equalsIgnoreCase("oracle"))
				{

					if (!setting.getStringValue().equalsIgnoreCase("mssql"))
					{

						this.logger.Error("Incorrect Configuration value: " + setting.getName() + " -- only 'oracle' and 'mssql' supported");

						throw new OKConfigException("Incorrect Configuration value: " + setting.getName() + " -- only 'oracle' and 'mssql' supported");
					}

				}

				this.dbCfg.setDbType(setting.getStringValue().toLowerCase());
				if (setting.getStringValue().equalsIgnoreCase("oracle"))
				{

					this.dbCfg.setIsOracle(true);
				} else
				{
					this.dbCfg.setIsMSSQL(true);
				}

			} else if (sSettingName.equals("dbhost"))
			{

				CheckStringType(setting);
				CheckStringNotEmpty(setting);

				this.dbCfg.setDbHost(setting.getStringValue());
			} else if (sSettingName.equals("username"))
			{

				CheckStringType(setting);
				CheckStringNotEmpty(setting);

				this.dbCfg.setUsername(setting.getStringValue());
			} else if (sSettingName.equals("password"))
			{

				CheckStringType(setting);

				// An empty password is not stored and leaves the field null. ValidateSettings then
				// treats it as missing: an error for Oracle, an empty string for SQL Server
				// without a trusted connection.
				if(!"".equals(setting.getStringValue())) {
					this.dbCfg.setPassword(setting.getStringValue());
				}
			} else if (sSettingName.equals("encrypted-password"))
			{
				CheckStringType(setting);
				CheckStringNotEmpty(setting);

				this.dbCfg.setEncryptedPassword(setting.getStringValue());
			} else if (sSettingName.equals("port"))
			{

				CheckIntType(setting);
				this.dbCfg.setPort(setting.getIntValue());
			} else if (sSettingName.equals("trace-enable"))
			{

				CheckBooleanType(setting);

				this.dbCfg.setIsLoggingEnabled(setting.getBooleanValue());
			} else if (sSettingName.equals("trace-file"))
			{

				CheckStringType(setting);
				CheckStringNotEmpty(setting);

				this.dbCfg.setTraceFile(setting.getStringValue());
			} else if (sSettingName.equals("min-pooled-connections"))
			{

				CheckIntType(setting);

				int iTmp = setting.getIntValue();

				// Out-of-range pool sizes and timeouts are logged and skipped, so the DBConfig
				// value stays in place. For example, a min of 50 is ignored, because only 0 to 30
				// is accepted.
				if ((iTmp >= 0) && (iTmp <= 30))
				{

					this.dbCfg.setMinDBConnections(iTmp);
				} else
				{

					this.logger.Error("Config value {0} out of valid range, ignored", "min-pooled-connections");
				}
			} else if (sSettingName.equals("max-pooled-connections"))
			{

				CheckIntType(setting);

				int iTmp = setting.getIntValue();

				if ((iTmp >= 1) && (iTmp <= 100))
				{

					this.dbCfg.setMaxDBConnections(iTmp);
				} else
				{

					this.logger.Error("Config setting {0} out of valid range, setting ignored", "max-pooled-connections");
				}
			} else if (sSettingName.equals("login-timeout"))
			{

				CheckIntType(setting);

				int iTmp = setting.getIntValue();

				if ((iTmp >= 1) && (iTmp <= 200))
				{

					this.dbCfg.setLoginTimeout(iTmp);
				} else
				{

					this.logger.Error("Config setting {0} out of valid range (1 to 200), setting ignored", "login-timeout");
				}
			}
			else if(sSettingName.equals("oracle-sid"))
			{

				CheckStringType(setting);
				CheckStringNotEmpty(setting);

				this.dbCfg.setOracleSID(setting.getStringValue());
			}
			else if(sSettingName.equals("oracle-servicename"))
			{

				CheckStringType(setting);
				CheckStringNotEmpty(setting);

				this.dbCfg.setOracleServiceName(setting.getStringValue());
			} else if (sSettingName.equals("dbname"))
			{
				CheckStringType(setting);

				this.dbCfg.setMSSQLDB(setting.getStringValue());
			}else if(sSettingName.equals("trusted-connection"))
			{

				CheckBooleanType(setting);

				this.dbCfg.setIsTrustedConnection(setting.getBooleanValue());
			}
			else if(sSettingName.equals("rac-tnsnames-file"))
			{
				CheckStringType(setting);

				this.dbCfg.setRacTNSNamesFile(setting.getStringValue());
			}
			else if(sSettingName.equals("rac-tnsnames-data-source"))
			{
				CheckStringType(setting);

				this.dbCfg.setRacTNSNamesDS(setting.getStringValue());
			}
		}
	}

	/**
	 * Enforces combinations that single settings can't check, fills defaults, and gives the pool a
	 * fresh UUID. Every failure is logged and thrown as OKConfigException, which stops init.
	 */
	private void ValidateSettings()
	{
		if ((this.dbCfg.getDbType() == null) || (this.dbCfg.getDbType().equals("")))
		{

			String sTmp = "dbtypeconfiguration parameter required";
			this.logger.Error(sTmp);

			throw new OKConfigException(sTmp);
		}

		// A URL override skips all host, credential and RAC checks, because the override URL is
		// used as given. The pool ID is still assigned before returning.
		if (this.dbCfg.getIsURLOverride())
		{

			this.dbCfg.setConnectionPoolID(XPUUID.GenerateUUID());

			return;
		}

		String sTmp;
		// The RAC path is chosen when either RAC setting is present; the else branch then requires
		// both of them.
		if ((this.dbCfg.getRacTNSNamesFile() == null) && (this.dbCfg.getRacTNSNamesDS() == null))
		{

			if ((this.dbCfg.getDbHost() == null) || (this.dbCfg.getDbHost().equals("")))
			{

				sTmp = "Database host configuration parameter required (dbhost)";
				this.logger.Error(sTmp);

				throw new OKConfigException(sTmp);
			}

			// This check runs before decryption, so the password field still holds only the plain
			// value from config.
			if ((this.dbCfg.getPassword() != null) && (this.dbCfg.getEncryptedPassword() != null))
			{

				sTmp = "Invalid password combination: cannot have both encrypted and non-encrypted password parameters ('password' and 'encrypted-password')";
				this.logger.Error(sTmp);

				throw new OKConfigException(sTmp);
			}

			if (this.dbCfg.getEncryptedPassword() != null)
			{

				try
				{
					// After this, getPassword holds the decrypted value, so the Oracle password
					// check below passes.
					this.dbCfg.setPassword(DecryptPassword(this.dbCfg.getEncryptedPassword()));
				} catch (Exception ex) {
					sTmp = "Exception: " + ex + " decrypting database password ('" + "encrypted-password" + "')";
					
					this.logger.Error(sTmp);
					throw new OKConfigException(sTmp);
				}
			}

			if (this.dbCfg.isOracle())
			{

				if (this.dbCfg.getUsername() == null)
				{

					sTmp = "Database username configuration parameter required ('username')";
					this.logger.Error(sTmp);

					throw new OKConfigException(sTmp);
				}

				if ((this.dbCfg.getPassword() == null) && (this.dbCfg.getEncryptedPassword() == null))
				{

					sTmp = "Database password configuration parameter (either 'password' or 'encrypted-password') required";
					this.logger.Error(sTmp);

					throw new OKConfigException(sTmp);
				}
				
				if((this.dbCfg.getOracleSID() == null) && (this.dbCfg.getOracleServiceName() == null))
				{
					throw new OKConfigException("Either 'oracle-sid','oracle-servicename', or 'url-override' configuration parameter required.");
				}
				
				if((this.dbCfg.getOracleSID() != null) && (this.dbCfg.getOracleServiceName() != null))
				{
					throw new OKConfigException("Cannot have both 'oracle-sid' and 'oracle-servicename'configuration parameters.");
				}

				// A port of 0 means no port was configured; Oracle defaults to 1521 here and SQL
				// Server to 1433 below.
				if (this.dbCfg.getPort() == 0)
				{

					this.dbCfg.setPort(1521);
				}
			} else
			{

				if (this.dbCfg.getPort() == 0)
				{
					this.dbCfg.setPort(1433);
				}

				// For a trusted connection, a configured password is cleared, and SetPTDSConfig
				// also never sends one. The username is kept, so it is still passed to the pool.
				if(this.dbCfg.getIsTrustedConnection()) 
				{
					if(this.dbCfg.getUsername() != null)
					{

						this.logger.Info("Trusted connection requested, configured username and password parameters ignored");
						this.dbCfg.setPassword(null);
					}
					else
					{
						this.logger.Info("Trusted connection requested");
					}
				} 
				else 
				{

					if(this.dbCfg.getUsername() == null)
					{

						sTmp = "Database username configuration parameter required (username)";
						this.logger.Error(sTmp);
						throw new OKConfigException(sTmp);
					}

					// Without a trusted connection, a missing password becomes an empty string, so
					// SetPTDSConfig still sends a password property.
					if ((this.dbCfg.getPassword() == null) && (this.dbCfg.getEncryptedPassword() == null))
					{

						this.dbCfg.setPassword("");
					}
				}

			}

		}
		else
		{
			if((this.dbCfg.getRacTNSNamesFile() == null) || (this.dbCfg.getRacTNSNamesDS() == null))
			{
				sTmp = "Oracle RAC configuration requires both 'rac-tnsnames-data-source' and 'rac-tnsnames-file'";		
				this.logger.Error(sTmp);
				throw new OKConfigException(sTmp);
			}

			if(!this.dbCfg.getDbType().equalsIgnoreCase("oracle")) {
				sTmp = "RAC usable only with Oracle database type";

				this.logger.Error(sTmp);
				throw new OKConfigException(sTmp);
			}

			if((this.dbCfg.getPassword() == null) && (this.dbCfg.getEncryptedPassword() == null)) {

				sTmp = "Database password configuration parameter required";
				this.logger.Error(sTmp);
				throw new OKConfigException(sTmp);

			}

			if (this.dbCfg.getEncryptedPassword() != null)
			{

				try
				{
					this.dbCfg.setPassword(DecryptPassword(this.dbCfg.getEncryptedPassword()));
				} catch (Exception ex) {
					sTmp = "Exception: " + ex + " decrypting database password ('" + "encrypted-password" + "')";
					
					this.logger.Error(sTmp);
					throw new OKConfigException(sTmp);
				}
			}

			// Host, SID, service name and port are cleared so that only the TNS names file and
			// data source describe the target; BuildConnectString reads them in its RAC branch.
			this.logger.Info("Oracle RAC configured, settings for dbhost, oracle-sid, oracle-servicename, and port ignored");
			this.dbCfg.setOracleSID(null);
			this.dbCfg.setOracleServiceName(null);
			this.dbCfg.setDbHost(null);
			this.dbCfg.setPort(0);
		}

		this.dbCfg.setConnectionPoolID(XPUUID.GenerateUUID());
	}

	/**
	 * The numeric data-type codes checked here are 3 for string, 1 for integer and 0 for boolean,
	 * as these three methods' error messages show.
	 */
	private void CheckStringType(IOKSetting setting)
	{
		if (setting.getDataType() != 3)
		{

			throw new OKConfigException("Configuration value: '" + setting.getName() + "' must be of type string");
		}

	}

	private void CheckIntType(IOKSetting setting)
	{
		if (setting.getDataType() != 1)
		{

			throw new OKConfigException("Configuration value: '" + setting.getName() + "' must be of type integer");
		}

	}

	private void CheckBooleanType(IOKSetting setting)
	{
		if (setting.getDataType() != 0)
		{

			throw new OKConfigException("Configuration value: '" + setting.getName() + "' must be of type boolean");
		}

	}

	private void CheckStringNotEmpty(IOKSetting setting)
	{
		// Assumes getStringValue is not null, since equals is called on it directly.
		if (setting.getStringValue().equals(""))
		{

			throw new OKConfigException("Configuration value: '" + setting.getName() + "' empty");
		}

	}

	public void Startup()
	{
	}

	/**
	 * Each factory passes this service into the new object. Any exception from construction is
	 * rethrown through XPException.GetInstance, so callers see a single exception family.
	 */
	public final IOKDBTransaction CreatePTTransaction()
	{
		try
		{
			return new DBTransaction(this);
		} catch (Exception exc) {
			throw XPException.GetInstance(exc);
		}
	}

	public final IOKDBCursor CreatePTCursor(String queryText)
	{
		try
		{
			return new DBCursor(this, queryText);
		} catch (Exception exc) {
			throw XPException.GetInstance(exc);
		}
	}

	public final IOKDBCursor CreatePTCursor(String queryText, int timeout)
	{
		try
		{
			return new DBCursor(this, queryText, timeout);
		} catch (Exception exc) {
			throw XPException.GetInstance(exc);
		}
	}

	public final IOKDBCommand CreatePTCommand(String queryText)
	{
		try
		{
			return new DBCommand(this, queryText);
		} catch (Exception exc) {
			throw XPException.GetInstance(exc);
		}
	}

	public final IOKDBCommand CreatePTCommand(String queryText, int timeout)
	{
		try
		{
			return new DBCommand(this, queryText, timeout);
		} catch (Exception exc) {
			throw XPException.GetInstance(exc);
		}
	}

	public final IOKDBStoredProcedureCommand CreatePTStoredProcedureCommand(String queryText)
	{
		try
		{
			return new DBStoredProcedureCommand(this, queryText);
		} catch (Exception exc) {
			throw XPException.GetInstance(exc);
		}
	}

	public final IOKDBStoredProcedureCommand CreatePTStoredProcedureCommand(String queryText, int timeout)
	{
		try
		{
			return new DBStoredProcedureCommand(this, queryText, timeout);
		} catch (Exception exc) {
			throw XPException.GetInstance(exc);
		}
	}

	public final IOKDBLOBUpdateCommand CreatePTLOBCommand(String tableName, String keyClause, String lobColumnName, Object lobData, boolean isBlob)
	{
		try
		{
			return new DBLOBUpdateCommand(this, tableName, keyClause, lobColumnName, lobData, isBlob);
		} catch (Exception exc) {
			throw XPException.GetInstance(exc);
		}
	}

	private void BuildConnectString()
	{
		String connectString = null;

		OpenCode.Assert(this.dbCfg.getDbType() != null, "Database type null");
		if (this.dbCfg.getDbType().equalsIgnoreCase("oracle"))
		{

			OpenCode.Assert((this.dbCfg.getURLOverrideValue() != null) || (this.dbCfg.getOracleSID() != null) || (this.dbCfg.getOracleServiceName() != null) || (this.dbCfg.getRacTNSNamesFile() != null), "Oracle SID/Service/URLOverride/RAC config parameters all null");

			if (this.dbCfg.getURLOverrideValue() != null)
			{

				connectString = this.dbCfg.getURLOverrideValue();
				this.logger.Warn("Overriding Oracle JDBC Connection URL to: {0}", connectString);
			} else if(this.dbCfg.getRacTNSNamesFile() != null) {
				connectString = "jdbc:lansadex:oracle:TNSNamesFile=" + this.dbCfg.getRacTNSNamesFile() + ";TNSServerName=" + this.dbCfg.getRacTNSNamesDS();
			}
			else
			{
				connectString = "jdbc:lansadex:oracle://" + this.dbCfg.getDbHost() + ":" + this.dbCfg.getPort();
				// The SID wins when present; ValidateSettings has already ruled out having both.
				if(this.dbCfg.getOracleSID() != null) {
					connectString += ";SID=" + this.dbCfg.getOracleSID();
				}
				else {
					connectString += ";SERVICENAME=" + this.dbCfg.getOracleServiceName();
				}
			}

			// Appended to every Oracle URL, including an override and the RAC form.
			connectString = connectString + ";BatchPerformanceWorkaround=true";
			this.dbCfg.setIsOracle(true);
		} else if (this.dbCfg.getDbType().equalsIgnoreCase("mssql")) {
			if (this.dbCfg.getURLOverrideValue() != null)
			{

				connectString = this.dbCfg.getURLOverrideValue();

				this.logger.Warn("Overridding MSSQL JDBC Connection URL to: {0}", connectString);
			}
			else
			{

				connectString = "jdbc:lansadex:sqlserver://" + this.dbCfg.getDbHost() + ":" + this.dbCfg.getPort();
			}

			// The database name is appended even to an override URL, but only when DBConfigHelper
			// accepts it, so an unset or rejected dbname leaves the URL as it is.
			if (DBConfigHelper.IsValidDBName(this.dbCfg.getMSSQLDB()))
			{
				connectString = connectString + ";DatabaseName=" + this.dbCfg.getMSSQLDB();
			}

			this.dbCfg.setIsMSSQL(true);

		}
		else
		{
			throw new OKConfigException("Unrecognized configuration value dbtype: " + this.dbCfg.getDbType() + ", supported values are 'mssql' and 'oracle'");
		}

		this.dbCfg.setConnectString(connectString);
	}

	/**
	 * Builds the property table that DataSourceFactory turns into a pool; it reads the connect
	 * string, so BuildConnectString must have run first.
	 */
	private Hashtable SetPTDSConfig()
	{
		Hashtable props = new Hashtable();

		if (IsMSSQL())
		{

			props.put("com.lansadex.connectionpool.TransactionIsolation", new Integer(1));

			props.put("com.lansadex.connectionpool.Driver", DBConfig.getMSSQLDriverClass());
		}
		else
		{
			props.put("com.lansadex.connectionpool.TransactionIsolation", new Integer(2));

			props.put("com.lansadex.connectionpool.Driver", DBConfig.getOracleDriverClass());
		}

		if (this.dbCfg.getUsername() != null)
		{
			props.put("com.lansadex.connectionpool.User", this.dbCfg.getUsername());
		}

		// The password is left out for trusted connections and when none is set.
		if(!this.dbCfg.getIsTrustedConnection() && this.dbCfg.getPassword() != null)
		{
			props.put("com.lansadex.connectionpool.Password", this.dbCfg.getPassword());
		}

		props.put("com.lansadex.connectionpool.AutoCommit", "true");
		props.put("com.lansadex.connectionpool.ConnectionPooling", "true");

		props.put("com.lansadex.connectionpool.ID", this.dbCfg.getConnectionPoolID());

		props.put("com.lansadex.connectionpool.MinConnections", new Integer(this.dbCfg.getMinDBConnections()));

		props.put("com.lansadex.connectionpool.MaxConnections", new Integer(this.dbCfg.getMaxDBConnections()));

		props.put("com.lansadex.connectionpool.RequireRollback", new Boolean(this.dbCfg.isCpoolReqRollback()));

		props.put("com.lansadex.connectionpool.LoginTimeout", new Integer(this.dbCfg.getLoginTimeout()));

		props.put("com.lansadex.connectionpool.LivenessExpiration", new Integer(this.dbCfg.getExpireConnectionTimeout()));

		// When tracing is enabled, pool events go to a ConnectionPoolLogger. The spy trace
		// attribute is appended to the stored connect string only if JDBC logging setup succeeded.
		// It is appended to dbCfg itself, so each later call sees the longer string.
		if (this.dbCfg.isLoggingEnabled())
		{

			ConnectionPoolLogger poolLogger = new ConnectionPoolLogger(this.logService);

			props.put("com.lansadex.connectionpool.Logger", poolLogger);
			if (!this.dbCfg.isJDBCLoggingSetupError())
			{

				this.dbCfg.setConnectString(this.dbCfg.getConnectString() + ";spyAttributes=(log=(file)" + this.dbCfg.getTraceFile() + ")");
			}
		}

		props.put("com.lansadex.connectionpool.URL", this.dbCfg.getConnectString());

		return props;
	}

	/**
	 * Opens the pool and proves it works with one real connection. That connection is used only to
	 * catalog database attributes and log connection info, and is closed in finally.
	 */
	private void SetDataSource() throws OKConfigException {
		Connection testConn = null;
		int retryCnt = 3;
		Throwable savedEx = null;
		try
		{
			Hashtable props = SetPTDSConfig();

			// Try the initial connection a few times before giving up
			while (--retryCnt >= 0) {
				try {
					DataSource ds = DataSourceFactory.getDataSource(props);

					this.dbCfg.setDataSource(ds);

					testConn = ds.getConnection();

					savedEx = null;

					break;
				} catch (Throwable connectEx) {
					this.logger.Warn("Exception: {0} on database connection to URL: {1}, retrying the connect", connectEx.getMessage(), GetConnectString());

					savedEx = connectEx;
				}
			}

			// After three failures the last error is rethrown into the outer catch, which logs it
			// as fatal and wraps it in OKConfigException, so init fails.
			if (savedEx != null)
			{
				throw savedEx;
			}
			this.dbCfgHelper.CatalogDatabaseAttributes(this.dbCfg, testConn);

			this.dbCfgHelper.LogConnectionInfo(this.dbCfg);

			return;
		} catch (Throwable ex) {
			this.logger.Fatal(ex, "Database connect exception {0}, URL: {1}", ex.getMessage(), this.dbCfg.getConnectString());

			throw new OKConfigException("Error opening database connection to: " + this.dbCfg.getConnectString() + ", exception: " + ex.getMessage(), ex);
		}
		finally
		{
			if (testConn != null)
				try {
					testConn.close();
				}
			catch (Throwable ignored) {
			}
		}
	}

	/**
	 * Rebuilds the pool with the current ID and sizes.
	 */
	public void RestartConnectionPool()
	{
		RestartConnectionPool(this.dbCfg.getConnectionPoolID(), this.dbCfg.getMinDBConnections(), this.dbCfg.getMaxDBConnections());
	}

	public void RestartConnectionPool(String poolID, int newMinConnections, int newMaxConnections)
	{
		try
		{
			try
			{
				// The old pool is destroyed before the new one is built, so connections from it
				// can't be handed out during the rebuild.
				PoolManager pool = (PoolManager)this.dbCfg.getDataSource();
				pool.destroy();

				// The properties are built before the new ID and sizes are stored, so those three
				// entries are then overwritten explicitly with the new values.
				Hashtable props = SetPTDSConfig();
				this.dbCfg.setConnectionPoolID(poolID);

				this.dbCfg.setMinDBConnections(newMinConnections);
				this.dbCfg.setMaxDBConnections(newMaxConnections);

				props.put("com.lansadex.connectionpool.ID", poolID);
				props.put("com.lansadex.connectionpool.MinConnections", new Integer(newMinConnections));

				props.put("com.lansadex.connectionpool.MaxConnections", new Integer(newMaxConnections));

				props.put("com.lansadex.connectionpool.LoginTimeout", new Integer(this.dbCfg.getLoginTimeout()));

				this.dbCfg.setDataSource(DataSourceFactory.getDataSource(props));

				return;
			} catch (SQLException ex) {
				// SQL errors become OKSQLException; that and any other exception are rethrown
				// through XPException.GetInstance.
				throw new OKSQLException(ex, "Restart connection pool failure");

			}
		}
		catch (Exception exc)
		{
			throw XPException.GetInstance(exc);
		}
	}

	public DBConnection GetConnection()
	{
		return GetConnection(true);
	}

	/**
	 * Any failure after a connection was obtained, for example in setAutoCommit, closes that
	 * connection before rethrowing, so it goes back to the pool. Every failure is thrown as
	 * OKSQLException.
	 */
	public DBConnection GetConnection(boolean bAutocommit)
	{
		DBConnection dbConn = null;
		try {
			dbConn = GetDSConnection();
			dbConn.setAutoCommit(bAutocommit);
			
			return dbConn;
		} catch (Exception ex) {
			if (dbConn != null)
			{
				try
				{
					dbConn.close();
				} catch (SQLException e) {
				}
			}
			this.logger.Error(ex, "Exception acquiring database connection");

			String msg = ex.getMessage();
			// Pool statistics are dumped at debug level only when the failure message starts with
			// "Timed out". Other messages, or a null one, skip the dump.
			if (msg != null && msg.startsWith("Timed out")) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);

				PrintConnectionPoolStatistics(pw);

				this.logger.Debug(sw.toString());
			}

			throw new OKSQLException(ex);
		}
	}

	/**
	 * Returns a raw pooled connection wrapped in DBConnection without setting autocommit;
	 * GetConnection builds on it.
	 */
	public DBConnection GetDSConnection()
	throws SQLException
	{
		OpenCode.Assert(this.dbCfg.getDataSource() != null, "JDBC Data aource null");

		Connection conn = this.dbCfg.getDataSource().getConnection();
		OpenCode.Assert(conn != null, "Null connection returned from DataSource");

		return new DBConnection(this, conn);
	}

	public int GetMinConnections()
	{
		return this.dbCfg.getMinDBConnections();
	}

	public int GetMaxConnections()
	{
		return this.dbCfg.getMaxDBConnections();
	}

	public boolean IsOracle()
	{
		return this.dbCfg.isOracle();
	}

	public boolean IsMSSQL()
	{
		return this.dbCfg.isMSSQL();
	}

	public String GetDatabaseUser() {
		return this.dbCfg.getUsername();
	}

	public String GetConnectString() {
		return this.dbCfg.getConnectString();
	}

	boolean IsConnectionPoolRollbackOptimization()
	{
		return this.dbCfg.isCpoolReqRollback();
	}

	public void RegisterSQLCallbackListener(IOKSQLCallbackListener listener) {
		try {
			OpenCode.Assert(listener != null, "Listener null");

			// The first registered listener wins; later calls are ignored with a warning until
			// UnRegisterSQLCallbackListener clears it. A null listener fails the assertion and is
			// rethrown through XPException.
			if (this.callbackListener == null)
			{
				this.callbackListener = listener;
			}
			else
			{
				this.logger.Warn("Callback listener already registered, request ignored");
			}
			return;
		} catch (Exception exc) {
			throw XPException.GetInstance(exc);
		}
	}

	public void UnRegisterSQLCallbackListener()
	{
		this.callbackListener = null;
	}

	public IOKSQLCallbackListener GetCallbackListener() {
		return this.callbackListener;
	}

	/**
	 * Returns 1 for Oracle and 2 for SQL Server, checked in that order, and throws if neither flag
	 * is set.
	 */
	public int GetDatabaseType() {
		if (IsOracle()) {
			return 1;
		}
		if (IsMSSQL()) {
			return 2;
		}

		throw new OKSQLException("Error in DatabaseService.GetDatabaseType - type of database is not known.");
	}

	/**
	 * Returns null instead of failing when the data source is not a PoolManager.
	 */
	PoolManager GetPoolManager()
	{
		return (this.dbCfg.getDataSource() instanceof PoolManager) ? (PoolManager)this.dbCfg.getDataSource() : null;
	}

	public void PrintConnectionPoolStatistics(PrintWriter writer) {
		PoolManager pool = (PoolManager)this.dbCfg.getDataSource();
		try {
			pool.traceStatistics(writer);
		}
		catch (SQLException sqlex) {
		}
	}

	public void PrintConnectionPoolStatistics() {
		PoolManager pool = (PoolManager)this.dbCfg.getDataSource();
		try {
			pool.traceStatistics();
		} catch (SQLException sqlex) {
		}
	}

	public OCTxnStats GetTxnStats() {
		return this.txnStats;
	}

	public OCSQLSelectStats GetSelectStats() {
		return this.selectStats;
	}

	public OCSQLLoadResultStats GetSelectLoadStats()
	{
		return this.selectLoadStats;
	}

	public OCSQLUpdateStats GetUpdateStats() {
		return this.updateStats;
	}

	public OCDBProcStats GetDBProcStats() {
		return this.dbprocStats;
	}

	/**
	 * Synchronized so that concurrent callers update the shared counters one at a time. The
	 * elapsed time is measured from startTime in milliseconds; for example, a startTime 250 ms ago
	 * submits 250 to the counter that operationType selects, matching the *_STAT constants.
	 */
	synchronized long DoEndDBCounterMaintenance(int operationType, long startTime, int results)
	{
		long elapsed = System.currentTimeMillis() - startTime;
		try {
			switch (operationType) {
			case 1:
				if (this.selectStats != null) {
					this.selectStats.SubmitTransactionResult(elapsed);
				}
				break;
			case 2:
				if (this.selectLoadStats != null) {
					this.selectLoadStats.SubmitTransactionResult(elapsed);
				}
				break;
			case 3:
				if (this.updateStats != null) {
					this.updateStats.SubmitTransactionResult(elapsed);
				}
				break;
			case 4:
				if (this.dbprocStats != null) {
					this.dbprocStats.SubmitTransactionResult(elapsed);
				}
				break;
			case 5:
				if (this.txnStats != null) {
					this.txnStats.SubmitTransactionResult(elapsed);
				}
				break;
			default:
				OpenCode.Assert(false, "Invalid DoEndDBCounterMaintenance database operation type");
			}
		} catch (Exception ex) {
			this.logger.Error(ex, "OpenCounter exception");
		}
		return elapsed;
	}

	public IOKLogService GetLogService() {
		return this.logService;
	}

	/**
	 * Uses the dialect's current-date query and returns column 0 of the first row. An empty result
	 * fails the assertion.
	 */
	public XPDateTime GetDatabaseTime()
	{
		IOKDBCursor ptc;
		if (IsOracle())
			ptc = CreatePTCursor("SELECT sysdate from DUAL");
		else {
			ptc = CreatePTCursor("SELECT getDate()");
		}
		IOKDBResultSet ptrs = ptc.Open(1);
		IOKDBRow row = ptrs.GetRow(0);

		OpenCode.Assert(row != null, "No result returned from database select date function");

		return row.GetDate(0);
	}

	/**
	 * Decrypts with AES-128 using the class key constant. Any failure, including a bad input,
	 * becomes an OKConfigException carrying the cause's message, which ValidateSettings catches
	 * and wraps again.
	 */
	private static String DecryptPassword(String sEncryptedPassword) {
		String sDecryptedPwd = null;
		try
		{
			XPAESCrypto crypto = new XPAESCrypto(XPCryptoType.AES_128);
			sDecryptedPwd = crypto.Decrypt(sEncryptedPassword, AES_128_KEY);
		} catch (Throwable t) {
			throw new OKConfigException(t.getMessage());
		}

		return sDecryptedPwd;
	}
}
