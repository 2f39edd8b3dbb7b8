/*
 * Builds and validates the database configuration from a config component, optionally registers
 * SQL timing and rate counters, and creates a pooled DataSource that is checked with one test
 * connection. init must run first, because it fills dbCfg, which every other method reads.
 * doTestConnect then sets up the pooled data source: it gets a DataSource from DataSourceFactory,
 * opens a connection, stores the DataSource in dbCfg, records and logs database and driver
 * metadata, and closes the connection. The counter getters expose the counters made in init, and
 * restartConnectionPool swaps the stored pool for a new one with a new ID and sizes.
 */
package com.lansadex.openkernel.dbutils.impl;

import com.lansadex.connectionpool.DataSourceFactory;
import com.lansadex.connectionpool.pool.PoolManager;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.counters.CounterInfo;
import com.lansadex.openkernel.counters.IOKCounterCategory;
import com.lansadex.openkernel.counters.IOKCounterCategoryInstance;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.counters.IOKElapsedTimeCounter;
import com.lansadex.openkernel.counters.IOKElapsedTimeCounterView;
import com.lansadex.openkernel.counters.IOKRateCounter;
import com.lansadex.openkernel.counters.IOKRateCounterView;
import com.lansadex.openkernel.counters.OKCounterCategory;
import com.lansadex.openkernel.counters.OKCounterCategoryInstance;
import com.lansadex.openkernel.counters.OKElapsedTimeCounter;
import com.lansadex.openkernel.counters.OKRateCounter;
import com.lansadex.openkernel.db.DBConfig;
import com.lansadex.openkernel.db.JDBCUtils;
import com.lansadex.openkernel.exceptions.OKConfigException;
import com.lansadex.openkernel.exceptions.OKDBException;
import com.lansadex.openkernel.exceptions.OKException;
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

import javax.sql.DataSource;

public class DBConfigHelper {

    private IOKLogger logger;
    /**
     * Set by init and read by every later method; null until init has run.
     */
    private DBConfig dbCfg;
    private IOKComponent configComponent;
    /**
     * Stays null when the constructor gets no counter system; init then skips counter setup and
     * every counter field below stays null.
     */
    private IOKCounterSystem ocSys;
    private IOKCounterCategory dbSQLCat;
    private IOKCounterCategoryInstance dbSQLInst;
    private IOKElapsedTimeCounter selectStats;
    private IOKRateCounter selectRate;
    private IOKElapsedTimeCounter txnStats;
    private IOKElapsedTimeCounter updateStats;
    private IOKRateCounter updateRate;
    private IOKElapsedTimeCounter dbprocStats;
    private IOKElapsedTimeCounter selectLoadStats;

    public DBConfigHelper(IOKComponent configComponent, IOKLogService logService, IOKLogger logger, IOKCounterSystem iokcsMyCounterSystem) {
        this.configComponent = configComponent;
        this.logger = logger;
        if (iokcsMyCounterSystem != null) {
            this.ocSys = iokcsMyCounterSystem;
        }

    }

    /**
     * Loads, validates and completes the JDBC settings through JDBCUtils, in that order. It then
     * creates counters when a counter system was given and returns the same dbCfg object this
     * helper keeps using.
     */
    public DBConfig init() {
        dbCfg = JDBCUtils.getConfigSettings(configComponent, logger);

        JDBCUtils.validateConfigSettings(dbCfg, logger);

        JDBCUtils.internalBuildJDBCConnectString(dbCfg, logger);

        if (ocSys != null) {
            try {
                initializeCounters();
            } catch (Exception ex) {
                if (!(ex instanceof OKException)) {
                    throw new OKException(ex);
                }
            }
        }
        return dbCfg;
    }

    public void doTestConnect() throws OKConfigException {
        // Calling this before init throws NullPointerException, since dbCfg is unset. JNDI
        // configurations are refused before any trace file or pool is set up.
        if (dbCfg.isJndiDS()) {
            throw new OKDBException("JNDI DataSource Configuration not supported at this time");
        }

        setLansadexPooledDataSource();
    }

