package com.lansadex.openkernel.impl.db;

import com.lansadex.connectionpool.pool.PoolManager;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.counters.IOKElapsedTimeCounter;
import com.lansadex.openkernel.counters.IOKElapsedTimeCounterView;
import com.lansadex.openkernel.db.DBConfig;
import com.lansadex.openkernel.db.IOKDBCommand;
import com.lansadex.openkernel.db.IOKDBCursor;
import com.lansadex.openkernel.db.IOKDBLOBUpdateCommand;
import com.lansadex.openkernel.db.IOKDBResultSet;
import com.lansadex.openkernel.db.IOKDBRow;
import com.lansadex.openkernel.db.IOKDBStoredProcedureCommand;
import com.lansadex.openkernel.db.IOKDBTransaction;
import com.lansadex.openkernel.db.IOKDatabaseService;
import com.lansadex.openkernel.db.IOKSQLCallbackListener;
import com.lansadex.openkernel.db.JDBCUtils;
import com.lansadex.openkernel.dbutils.impl.DBConfigHelper;
import com.lansadex.openkernel.exceptions.OKException;
import com.lansadex.openkernel.exceptions.OKSQLException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.util.OpenCode;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;

public class DatabaseService implements IOKDatabaseService {

    private IOKLogger logger = null;

    private IOKLogService logService = null;

    private DBConfig dbCfg;

    private DBConfigHelper dbCfgHelper;

    private IOKSQLCallbackListener callbackListener;

