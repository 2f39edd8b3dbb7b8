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
	
    private static final boolean queryDumpEnabled = true;

    // pointr to db connection mgr.
    private DatabaseService dbSrv;	

    // the db connection.
    private DBConnection conn = null;

    // txn state machine
    private boolean opened = false;

    // identifying static ID.
    private static int txnIdCount = 1;
    // our ID
    private int thisTxnId;

    // time txn start/stop
    private long txnStartTime = -1;// in milliseconds

    // manage query history/dump
    private XPArrayList queryList;

    // CTOR.
    public DBTransaction( DatabaseService dbMgr ) {
        this( dbMgr, ++txnIdCount );
    }

    public DBTransaction( DatabaseService dbMgr, int id ) {
    	try
    	{ 
    		IOKLogService logService = dbMgr.GetLogService();
    		logger = logService.GetLogger(logService.GetComponent(DBUtils.LOG_COMPONENT_DATABASE), this.getClass());
    	} 
    	catch( OKLogInvalidNameException okline){}
    	
    	dbSrv = dbMgr;
    	queryList = new XPArrayList();
    	conn = dbMgr.GetConnection();
    	thisTxnId = id;
    }

    DBConnection GetDBConnection() {
		OpenCode.Assert((conn != null), "Connection null");
        return conn;
    }

    public boolean IsOpen() {
        return opened;
    }

    /**
	 * default txn isolation that our DB exec code sets are: if SQL Server, == 1 (READ_UNCOMMITTED). If
	 * Oracle == 2 (READ_COMMITTED)...
	 */
    public boolean Begin(int isolationLevel) {
        try {
            if (conn == null) {
				OpenCode.Assert((conn != null), "Transaction null");
            }
			try
			{

				// Calling Begin() while a txn is open is only logged.
				if (opened)
				{
					logger.Error("Transaction begin() called when txn: {0} already in progress.", thisTxnId);
				}
				else
				{
					try {
						if (conn.getTransactionIsolation() != isolationLevel)
							conn.setTransactionIsolation(isolationLevel);
					} catch (SQLException ex1) {
						logger.Error(ex1, "Begin setTransactionIsolation() exception, txn id: " + thisTxnId);
						throw ex1;
					}

					txnStartTime = System.currentTimeMillis();

					conn.setAutoCommit(false);
					opened = true;

					if (logger.IsInfoEnabled())
						logger.Info("Begin, isolation level: " + isolationLevel + ", txn: " + thisTxnId);
				}

			} catch (SQLException ex) {
				throw new OKDBException("Begin transaction exception, id: " + thisTxnId, ex);
			}

            return opened;

        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public boolean Begin() {
        try {
            return Begin(GetDefaultTxnISO());
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    static final int SQLSERVER_DEFAULT_ISOLATION_LEVEL = 1;
    static final int ORACLE_DEFAULT_ISOLATION_LEVEL = 2;

    private int GetDefaultTxnISO() {
		return (dbSrv.IsMSSQL()) ? SQLSERVER_DEFAULT_ISOLATION_LEVEL
				: ORACLE_DEFAULT_ISOLATION_LEVEL;
    }

    // Finishing.
    public void Commit() {
        try {
            try {
                conn.commit();

                if (queryDumpEnabled) {
                    DumpQueryList(true);
                }
            } catch (SQLException ex) {
                try {
                    // try to help, but can't do much else.
                    if (conn != null) {
                        conn.rollback();
                    }
                } catch (SQLException ex2) {
                    logger.Info(ex2, "Connection rollback (after commit failure) exception: "
                            + thisTxnId);
                }

				throw new OKDBException("Commit() exception, txn: " + thisTxnId + ", ex: " + ex);
            } finally {
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException ex1) {
                        logger.Info(ex1, "Connection close exception: " + thisTxnId);
                    }
                }

                // do all our maintainence/decommission. If user tried to
                // reuse prepared stmts after a commit, they'll get an excp.
                conn = null;

                // even if we failed to commit, they need to assume txn is lost.
                opened = false;

                // clean up if needed.
                queryList = null;

                // close txn stats (5: transaction operation counter).
                if (txnStartTime != -1) {
					long elapsedTime = dbSrv.DoEndDBCounterMaintenance(5, txnStartTime, 0);
					if (logger.IsInfoEnabled())
						logger.Info("Commit txn: {0}, elapsed time: {1} ms", thisTxnId, elapsedTime);
                    txnStartTime = -1;
                }
            }

        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }	// end of Commit().

    public void Abort() {
        try {
            try {
                // rollback may fail silently if connection is dead/gone
                if (conn != null && !conn.isClosed()) {
                    if (queryDumpEnabled) {
                        DumpQueryList(false);
                    }
                    conn.rollback();
                }

                if (logger.IsInfoEnabled())
                	logger.Info("Abort txn: " + thisTxnId);

            } catch (SQLException ex) {
				throw new OKDBException("Abort() exception, txn: " + thisTxnId + ", ex: " + ex);
            } finally {
                if (conn != null) {
                    try {
                        conn.close();

                        // close txn stats (5: transaction operation counter).
                        if (txnStartTime != -1) {
							dbSrv.DoEndDBCounterMaintenance(5, txnStartTime, 0);
                            txnStartTime = -1;
                        }
                    } catch (SQLException ex1) {
                        logger.Info(ex1, "Connection close exception: " + thisTxnId);
                    }
                }

                // do all our maintainence/decommission. If user tried to
                // reuse prepared stmts after an abort, they'll get an excp.
                conn = null;

                // the txn is lost.
                opened = false;

                // clean up if needed.
                queryList = null;
            }
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }	// end of Abort().

    int GetTxnId() {
        return thisTxnId;
    }

    synchronized void AddToQueryList(String queryText) {
        queryList.Add(queryText);
    }

    void DumpQueryList(boolean commitFlag) {
		if (logger.IsDebugEnabled())
		{
			for (int i = 0; i < queryList.GetSize(); i++)
			{
				String sTmp = (commitFlag) ? (" Commit() ") : (" Abort() ");
				logger.Debug(sTmp + "txn: " + thisTxnId + ", Query Dump " + i + ": "
						+ queryList.GetElement(i));
			}
		}
    }	// end of DumpQueryList().

    public static int GetTxnIDCnt() {
        return txnIdCount;
    }

   
} // end of class DBTransaction.
