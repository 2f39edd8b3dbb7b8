/*
 * Runs one prepared insert, update or delete statement, either on its own pooled connection or on
 * the connection of an open DBTransaction. It also runs batches: AddBatch queues the current query
 * and its parameters and starts a fresh DBQuery, and ExecuteBatch binds each queued query to a
 * single statement on the transaction's connection. The two paths share the inherited fields ptq,
 * batchedCmd and batchedUpdateQueryList, so a command flagged as batched refuses Execute until
 * ExecuteBatch clears the flag. Failures become OKSQLException, or OKSQLDupKeyException for the
 * vendor codes 1 and 2601, and then pass through XPException.GetInstance.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.db.IOKDBCommand;
import com.lansadex.openkernel.db.IOKDBTransaction;
import com.lansadex.openkernel.exceptions.OKSQLDupKeyException;
import com.lansadex.openkernel.exceptions.OKSQLException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Database command class, referenced by IOKDBCommand.
 */
public class DBCommand extends DBCmdBase implements IOKDBCommand {
    /**
     * Per-command logger under the same "OpenKernel.Database" component, used for timing and batch
     * messages.
     */
    private IOKLogger logger = null;

    /**
     * Constructor.
     * 
     * @param dbMgr database manager.
     * @param queryText query text.
     * @param timeout query timeout, in seconds.
     */
    public DBCommand(DatabaseService dbMgr, String queryText, int timeout) {
        super(dbMgr, queryText, timeout);
        IOKLogService logService = dbMgr.GetLogService();
        logger =
                logService.GetLogger(logService.GetComponent("OpenKernel.Database"),
                        getClass());
    }

    /**
     * Constructor.
     * 
     * @param dbMgr database manager.
     * @param queryText query text.
     */
    public DBCommand(DatabaseService dbMgr, String queryText) {
        // A timeout of -1 means setQueryTimeout is never called, so the driver's default timeout
        // applies.
        this(dbMgr, queryText, -1);
    }