    /**
     * Each counter is created with the same name constant used in its CounterInfo entry, so a name
     * should be changed through the constant and not in one place only.
     */
    private synchronized void initializeCounters() throws Exception {
        String SQL_SELECT_RATE_CTR = "SQLSelectRate";
        String SQL_SELECT_ELAPSED_CTR = "SQLSelectElapsedTime";
        String SQL_SELECT_LOAD_ELAPSED_CTR = "SQLLoadElapsedTime";
        String SQL_UPDATE_RATE_CTR = "SQLUpdateRate";
        String SQL_UPDATE_ELAPSED_CTR = "SQLUpdateElapsdTime";
        String TXN_ELAPSED_CTR = "TxnElapsedTime";
        String DBPROC_ELAPSED_CTR = "DBProcElapsedTime";

        // Counter types: 3 = rate counter, 4 = elapsed time counter
        CounterInfo[] counterInfo = {
                new CounterInfo(SQL_SELECT_RATE_CTR, "SQL SELECT Rate",
                        3),
                new CounterInfo(SQL_SELECT_ELAPSED_CTR, "SQL SELECT elapsed time",
                        4),
                new CounterInfo(SQL_SELECT_LOAD_ELAPSED_CTR, "SQL SELECT load time",
                        4),
                new CounterInfo(SQL_UPDATE_RATE_CTR, "SQL UPDATE Rate",
                        3),
                new CounterInfo(SQL_UPDATE_ELAPSED_CTR, "SQL update elapsed time",
                        4),
                new CounterInfo(TXN_ELAPSED_CTR, "Explicit Transaction elapsed time",
                        4),
                new CounterInfo(DBPROC_ELAPSED_CTR, "Database procedure elapsed time",
                        4)

        };

        // One category holds the seven counter definitions and has a single instance, SQLStats,
        // under which all seven counters are created.
        dbSQLCat = new OKCounterCategory("OpenDBSQL", "OpenDB SQL Statistics",
                counterInfo);
        dbSQLInst = new OKCounterCategoryInstance(dbSQLCat, "SQLStats",
                "SQL statistics");
        selectRate = new OKRateCounter(dbSQLInst, SQL_SELECT_RATE_CTR);
        selectStats = new OKElapsedTimeCounter(dbSQLInst, SQL_SELECT_ELAPSED_CTR);
        selectLoadStats = new OKElapsedTimeCounter(dbSQLInst, SQL_SELECT_LOAD_ELAPSED_CTR);
        updateRate = new OKRateCounter(dbSQLInst, SQL_UPDATE_RATE_CTR);
        updateStats = new OKElapsedTimeCounter(dbSQLInst, SQL_UPDATE_ELAPSED_CTR);
        txnStats = new OKElapsedTimeCounter(dbSQLInst, TXN_ELAPSED_CTR);
        dbprocStats = new OKElapsedTimeCounter(dbSQLInst, DBPROC_ELAPSED_CTR);

        // Each of the seven counters is registered with ocSys; the getters below hand out these
        // same objects.
        ocSys.registerCounter(selectStats);
        ocSys.registerCounter(selectRate);
        ocSys.registerCounter(selectLoadStats);
        ocSys.registerCounter(updateStats);
        ocSys.registerCounter(updateRate);
        ocSys.registerCounter(txnStats);
        ocSys.registerCounter(dbprocStats);
    }

    public void setupJDBCLogging() {

        // Determine if a trace file is required
        boolean isValidFileName = dbCfg.getTraceFile() != null && !"".equals(dbCfg.getTraceFile());
        boolean isEnabled = dbCfg.getIsLoggingEnabled() && isValidFileName;

        if (dbCfg.getIsLoggingEnabled() && !isValidFileName) {
            // Report that no trace file was specified
            logger.Warn("JDBC tracing request ignored, no trace file ({0} config param) specified", "trace-file");
            dbCfg.setJDBCLoggingSetupError();
        } else if (isEnabled) {
            // verifyJDBCLogFile returns the string it was given when that string is valid, so the
            // stored trace file value is unchanged on success; null marks a setup error instead.
            String sFullPathName = verifyJDBCLogFile(dbCfg.getTraceFile());

            if (sFullPathName != null) {
                // Set the absolute path name of the trace file
                dbCfg.setTraceFile(sFullPathName);
            } else {
                dbCfg.setJDBCLoggingSetupError();
            }
        }
    }

    /**
     * Verify that the trace file path is absolute, creating the file if it does not exist.
     *
     * @param trcFile name of log file
     * @return the path of the trace file if ok, null if not
     */
    String verifyJDBCLogFile(String trcFile) {
        String fullPath = null;
        // Example: "jdbc.trc" is relative, so an error is logged and null is returned.
        // "/tmp/jdbc.trc" is absolute and is returned, after being created empty if absent.
        File file = new File(trcFile);
        if (!file.isAbsolute()) {
            logger.Error("JDBC trace file location ({0}) must be absolute, JDBC tracing disabled", trcFile);

            return null;
        } else {
            fullPath = trcFile;
        }

        if (!file.exists()) {
            // Create the trace file if it does not already exist
            try {
                // The boolean result of createNewFile is not checked; only an IOException makes
                // this method return null.
                file.createNewFile();
            } catch (IOException ex) {
                logger.Error(ex, "Exception creating JDBC trace file {0}, tracing disabled", fullPath);
                return null;
            }
        }

        return fullPath;
    }