    public void init(IOKComponent configComponent, IOKLogService ioklsMyLogService, IOKCounterSystem iokcsMyCounterSystem) {
        OpenCode.Assert(ioklsMyLogService != null && configComponent != null,
                "Required OpenDB initialization parameter null");
        logService = ioklsMyLogService;
        logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), this.getClass());

        dbCfgHelper = new DBConfigHelper(configComponent, logService, logger, iokcsMyCounterSystem);

        dbCfg = dbCfgHelper.init();

        if (dbCfg.isDerby()) {
            logger.Fatal("Derby not supported by opendb at this time");
            throw new OKException("Derby not supported by opendb at this time");
        }

        dbCfgHelper.doTestConnect();
    }

    public void Startup() {
    }

    public final IOKDBTransaction CreatePTTransaction() {
        try {
            return new DBTransaction(this);
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public final IOKDBCursor CreatePTCursor(String queryText) {
        try {
            return new DBCursor(this, queryText);
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public final IOKDBCursor CreatePTCursor(String queryText, int timeout) {
        try {
            return new DBCursor(this, queryText, timeout);
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public final IOKDBCommand CreatePTCommand(String queryText) {
        try {
            return new DBCommand(this, queryText);
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public final IOKDBCommand CreatePTCommand(String queryText, int timeout) {
        try {
            return new DBCommand(this, queryText, timeout);
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public final IOKDBStoredProcedureCommand CreatePTStoredProcedureCommand(String queryText) {
        try {
            return new DBStoredProcedureCommand(this, queryText);
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public final IOKDBStoredProcedureCommand CreatePTStoredProcedureCommand(String queryText, int timeout) {
        try {
            return new DBStoredProcedureCommand(this, queryText, timeout);
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public final IOKDBLOBUpdateCommand CreatePTLOBCommand(String tableName, String keyClause, String lobColumnName,
            Object lobData, boolean isBlob) {
        try {
            return new DBLOBUpdateCommand(this, tableName, keyClause, lobColumnName, lobData, isBlob);
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public void RestartConnectionPool() {
        dbCfgHelper.restartConnectionPool();
    }

    public void RestartConnectionPool(String poolID, int newMinConnections, int newMaxConnections) {
        try {
            dbCfgHelper.restartConnectionPool(poolID, newMinConnections, newMaxConnections);
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public DBConnection GetConnection() {
        return GetConnection(true);
    }

    public DBConnection GetConnection(boolean bAutocommit) {
        DBConnection dbConn = null;
        try {
            dbConn = GetDSConnection();
            dbConn.setAutoCommit(bAutocommit);
            return dbConn;

        } catch (Exception ex) {
            if (dbConn != null) {
                try {
                    dbConn.close();
                } catch (SQLException sqle1) {
                }
            }
            logger.Error(ex, "Exception acquiring database connection");
            final String msg = ex.getMessage();
            if (msg != null && msg.startsWith("Timed out")) {
                final StringWriter sw = new StringWriter();
                final PrintWriter pw = new PrintWriter(sw);
                PrintConnectionPoolStatistics(pw);
                logger.Debug(sw.toString());
            }
            throw new OKSQLException(ex);
        }
    }

    public DBConnection GetDSConnection() throws SQLException {
        OpenCode.Assert(dbCfg.getDataSource() != null, "JDBC DataSource null");

        Connection conn = dbCfg.getDataSource().getConnection();

        OpenCode.Assert(conn != null, "Null connection returned from DataSource");

        return new DBConnection(this, conn);
    }

    public int GetMinConnections() {
        return dbCfg.getMinDBConnections();
    }

    public int GetMaxConnections() {
        return dbCfg.getMaxDBConnections();
    }

    public int getExpireConnectionTimeout() {
        return dbCfg.getExpireConnectionTimeout();
    }

    public boolean IsOracle() {
        return dbCfg.isOracle();
    }

    public boolean IsMSSQL() {
        return dbCfg.isMSSQL();
    }

    public boolean IsDB2() {
        return dbCfg.isDB2();
    }


    /**
     * Test to determine whether the SQL Server read committed isolation
     * parameter is set.  True indicates that read committed isolation is in
     * use, false indicates that a more stringent isolation is in effect.
     *
     * @return See method description.
     */

    public boolean IsSQLServerReadCommitted() {
        return dbCfg.getIsSQLServerReadCommitted();
    }

    /**
     * Test to determine whether the DB2 read committed isolation parameter is
     * set.  True indicates that read committed isolation is in use, false
     * indicates that a more stringent isolation is in effect.
     *
     * @return See method description.
     */

    public boolean IsDB2ReadCommitted() {
        return dbCfg.getIsDB2ReadCommitted();
    }

    public String GetDatabaseUser() {
        return dbCfg.getUsername();
    }

    public String GetMSDatabase() {
        return dbCfg.getDBName();
    }

    public String GetConnectString() {
        return dbCfg.getConnectString();
    }


    /**
     * Determines if connection pooling rollback optimization is enabled.
     * True indicates that it is; false that it is not.
     *
     * @return Boolean indicating if connection pooling rollback optimization
     *         is enabled.
     */

    boolean IsConnectionPoolRollbackOptimization() {
        return dbCfg.isCpoolReqRollback();
    }

    /**
     * Registers a listener for SQL callbacks.  Only one listener can be
     * registered at a time; further requests are ignored with a warning.
     *
     * @param listener An implementation of The IOKSQLCallbackListener interface
     *                 that receives callbacks from the database method call
     *                 instrumentation points.
     */

    public void RegisterSQLCallbackListener(IOKSQLCallbackListener listener) {
        try {
            OpenCode.Assert(listener != null, "Listener null");
            if (callbackListener == null) {
                callbackListener = listener;
            } else {
                logger.Warn("Callback listener already registered, request ignored");
            }
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    /**
     * Removes the currently registered SQL callback listener.
     */

    public void UnRegisterSQLCallbackListener() {
        callbackListener = null;
    }

    public IOKSQLCallbackListener GetCallbackListener() {
        return callbackListener;
    }

    public int GetDatabaseType() {
        if (IsOracle()) {
            return 1;
        } else if (IsMSSQL()) {
            return 2;
        } else if (IsDB2()) {
            return 3;
        } else {
            throw new OKSQLException(
                    "Error in DatabaseService.GetDatabaseType - type of database is not known.");
        }
    }

    PoolManager GetPoolManager() {
        return (dbCfg.getDataSource() instanceof PoolManager) ? (PoolManager) dbCfg.getDataSource() : null;
    }

    public void PrintConnectionPoolStatistics(PrintWriter writer) {
        PoolManager pool = (PoolManager) dbCfg.getDataSource();
        try {
            pool.traceStatistics(writer);
        } catch (SQLException sqle) {
        }
    }

    public void PrintConnectionPoolStatistics() {
        PoolManager pool = (PoolManager) dbCfg.getDataSource();
        try {
            pool.traceStatistics();
        } catch (SQLException sqle) {
        }
    }

    /**
     * Retrieves an Elapsed Time Counter data object that can be used to
     * manipulate the transaction statistics.
     *
     * @return An Elapsed Time Counter data object that can be used to
     *         manipulate the transaction statistics.
     */

    public IOKElapsedTimeCounter GetTxnStats() {
        return dbCfgHelper.getTxnStats();
    }

    /**
     * Retrieves an Elapsed Time Counter data object that provides access to
     * select statement execution elapsed time statistics.
     *
     * @return An Elapsed Time Counter data object that provides access to
     *         select statement execution elapsed time statistics.
     */

    public IOKElapsedTimeCounter GetSelectStats() {
        return dbCfgHelper.getSelectStats();
    }

    /**
     * Retrieves an Elapsed Time Counter data object that provides access to
     * elapsed time statistics for loading select results into a result set.
     *
     * @return An Elapsed Time Counter data object that provides access to
     *         select statement loading statistics.
     */

    public IOKElapsedTimeCounter GetSelectLoadStats() {
        return dbCfgHelper.getLoadResultStats();
    }

    /**
     * Retrieves an Elapsed Time Counter data object that provides access to
     * update statement execution elapsed time statistics.
     *
     * @return An Elapsed Time Counter data object that provides access to
     *         update statement execution elapsed time statistics.
     */

    public IOKElapsedTimeCounter GetUpdateStats() {
        return dbCfgHelper.getUpdateStats();
    }

    public IOKElapsedTimeCounter GetDBProcStats() {
        return dbCfgHelper.getDBProcStats();
    }

    public IOKElapsedTimeCounterView GetTxnStatsView() {
        return dbCfgHelper.getTxnStatsView();
    }

    public IOKElapsedTimeCounterView GetSelectStatsView() {
        return dbCfgHelper.getSelectStatsView();
    }

    public IOKElapsedTimeCounterView GetSelectLoadStatsView() {
        return dbCfgHelper.getLoadResultStatsView();
    }

    public IOKElapsedTimeCounterView GetUpdateStatsView() {
        return dbCfgHelper.getUpdateStatsView();
    }

    public IOKElapsedTimeCounterView GetDBProcStatsView() {
        return dbCfgHelper.getDBProcStatsView();
    }

    protected int GetConfiguredTxnIso() {
        return JDBCUtils.getConfiguredTxnISO(dbCfg);
    }

    protected String getDB2Schema() {
        return dbCfg.getDB2Schema();
    }

    /**
     * Used by components implementing database operations to maintain the count
     * database operations and the database time in the counter system.
     *
     * @param operationType The type of database operation just performed, which
     *                      dictates the specific counters to update.
     * @param startTime     The time the database operation began as from
     *                      the System.currentTimeMillis() method.
     * @return The total elapsed time of the database operation.
     */

    synchronized long DoEndDBCounterMaintenance(int operationType, long startTime) {
        final long elapsed = System.currentTimeMillis() - startTime;
        if (dbCfgHelper.getOCSystem() != null) {
            try {
                switch (operationType) {
                case 1:
                    dbCfgHelper.getSelectStats().catalogElapsedTime(elapsed);
                    break;

                case 2:
                    dbCfgHelper.getLoadResultStats().catalogElapsedTime(elapsed);
                    break;

                case 3:
                    dbCfgHelper.getUpdateStats().catalogElapsedTime(elapsed);
                    break;

                case 4:
                    dbCfgHelper.getDBProcStats().catalogElapsedTime(elapsed);
                    break;

                case 5:
                    dbCfgHelper.getTxnStats().catalogElapsedTime(elapsed);
                    break;

                case 6:
                    dbCfgHelper.getSelectRateStats().incr();
                    break;

                case 7:
                    dbCfgHelper.getUpdateRateStats().incr();
                    break;

                default:
                    OpenCode.Assert(false, "Invalid DoEndDBCounterMaintenance database operation type");
                    break;
                }
            } catch (Exception ex) {

                logger.Error(ex, "OpenCounter DoEndDBCounterMaintenance() exception");
            }
        }
        return elapsed;
    }

    /**
     * Returns a handle to the logging service used during initialization of
     * the database system.
     *
     * @return A handle to the logging service used during initialization of
     *         the database system.
     */

    public IOKLogService GetLogService() {
        return logService;
    }

    /**
     * Returns the current date and time stamp according to the database system
     * for which the object is bootstrapped, be that Oracle, SQL Server, or DB2.
     *
     * @return The current date and time stamp according to the database system
     *         for which the object is bootstrapped.
     */

    public XPDateTime GetDatabaseTime() {
        IOKDBCursor ptc;
        IOKDBResultSet ptrs;

        if (IsOracle())
            ptc = CreatePTCursor("SELECT sysdate from DUAL");
        else if (IsMSSQL())
            ptc = CreatePTCursor("SELECT getDate()");
        else /* IsDB2() */
            ptc = CreatePTCursor("VALUES (CURRENT_TIMESTAMP)");
        ptrs = ptc.Open(1);
        IOKDBRow resultRow = ptrs.GetRow(0);
        OpenCode.Assert(resultRow != null, "No result returned from database select date function");
        return resultRow.GetDate(0);
    }
}