    /**
     * Execute the query. This is the same as Execute(null).
     * 
     * @return number of rows modified.
     * @exception OKSQLException.
     */
    public int Execute() throws OKSQLException {
        try {
            // A null transaction makes Execute take a pooled connection and close it when done.
            return Execute(null);
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    /**
     * Execute the insert/update/delete statement. Validate any necessary
     * pre-conditions.
     * 
     * @param ptt input transaction.
     * @exception OKSQLException the database error that occurred during the
     *            operation.
     * @return the number of rows that were modified.
     */
    public int Execute(IOKDBTransaction ptt) throws OKSQLException {
        try {
            // The cast assumes the DBTransaction implementation. The transaction must be open,
            // since Begin() must come before Execute().
            if (ptt != null && !((DBTransaction) ptt).IsOpen()) {
                throw new OKSQLException(
                        "IOKDBTransaction Begin() required prior to Execute()");
            }

            // Once the command is flagged for batching, it can only run through ExecuteBatch,
            // whose finally block resets the flag.
            if (batchedCmd) {
                throw new OKSQLException(
                        "Batched commands require IOKDBTransaction ExecuteBatch()");
            }

            // Execute the command.
            DBConnection conn = null;
            DBPreparedStatement dbStmt = null;
            int numRows = 0;
            boolean bException = false;
            final boolean isTxn = (ptt == null) ? false : true;
            // txnId is -1 without a transaction and is used only in exception and log messages.
            final int txnId =
                    (isTxn == false) ? -1 : ((DBTransaction) ptt).GetTxnId();

            try {
                // Records the start time that the finally block passes to
                // DoEndDBCounterMaintenance.
                StartDBCounterMaintenance(3);
                if (ptt == null) {
                    // This connection belongs to the method and is closed in finally.
                    conn = dbMgr.GetConnection();
                } else {
                    DBTransaction dbt = (DBTransaction) ptt;
                    // The transaction's connection is reused and left open for later statements.
                    // The query text is recorded in the transaction's query list.
                    conn = dbt.GetDBConnection();
                    dbt.AddToQueryList(GetQueryText());
                }
                // Binds the parameters held in ptq to a statement prepared on the chosen
                // connection.
                dbStmt = BuildPreparedStatement(conn, ptq);

                if (ptq.GetTimeout() != -1) {
                    dbStmt.setQueryTimeout(ptq.GetTimeout());
                }

                // run the query
                numRows = dbStmt.executeUpdate();

                // prepare callback info
                DoCallbackProcessing();
            } catch (SQLException ex) {
                // Marks the call as failed, so the finally block reports 1 instead of 0 to the
                // counters.
                bException = true;

                // detect duplicate key errors by the vendor error code
                int errCode = ex.getErrorCode();
                // Inside a transaction, the exception carries txnId, so callers can tie the
                // failure to it.
                if (isTxn) {
                    // Duplicate-key errors are thrown straight away, without DumpSQLExceptionInfo.
                    if (errCode == 1 || errCode == 2601) {
                        throw new OKSQLDupKeyException(ex, txnId, GetQueryText());
                    } else {
                        DBUtils.DumpSQLExceptionInfo(dbMgr, ex, GetQueryText(),
                                GetQueryArgs());
                        throw new OKSQLException(ex, txnId, GetQueryText());
                    }

                } else {
                    if (errCode == 1 || errCode == 2601) {
                        throw new OKSQLDupKeyException(ex, GetQueryText());
                    } else {
                        DBUtils.DumpSQLExceptionInfo(dbMgr, ex, GetQueryText(),
                                GetQueryArgs());
                        throw new OKSQLException(ex, GetQueryText());
                    }
                }
            } catch (Exception ex1) {
                // Catches failures from the try body other than SQLException; exceptions thrown by
                // the SQLException handler do not reach this clause. An OKSQLException is rethrown
                // unchanged, and anything else is wrapped with the query text.
                bException = true;
                if (ex1 instanceof OKSQLException) {
                    throw (OKSQLException) ex1;
                } else {
                    throw new OKSQLException(ex1, GetQueryText());
                }
            } finally {
                // process the stats and log
                long elapsed =
                        GetDatabaseService().DoEndDBCounterMaintenance(
                                3, GetStartTime(),
                                (bException) ? 1 : 0);
                // With a transaction, for example txnId 7, the log line includes the id. Without
                // one, the shorter format is used.
                if (ptt != null) {
                    logger.Info(
                            "ExecuteUpdate(), txn: {0}, updated {1} rows in {2} ms",
                            txnId, numRows, elapsed);
                } else {
                    logger.Info("ExecuteUpdate() updated {0} rows in {1} ms",
                            numRows, elapsed);
                }

                // Close errors are ignored so they cannot replace the update result or the
                // original exception.
                if (dbStmt != null) {
                    try {
                        dbStmt.close();
                        dbStmt = null;
                    } catch (SQLException ex2) {
                    }
                }
                // Only a connection taken from the pool here is closed. A transaction's connection
                // stays open for its commit or rollback.
                if (ptt == null && conn != null) {
                    try {
                        conn.close();
                        conn = null;
                    } catch (SQLException ex3) {
                    }
                }
            }
            return numRows;
        } catch (Exception exc) {
            // Routes every failure, including OKSQLException, through XPException.GetInstance.
            throw XPException.GetInstance(exc);
        }
    }

    /**
     * Add this command to a batch.
     * 
     * @param ptt transaction that must be bound to the batched update.
     * @exception OKSQLException database error occurred.
     */
    public void AddBatch(IOKDBTransaction ptt) {
        try {
            // Checks the transaction through ValidateBatchedTxn before anything is queued.
            ValidateBatchedTxn((DBTransaction) ptt);

            // The batch list is created on the first AddBatch.
            if (batchedUpdateQueryList == null) {
                batchedUpdateQueryList = new XPArrayList();
            }

            batchedUpdateQueryList.Add(ptq);
            // The queued DBQuery keeps its bound arguments, and a new one with the same text and
            // timeout takes its place for the next row. For example, three AddBatch calls leave
            // three queued queries.
            ptq = new DBQuery(dbMgr, ptq.GetQueryText(), ptq.GetTimeout());
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    /**
     * Execute a batch of commands. Must be executed within a transaction.
     * 
     * @param ptt transaction that must be bound to the batched update.
     * @exception OKSQLException database error occurred.
     * @return array of # rows affected by each update.
     */
    public int[] ExecuteBatch(IOKDBTransaction ptt) throws OKSQLException {
        try {
            int[] results = null;
            DBConnection conn = null;
            DBPreparedStatement dbStmt = null;
            DBTransaction dbt = (DBTransaction) ptt;

            // At least one AddBatch must come first, otherwise there is nothing to bind.
            if (batchedUpdateQueryList == null
                    || batchedUpdateQueryList.GetSize() == 0) {
                throw new OKSQLException(
                        "ExecuteBatch with requested with no prior AddBatch(), sql: "
                                + GetQueryText());
            }

            DBQuery batchedQuery = null;
            try {
                ValidateBatchedTxn(dbt);
                conn = dbt.GetDBConnection();
                // One statement is prepared from the command's text, and every queued query is
                // bound to it in turn.
                PreparedStatement pstmt =
                        conn.prepareStatement(GetQueryText());
                dbStmt = new DBPreparedStatement(pstmt);

                for (int i = 0, size = batchedUpdateQueryList.GetSize(); i < size; i++) {
                    batchedQuery =
                            (DBQuery) batchedUpdateQueryList.GetElement(i);
                    // Copies this queued query's arguments into the statement before it is added
                    // as a batch row.
                    SetStatementParams(dbStmt, batchedQuery);
                    if (logger.IsInfoEnabled()) {
                        logger.Info(new StringBuffer().append("AddBatch(")
                                .append(i).append("): ").append(
                                        batchedQuery.GetQueryText()).append(
                                        ", txn: ").append(dbt.GetTxnId())
                                .toString());
                    }
                    dbStmt.addBatch();
                }
                // Records the batch in the transaction's query list once, not once per row.
                dbt.AddToQueryList(GetQueryText());
                logger.Info("ExecuteBatch(), txn: {0}", dbt.GetTxnId());
                // Returns one update count per queued row, for example an array of length 3 after
                // three AddBatch calls.
                results = dbStmt.executeBatch();
            } catch (SQLException ex) {
                // batchedQuery holds the query most recently bound, so when executeBatch itself
                // fails, the dump shows the last queued entry.
                if (batchedQuery != null) {
                    DBUtils.DumpSQLExceptionInfo(dbMgr, ex, batchedQuery
                            .GetQueryText(), batchedQuery.GetArgs());
                }
                throw new OKSQLException(ex, GetQueryText());
            } finally {
                // The batch flag is cleared whether or not the batch succeeded, so Execute works
                // again afterwards. Only the statement is closed; the connection belongs to the
                // transaction.
                batchedCmd = false;
                if (dbStmt != null) {
                    try {
                        dbStmt.close();
                    } catch (SQLException ex111) {
                    }
                }
            }
            return results;
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }
}