    /**
     * Retrieve information about the database to which we are attached.
     */
    private void catalogDatabaseAttributes(Connection conn) {
        DatabaseMetaData md = null;
        try {
            // A metadata failure is only logged, and the version and driver fields in dbCfg then
            // keep whatever values they held before.
            md = conn.getMetaData();
            dbCfg.setDbVersion(md.getDatabaseProductVersion());
            dbCfg.setDriverName(md.getDriverName());
            dbCfg.setDriverVersion(md.getDriverVersion());
        } catch (SQLException ex) {
            logger.Error(ex, "Exception obtaining database metadata");
        }
    }

    /**
     * Output information about the connection pool
     */
    void logConnectionInfo() {
        // Reads the driver and version values set by catalogDatabaseAttributes, which is why
        // testSetDS calls it after that method.
        String sMsg = "Configured to use ALI pooled Data Source, id: " + dbCfg.getConnectionPoolID() + ", username: " + dbCfg.getUsername();
        if (dbCfg.getDbHost() != null) {
            sMsg += ", database host: " + dbCfg.getDbHost();
        }
        // The database name is added only for MS SQL and DB2, and only when isValidDBName accepts
        // it.
        if ((dbCfg.isMSSQL() || dbCfg.isDB2())) {
            if (isValidDBName(dbCfg.getDBName())) {
                sMsg += ", database name=" + dbCfg.getDBName();
            }
        }

        try {
            logger.Debug(sMsg);
            logger.Debug("Database Connection pool configured to use min: {0}, max {1} connections", dbCfg.getMinDBConnections(), dbCfg.getMaxDBConnections());
            // report the remaining info
            sMsg = "JDBC Driver: " + dbCfg.getDriverName() + ", Driver Version: " + dbCfg.getDriverVersion() +
                    ", Database Version: " + dbCfg.getDbVersion();

            // Add port if specified
            if (dbCfg.getPort() != 0) {
                // A port of 0 counts as not configured and is left out of the message.
                sMsg += ", port: " + dbCfg.getPort();
            }

            // Log the message
            logger.Debug(sMsg);
        } catch (Exception ex) {
            // Exceptions raised while logging are printed and not propagated, so logging cannot
            // fail the connection test.
            ex.printStackTrace();
        }
    }

