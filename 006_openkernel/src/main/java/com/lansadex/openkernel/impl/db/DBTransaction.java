/*
 * Wraps one JDBC connection, taken from DatabaseService when the object is built, as a single
 * manual-commit transaction. Begin applies the isolation level and turns auto-commit off. Commit
 * or Abort then ends the work, closes the connection and clears conn, opened and queryList, so an
 * instance serves one transaction only. Query text recorded with AddToQueryList is logged at debug
 * level just before commit or rollback, and Begin's start time feeds the service's counter
 * maintenance when the transaction ends.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.db.IOKDBTransaction;
import com.lansadex.openkernel.exceptions.OKDBException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.log.OKLogInvalidNameException;
import com.lansadex.openkernel.util.OpenCode;

import java.sql.SQLException;

public class DBTransaction implements IOKDBTransaction {

    private IOKLogger logger = null;
    /**
     * Constant true, so every query added is kept and dumped at commit or abort.
     */
    private static final boolean queryDumpEnabled = true;

    private DatabaseService dbSrv;

    /** The connection provided by DatabaseService */
    private DBConnection conn = null;

    /** TRUE if this transaction is valid */
    private boolean opened = false;

    /**
     * Shared by all instances; the default constructor pre-increments it, so the first id it hands
     * out is 2, and GetTxnIDCnt returns the last id given out.
     */
    private static int txnIdCount = 1;

    private int thisTxnId;

    /**
     * A value of -1 means no timing is pending; Begin sets it and Commit or Abort resets it after
     * reporting, so the counter is updated once per begun transaction.
     */
    private long txnStartTime = -1;

    private XPArrayList queryList;

    //////////////////////////////////////////////////////////////////////////
    //Constructor
    public DBTransaction(DatabaseService dbMgr) {
        this(dbMgr, ++txnIdCount);
    }

    //////////////////////////////////////////////////////////////////////////
    //Constructor
    public DBTransaction(DatabaseService dbMgr, int id) {
        // If the log component name is rejected, the exception is dropped and logger stays null.
        try {
            IOKLogService logService = dbMgr.GetLogService();
            logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), this.getClass());
        } catch (OKLogInvalidNameException okline) {
        }
        this.dbSrv = dbMgr;

        queryList = new XPArrayList();

        // The connection is acquired here rather than in Begin, so it is held from construction
        // until Commit or Abort closes it.
        this.conn = dbMgr.GetConnection();
        this.thisTxnId = id;
    }

    //////////////////////////////////////////////////////////////////////////
    DBConnection GetDBConnection() {
        OpenCode.Assert(conn != null, "Connection null");

        return conn;
    }

    //////////////////////////////////////////////////////////////////////////
    public int GetIsolationLevel() {
        OpenCode.Assert(conn != null, "Connection null");

        int iso = 0;
        try {

            iso = conn.getTransactionIsolation();

            return iso;

        } catch (SQLException ex) {
            throw new OKDBException("Begin transaction exception, id: " + thisTxnId, ex);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    public boolean IsOpen() {
        // True only between a successful Begin and the end of Commit or Abort.
        return opened;
    }

    //////////////////////////////////////////////////////////////////////////
    public boolean Begin(int isolationLevel) {
        try {
            if (conn == null) {
                OpenCode.Assert(conn != null, "Transaction null");
            }

            try {
                //the following is intended to be for safety against multiple calls to Begin()
                if (opened) {
                    logger.Error("Transaction begin() called when txn: {0} already in progress.", this.thisTxnId);
                } else {
                    //Set the isolation level
                    try {
                        int curLev = conn.getTransactionIsolation();

                        // The level is changed only when it differs, and before auto-commit is
                        // disabled so it applies to the whole transaction.
                        if (curLev != isolationLevel)
                            conn.setTransactionIsolation(isolationLevel);

                    } catch (SQLException ex1) {
                        logger.Error(ex1, "Begin setTransactionIsolation() exception, txn id: " + this.thisTxnId);
                        throw ex1;
                    }
                    txnStartTime = System.currentTimeMillis();

                    // With auto-commit off, JDBC groups all statements on this connection until
                    // commit or rollback.
                    conn.setAutoCommit(false);
                    opened = true;

                    if (logger.IsInfoEnabled())
                        logger.Debug("Begin, isolation level: " + isolationLevel + ", txn: " + thisTxnId);
                }
            } catch (SQLException ex) {
                logger.Error(ex, "Begin transaction exception, id: " + this.thisTxnId);
                throw new OKDBException("Begin transaction exception, id: " + this.thisTxnId, ex);
            }

            return opened;
        } catch (Exception e) {
            // Every failure, including the OKDBException built above, passes through
            // XPException.GetInstance.
            throw XPException.GetInstance(e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    public boolean Begin() {
        try {
            // Uses the isolation level configured on the service.
            return Begin(dbSrv.GetConfiguredTxnIso());
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    //////////////////////////////////////////////////////////////////////////
    public void Commit() {
        try {
            try {
                conn.commit();

                // Queries are dumped only after the commit succeeds; a failed commit goes to the
                // rollback path without a dump.
                if (queryDumpEnabled)
                    DumpQueryList(true);
            } catch (SQLException ex) {
                // A failed commit is rolled back before the connection is closed; a rollback
                // failure is only logged, so the commit error is the one thrown.
                try {
                    if (conn != null)
                        conn.rollback();
                } catch (SQLException ex2) {
                    logger.Debug(ex2, "Connection rollback (after commit failure) exception: " + this.thisTxnId);
                }

                throw new OKDBException("Commit() exception, txn: " + thisTxnId, ex);
            } finally {
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException ex1) {
                        logger.Debug(ex1, "Connection close exception: " + this.thisTxnId);
                    }

                }

                // Cleared whether the commit worked or not, so the instance cannot start another
                // transaction.
                conn = null;
                opened = false;
                this.queryList = null;

                if (txnStartTime != -1) {
                    // 5: transaction counter
                    long elapsedTime = dbSrv.DoEndDBCounterMaintenance(5, txnStartTime);

                    if (logger.IsInfoEnabled())
                        logger.Debug("Commit txn: {0}, elapsed time: {1} ms", this.thisTxnId, elapsedTime);

                    txnStartTime = -1;
                }

            }
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    //////////////////////////////////////////////////////////////////////////
    public void Abort() {
        try {
            try {
                // Rollback runs only on a live connection; after Commit or an earlier Abort, conn
                // is null and this is skipped.
                if (conn != null && !conn.isClosed()) {
                    if (queryDumpEnabled)
                        DumpQueryList(false);

                    conn.rollback();
                }

                if (logger.IsInfoEnabled())
                    logger.Debug("Abort txn: " + this.thisTxnId);
            } catch (SQLException ex) {
                throw new OKDBException("Abort() exception, txn: " + thisTxnId, ex);
            } finally {
                if (conn != null) {
                    try {
                        conn.close();

                        // Counter maintenance here runs only after close succeeds; if close
                        // throws, the start time stays set.
                        if (txnStartTime != -1) {
                            dbSrv.DoEndDBCounterMaintenance(5, txnStartTime);

                            txnStartTime = -1;
                        }
                    } catch (SQLException ex1) {
                        logger.Debug(ex1, "Connection close exception: " + this.thisTxnId);
                    }

                }

                conn = null;
                opened = false;
                this.queryList = null;
            }
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    //////////////////////////////////////////////////////////////////////////
    int GetTxnId() {
        return thisTxnId;
    }

    //////////////////////////////////////////////////////////////////////////
    synchronized void AddToQueryList(String queryText) {
        // Must be called before Commit or Abort, since both set queryList to null.
        if (queryDumpEnabled)
            queryList.Add(queryText);
    }

    //////////////////////////////////////////////////////////////////////////
    void DumpQueryList(boolean commitFlag) {
        // Nothing is logged unless debug is enabled; for example, an abort of txn 7 with two
        // queries logs " Abort() txn: 7, Query Dump 0: ..." and then the same line for index 1.
        if (logger.IsDebugEnabled())
            for (int i = 0; i < queryList.GetSize(); i++) {
                String sTmp;
                if (commitFlag)
                    sTmp = " Commit() ";
                else
                    sTmp = " Abort() ";

                logger.Debug(sTmp + "txn: " + thisTxnId + ", Query Dump " + i + ": " + queryList.GetElement(i));
            }
    }

    //////////////////////////////////////////////////////////////////////////
    public static int GetTxnIDCnt() {
        return txnIdCount;
    }
}