    /**
     * Set up the pooled DataSource and verify it with a test connection.
     */
    public void setLansadexPooledDataSource() throws OKConfigException {
        // Set up the JDBC trace file
        JDBCUtils.setupJDBCTraceFile(dbCfg, logger);

        Connection testConn = null;
        // test the connection as specified

        try {
            // The pool properties are read fresh from the config component through JDBCUtils, not
            // taken from dbCfg.
            Hashtable props = JDBCUtils.getLansadexDataSourceConfig(configComponent, logger, ocSys);
            DataSource ds = DataSourceFactory.getDataSource(props);
            OpenCode.Assert(ds != null, "Null DataSource returned from DataSourceFactory");

            testConn = testSetDS(ds);

        } catch (Throwable ex) {
            // Any Throwable, errors included, is logged as fatal with the connect string and
            // rethrown as OKConfigException, with the original as its cause.
            ex.printStackTrace();

            // log detailed stack for hidden failures...
            logger.Fatal(ex, "Database connect exception {0}, URL: {1}", ex.getMessage(), dbCfg.getConnectString());
            throw new OKConfigException(
                    "Error opening database connection to: " +
                            dbCfg.getConnectString() + ", exception: " + ex.getMessage(), ex);
        } finally {
            // The test connection only proves the credentials and supplies metadata, so it is
            // closed whenever it was opened; a failure to close is ignored.
            if (testConn != null) {
                try {
                    testConn.close();
                } catch (Throwable tex) {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Test the datasource.
     */
    private Connection testSetDS(DataSource ds) throws SQLException {
        // The order matters. The DataSource is stored in dbCfg only after a connection was
        // obtained, so a failed connect leaves the earlier DataSource in place. Metadata is read
        // before logging so the log shows driver and version values.
        Connection testConn;
        // Make connection to test credentials
        testConn = ds.getConnection();
        OpenCode.Assert(testConn != null, "Null connection returned from DataSource");
        // Record the data source away
        dbCfg.setDataSource(ds);
        // collect information about the database
        catalogDatabaseAttributes(testConn);
        // Log properties of the connection
        logConnectionInfo();

        return testConn;
    }

    public IOKCounterSystem getOCSystem() {
        return ocSys;
    }

    /**
     * These counter getters return null unless init ran with a counter system.
     */
    public IOKElapsedTimeCounter getTxnStats() {
        return txnStats;
    }

    public IOKElapsedTimeCounter getUpdateStats() {
        return updateStats;
    }

    public IOKElapsedTimeCounter getDBProcStats() {
        return dbprocStats;
    }

    public IOKElapsedTimeCounter getSelectStats() {
        return selectStats;
    }

    public IOKElapsedTimeCounter getLoadResultStats() {
        return selectLoadStats;
    }

    public IOKRateCounter getSelectRateStats() {
        return selectRate;
    }

    public IOKRateCounter getUpdateRateStats() {
        return updateRate;
    }

    public IOKRateCounterView getUpdateRateStatsView() {
        // The view getters cast the same counter objects to their view interfaces; a null counter
        // simply yields null.
        return (IOKRateCounterView) updateRate;
    }

    public IOKElapsedTimeCounterView getTxnStatsView() {
        return (IOKElapsedTimeCounterView) txnStats;
    }

    public IOKElapsedTimeCounterView getUpdateStatsView() {
        return (IOKElapsedTimeCounterView) updateStats;
    }

    public IOKElapsedTimeCounterView getDBProcStatsView() {
        return (IOKElapsedTimeCounterView) dbprocStats;
    }

    public IOKElapsedTimeCounterView getSelectStatsView() {
        return (IOKElapsedTimeCounterView) selectStats;
    }

    public IOKElapsedTimeCounterView getLoadResultStatsView() {
        return (IOKElapsedTimeCounterView) selectLoadStats;
    }

    public IOKRateCounterView getSelectRateStatsView() {
        return (IOKRateCounterView) selectRate;
    }

    /**
     * Force restart of the connection pool
     *
     */
    public void restartConnectionPool() {
        // Rebuilds the pool with its current settings. Example: ID p1 with min 2 and max 10 is
        // recreated as p1 with min 2 and max 10.
        restartConnectionPool(dbCfg.getConnectionPoolID(), dbCfg.getMinDBConnections(), dbCfg.getMaxDBConnections());
    }

    /**
     * Restart connection pool.
     *
     * @param poolID            Pool ID
     * @param newMinConnections New minimum connection count
     * @param newMaxConnections New maximum connection count
     */
    public void restartConnectionPool(String poolID, int newMinConnections, int newMaxConnections) {
        try {
            try {
                // The stored DataSource must be a PoolManager. The old pool is destroyed before
                // the new one is built, so no pool exists while the replacement is being created.
                PoolManager pool = (PoolManager) dbCfg.getDataSource();
                pool.destroy();
                Hashtable props =
                        JDBCUtils.getLansadexDataSourceConfig(configComponent, logger, ocSys);

                // dbCfg takes the new values before the DataSource is requested, so they stay
                // changed even if creating it throws.
                dbCfg.setConnectionPoolID(poolID);
                dbCfg.setMinDBConnections(newMinConnections);
                dbCfg.setMaxDBConnections(newMaxConnections);

                // Add user provided data
                props.put("com.lansadex.connectionpool.ID", poolID);
                // Hashtable put replaces any entry read from the component, so these values
                // override the configured ID, sizes and login timeout; other properties keep their
                // configured values.
                props.put("com.lansadex.connectionpool.MinConnections", new Integer(newMinConnections));
                props.put("com.lansadex.connectionpool.MaxConnections", new Integer(newMaxConnections));
                props.put("com.lansadex.connectionpool.LoginTimeout", new Integer(dbCfg.getLoginTimeout()));

                dbCfg.setDataSource(DataSourceFactory.getDataSource(props));
            } catch (SQLException ex) {
                throw new OKSQLException(ex, "Restart connection pool failure");
            }
        } catch (Exception exc) {
            // Any exception, including the OKSQLException built above, is passed to
            // XPException.GetInstance and the result is thrown.
            throw XPException.GetInstance(exc);
        }
    }

    private static boolean isValidDBName(String dbName) {
        // Example: "sales" passes, " sales" with a leading space fails, and null fails.
        return dbName != null && !dbName.startsWith(" ");
    }

}
