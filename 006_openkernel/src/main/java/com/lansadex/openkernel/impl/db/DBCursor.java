/*
 * Runs a prepared SQL query and hands back its rows in one of three shapes: a loaded result set, a
 * column-major 2D array, or a forward-only reader. Every path goes through DoQuery, which checks
 * the limits, picks a connection and executes the statement, returning a QueryResultSetContext
 * that holds the connection and the open JDBC result set. The Open and OpenAsInverted2DArray
 * methods build their result from that context and then release it in CleanupResources in a
 * finally block. OpenReader skips that cleanup and passes the context to the forward-only result
 * set, and it requires an open transaction.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.db.IOKDBCursor;
import com.lansadex.openkernel.db.IOKDBForwardOnlyResultSet;
import com.lansadex.openkernel.db.IOKDBResultSet;
import com.lansadex.openkernel.db.IOKDBRow;
import com.lansadex.openkernel.db.IOKDBTransaction;
import com.lansadex.openkernel.exceptions.OKInvalidParamException;
import com.lansadex.openkernel.exceptions.OKSQLException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.util.OpenCode;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DBCursor extends DBCmdBase implements IOKDBCursor
{
	/**
	 * Upper bound on the JDBC fetch size; GetFetchSize returns this whenever more than this many
	 * rows may be read.
	 */
	private static final int DEFAULT_ROW_FETCH_SIZE = 100;
    /**
     * Threshold in milliseconds for the load phase, meaning total elapsed time minus query execute
     * time, above which LogOpenPerformanceInfo logs a warning.
     */
    private static final int QUERY_LOAD_WARN = 3000;

    /**
     * Set by both constructors through InitLogger, so every method after construction can log
     * without waiting on a first query.
     */
    private IOKLogger logger = null;
	
    public DBCursor(DatabaseService dbMgr, final String queryText, int timeout)
	{
		super(dbMgr,queryText, timeout);
		InitLogger();
	}
    
    /**
     * Passes -1 as the timeout, and DoQuery only calls setQueryTimeout when ptq reports a timeout
     * other than -1.
     */
    public DBCursor(DatabaseService dbMgr, final String queryText)
    {
        super(dbMgr, queryText, -1);
        InitLogger();
    }   

    private void InitLogger()
    {
        // The logger belongs to the "OpenKernel.Database" component of the database service's log
        // service and is keyed by the runtime class.
        IOKLogService logService = dbMgr.GetLogService();
        logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), getClass());
    }

    
    public IOKDBResultSet Open(int maxRows)
    {
    	try
    	{        
	        QueryResultSetContext rsc = null;
	        IOKDBResultSet idbrs = null;
	        
	        try
	        {
	            // AdjustMaxRows maps any negative count to the 1000000 ceiling, so DoQuery's range
	            // check only rejects 0 from here.
	            maxRows = AdjustMaxRows(maxRows);
	            rsc = DoQuery(null, maxRows, -1);
	            // The load timer starts after DoQuery, so counter 2 measures building the result
	            // set, not executing the query.
	            long startLoadTime = System.currentTimeMillis();
	            idbrs = BuildDBResultSet(rsc,maxRows,-1);
	            GetDatabaseService().DoEndDBCounterMaintenance(2,startLoadTime);
	            GetDatabaseService().DoEndDBCounterMaintenance(6,0);
	            LogOpenPerformanceInfo(rsc);
	        }
	        finally
	        {
				// Runs whether the build succeeds or throws; for a non-transaction query this is
				// what returns the pooled connection.
				CleanupResources(rsc);
	        }
	        return idbrs;
    	}
    	catch(Exception exc)
    	{
    		// Checked and unchecked failures alike leave through XPException.GetInstance.
    		throw XPException.GetInstance(exc);
    	}
    }


    public IOKDBResultSet Open(int maxRows, int rowsToSkip)
    {
    	try
    	{
			QueryResultSetContext rsc = null;
	        IOKDBResultSet idbrs = null;
	        
	        try
	        {
	            maxRows = AdjustMaxRows(maxRows);
	            // Unlike the single-argument overload, the timer starts before DoQuery, so counter
	            // 2 here also covers query execution.
	            long startLoadTime = System.currentTimeMillis();
	            rsc = DoQuery(null, maxRows, rowsToSkip);
	            idbrs = BuildDBResultSet(rsc,maxRows,rowsToSkip);
	            GetDatabaseService().DoEndDBCounterMaintenance(2,startLoadTime);
	            LogOpenPerformanceInfo(rsc);
	        }
	        finally
	        {
	            CleanupResources(rsc);
	        }
	        return idbrs;
    	}
    	catch(Exception exc)
    	{
    		throw XPException.GetInstance(exc);
    	}
    }
    
    public IOKDBResultSet Open(IOKDBTransaction ptt, int maxRows)
    {
    	try
    	{
			QueryResultSetContext rsc = null;
	        IOKDBResultSet idbrs = null;
	        
	        try
	        {
	            maxRows = AdjustMaxRows(maxRows);
	            // A non-null ptt must already be open, or DoQuery throws OKSQLException; its
	            // connection stays open after cleanup because the context carries its transaction
	            // id.
	            rsc = DoQuery(ptt, maxRows, -1);
	            long startLoadTime = System.currentTimeMillis();
	            idbrs = BuildDBResultSet(rsc,maxRows,-1);
	            GetDatabaseService().DoEndDBCounterMaintenance(2,startLoadTime);
	            LogOpenPerformanceInfo(rsc);
	        }
	        finally
	        {
	            CleanupResources(rsc);
	        }
	     
	        return idbrs;
    	}
    	catch(Exception exc)
    	{
    		throw XPException.GetInstance(exc);
    	}
    }


    public IOKDBResultSet Open(IOKDBTransaction ptt, int maxRows, int rowsToSkip)
    {
    	try
    	{
			QueryResultSetContext rsc = null;
	        IOKDBResultSet idbrs = null;
	        
	        try
	        {
	            maxRows = AdjustMaxRows(maxRows);
	            rsc = DoQuery(ptt, maxRows, rowsToSkip);
	            long startLoadTime = System.currentTimeMillis();
	            idbrs = BuildDBResultSet(rsc,maxRows,rowsToSkip);
	            GetDatabaseService().DoEndDBCounterMaintenance(2,startLoadTime);
	            LogOpenPerformanceInfo(rsc);
	        }
	        finally
	        {
	            CleanupResources(rsc);
	        }
	     
	        return idbrs;
    	}
    	catch(Exception exc)
    	{
    		throw XPException.GetInstance(exc);
    	}
    }

    /**
     * Same flow as Open(int), but the loaded rows are turned into a column-major array before the
     * context is cleaned up.
     */
    public Object[][] OpenAsInverted2DArray(int maxRows)
    {
    	try
    	{
			QueryResultSetContext rsc = null;
			Object[][] rsAs2DArray = (Object[][])null;
			
	        try
	        {
	            maxRows = AdjustMaxRows(maxRows);
	            rsc = DoQuery(null, maxRows, -1);
	            long startLoadTime = System.currentTimeMillis();
	            IOKDBResultSet idbrs = BuildDBResultSet(rsc,maxRows,-1);
	            // Conversion happens inside the try, so the result set is fully read before
	            // CleanupResources closes the underlying JDBC objects.
	            rsAs2DArray = ConvertRSInto2DArray(idbrs);
	            GetDatabaseService().DoEndDBCounterMaintenance(2,startLoadTime);
	            LogOpenPerformanceInfo(rsc);
	        }
	        finally
	        {
	            CleanupResources(rsc);
	        }
	     
	        return rsAs2DArray;
    	}
    	catch(Exception exc)
    	{
    		throw XPException.GetInstance(exc);
    	}
    }


    public Object[][] OpenAsInverted2DArray(int maxRows, int rowsToSkip)
    {
    	try
    	{
            Object[][] rsAs2DArray = (Object[][])null;
            QueryResultSetContext rsc = null;
            
            try
            {
                maxRows = AdjustMaxRows(maxRows);
                rsc = DoQuery(null, maxRows, rowsToSkip);
                long startLoadTime = System.currentTimeMillis();
                IOKDBResultSet idbrs = BuildDBResultSet(rsc,maxRows,rowsToSkip);
                rsAs2DArray = ConvertRSInto2DArray(idbrs);
                GetDatabaseService().DoEndDBCounterMaintenance(2,startLoadTime);
                LogOpenPerformanceInfo(rsc);
            }
            finally
            {
                CleanupResources(rsc);
            }
         
            return rsAs2DArray;
        }
        catch(Exception exc)
        {
            throw XPException.GetInstance(exc);
        }
    }
    
    
    public Object[][] OpenAsInverted2DArray(IOKDBTransaction ptt, int maxRows)
    {
    	try
    	{
			Object[][] rsAs2DArray = (Object[][])null;
			QueryResultSetContext rsc = null;
			
	        try
	        {
	            maxRows = AdjustMaxRows(maxRows);
	            rsc = DoQuery(ptt, maxRows, -1);
	            long startLoadTime = System.currentTimeMillis();
	            IOKDBResultSet idbrs = BuildDBResultSet(rsc,maxRows,-1);
	            rsAs2DArray = ConvertRSInto2DArray(idbrs);
	            GetDatabaseService().DoEndDBCounterMaintenance(2,startLoadTime);
	            LogOpenPerformanceInfo(rsc);
	        }
	        finally
	        {
	            CleanupResources(rsc);
	        }
	     
	        return rsAs2DArray;
    	}
    	catch(Exception exc)
    	{
    		throw XPException.GetInstance(exc);
    	}
    }


    public Object[][] OpenAsInverted2DArray(IOKDBTransaction ptt, int maxRows, int rowsToSkip)
    {
    	try
    	{
			Object[][] rsAs2DArray = (Object[][])null;
			QueryResultSetContext rsc = null;
			
	        try
	        {
	            maxRows = AdjustMaxRows(maxRows);
	            rsc = DoQuery(ptt, maxRows, rowsToSkip);
	            long startLoadTime = System.currentTimeMillis();
	            IOKDBResultSet idbrs = BuildDBResultSet(rsc,maxRows,rowsToSkip);
	            rsAs2DArray = ConvertRSInto2DArray(idbrs);
	            GetDatabaseService().DoEndDBCounterMaintenance(2,startLoadTime);
	            LogOpenPerformanceInfo(rsc);
	        }
	        finally
	        {
	            CleanupResources(rsc);
	        }
	     
	        return rsAs2DArray;
    	}
    	catch(Exception exc)
    	{
    		throw XPException.GetInstance(exc);
    	}
    }

    public IOKDBForwardOnlyResultSet OpenReader(IOKDBTransaction ptt)
    {
        try
        {
            // A forward-only reader keeps its result set open after returning, so it must run on a
            // caller-owned transaction connection rather than a pooled one that cleanup would
            // close.
            CheckNullTxn(ptt);
            
            // No CleanupResources here: the context with its live ResultSet is handed to
            // DBForwardOnlyResultSet and stays open after this method returns.
            QueryResultSetContext rsc = DoQuery(ptt, 1000000,-1); // TODO: remove hardcoded max
            
            IOKDBForwardOnlyResultSet fsrs = new DBForwardOnlyResultSet(rsc, 0);

            LogQueryOnlyPerformanceInfo(rsc);
            
            return fsrs;
        }
        catch (Exception exc)
        {
            throw XPException.GetInstance(exc);
        }

    }


    public IOKDBForwardOnlyResultSet OpenReader(IOKDBTransaction ptt, int rowsToSkip)
    {
        try
        {
            CheckNullTxn(ptt);

            QueryResultSetContext rsc = DoQuery(ptt, 1000000,rowsToSkip); // TODO:  Remove hardcoded max
            
            // rowsToSkip goes both to DoQuery, where it raises the statement row cap, and to the
            // reader.
            IOKDBForwardOnlyResultSet fsrs = new DBForwardOnlyResultSet(rsc, rowsToSkip);

            LogQueryOnlyPerformanceInfo(rsc);
            
            return fsrs;
        }
        catch (Exception exc)
        {
            throw XPException.GetInstance(exc);
        }
    }


    private void LogQueryOnlyPerformanceInfo(QueryResultSetContext rsc)
    {
        if ((logger != null) && logger.IsDebugEnabled())
        {
            // Holds because both OpenReader overloads pass CheckNullTxn first, so DoQuery assigned
            // a real transaction id.
            OpenCode.Assert(rsc.GetTxnID() != -1, "OpenReader txn id null");
            
            logger.Debug("OpenReader() query: " + rsc.GetQueryText()
                + ", txn: " + rsc.GetTxnID()
                + ", ms: " + rsc.GetQueryExecuteElapsedTime());            
        }
        //TODO:  log warning on excessive query only time?
    }

    
	/**
	 * Closes the result set through the base class and, only for a query run without a
	 * transaction, closes the connection so the pool gets it back. A transaction's connection is
	 * left for the transaction to finish.
	 */
	private void CleanupResources(QueryResultSetContext rsc)
	{
		if (rsc == null)
		{
			return;
		}
		
		CloseResultSet(rsc);
	
		if (rsc.GetTxnID() == -1)
		{
		    // try to rollback, returning connection to the pool, if connection not already closed
            try
            {
                DBConnection dbConn = rsc.GetDBConnection();
                // Skips the close when the connection is already gone or closed, for example after
                // DoQuery's own error cleanup.
                if ((dbConn.getConnection() != null) && (dbConn.getConnection().isClosed() == false))
                {
                    // The service flag chooses the argument to closeWithOptionalRollback: false
                    // when the pool rollback optimization is on, true otherwise.
                    if (dbMgr.IsConnectionPoolRollbackOptimization())
                    {
                        try
                        {
                            dbConn.closeWithOptionalRollback(false);
                        }
                        catch (SQLException ex)
                        {
                            logger.Warn(ex, "Exception performing transaction rollback (connection pool optimization)");
                        }                            
                    }
                    else
                    {                      
                        try
                        {
                            dbConn.closeWithOptionalRollback(true);
                        }
                        catch (SQLException ex)
                        {
                            logger.Warn(ex, "Exception performing transaction rollback (connection pool)");
                        }                                                       
                    }       
                }
            }
            catch (Exception ignored)
            {
            }            	
		}
	}
	
    /**
     * Validates the limits, picks the connection, prepares and executes the statement, and returns
     * a context that owns the open ResultSet. On any failure it closes what it opened before
     * rethrowing.
     */
    private QueryResultSetContext DoQuery(IOKDBTransaction ptt, int maxRows, int rowsToSkip)
    {
        // Accepted ranges: rowsToSkip from -1 (no skip) to 100000, and maxRows either -1 or from 1
        // to 1000000. Zero rows is rejected.
        if ((rowsToSkip > 100000)
            || (rowsToSkip < -1)
            || (maxRows == 0)
            || (maxRows < -1)
            || (maxRows > 1000000))
        {
            throw new OKInvalidParamException("Open() invalid maxRows or rowsToSkip parameter");
        }

        boolean isTxn = (ptt != null);
        // The cast means any transaction passed in must be a DBTransaction, or a
        // ClassCastException is wrapped below as OKSQLException.
        if (isTxn && (((DBTransaction)ptt).IsOpen() == false))
        {
            throw new OKSQLException(
                "Either IOKDBTransaction.Begin() not performed prior to Open(), or operation requested on closed transaction"
                + GetQueryText());
        }

        // -1 marks a pooled, non-transaction query, and CleanupResources and the log methods
        // branch on that value.
        int txnId = isTxn ? ((DBTransaction)ptt).GetTxnId() : -1;
        QueryResultSetContext resultSetInfo = null;
        ResultSet rs = null;
        DBPreparedStatement dbStmt = null;

        boolean bException = false;
        DBConnection dbConn = null;
        try
        {
            // Counter 1 is closed by DoEndDBCounterMaintenance(1, GetStartTime()) after
            // executeQuery, and its elapsed time becomes the context's execute time.
            StartDBCounterMaintenance(1);

            if (isTxn)
            {
                // use transaction connection
                dbConn = ((DBTransaction)ptt).GetDBConnection();
            }
            else
            {
                // get connection from database pool
                dbConn = dbMgr.GetConnection();
            }

            dbStmt = BuildPreparedStatement(dbConn, ptq);
            // Example: rowsToSkip 20 and maxRows 30 give a fetch size of 50, one round trip;
            // rowsToSkip 20 and maxRows 200 give 100.
            dbStmt.setFetchSize(GetFetchSize(rowsToSkip, maxRows));

            int localMaxRows = maxRows;
            if (rowsToSkip == -1)
            {
                localMaxRows = maxRows;
            }
            else
            {
                // Skipped rows still come back from the driver, so the cap covers both: maxRows 50
                // with rowsToSkip 20 gives setMaxRows(70).
                localMaxRows += rowsToSkip;
            }

            if (ptq.GetTimeout() != -1)
            {
                dbStmt.setQueryTimeout(ptq.GetTimeout());
            }
            dbStmt.setMaxRows(localMaxRows);

            rs = dbStmt.executeQuery();
            long elapsedTime = GetDatabaseService().DoEndDBCounterMaintenance(1,GetStartTime());

            resultSetInfo = new QueryResultSetContext(GetDatabaseService(), dbConn, rs, GetQueryText(), txnId, elapsedTime);
        }
        catch (OKSQLException ex)
        {
            // rethrow the exception (without adding another layer of exception info, making it difficult to handle)
            bException = true;
            // Already in the module's exception type, so it is rethrown as is rather than wrapped
            // a second time.
            throw ex;
        }
        catch (Exception ex)
        {
            bException = true;

            // Only genuine SQLExceptions get the detailed dump with query text and arguments;
            // everything else is just wrapped.
            if (ex instanceof SQLException)
                DumpSQLExceptionInfo(dbMgr, ex, GetQueryText(), GetQueryArgs());

            // The transaction id is put into the exception only when a transaction was supplied.
            if (isTxn)
                throw new OKSQLException(ex,txnId,GetQueryText());
            throw new OKSQLException(ex,GetQueryText());
        }
        finally
        {
            // On success, nothing is closed here: the ResultSet, statement and connection stay
            // live inside the returned context.
            if (bException)
            {
                if (rs != null)
                {
                    try
                    {
                        rs.close();
                        rs = null;
                    }
                    catch (SQLException ignored)
                    {
                    }
                }
                if (dbStmt != null)
                {
                    try
                    {
                        dbStmt.close();
                        dbStmt = null;
                    }
                    catch (SQLException ignored)
                    {
                    }
                }
                // Only a pooled connection is closed; a transaction's connection belongs to the
                // transaction and must stay open for its later statements.
                if (ptt == null && dbConn != null)
                {
                    try
                    {
                        dbConn.close();
                        dbConn = null;
                    }
                    catch (SQLException ignored)
                    {
                    }
                }
            }
        }

        return resultSetInfo;
    }

    
	protected void LogOpenPerformanceInfo(QueryResultSetContext rsc)
	{
		// Uses the logger without a null check, which relies on the constructors having set it.
		if (logger.IsDebugEnabled())
		{
			if (rsc.GetTxnID() != -1)
			{
				logger.Debug("Open() loaded " + rsc.GetNumRowsLoaded() + " rows, txn: " + rsc.GetTxnID()
						 + ", query execute ms: " + rsc.GetQueryExecuteElapsedTime() + ", total ms (including load): " + rsc.GetQueryTotalElapsedTime());
			}
			else
			{
				logger.Debug("Open() loaded " + rsc.GetNumRowsLoaded() + " rows, query execute ms: " + rsc.GetQueryExecuteElapsedTime()
						 + ", total ms (including load): " + rsc.GetQueryTotalElapsedTime());
			}			
		}
        
        // Example: execute 500 ms and total 4000 ms give a 3500 ms load, which is over 3000, so
        // the warning fires. The execute time alone never triggers it.
        if (logger.IsWarnEnabled() && ((rsc.GetQueryTotalElapsedTime() - rsc.GetQueryExecuteElapsedTime()) > QUERY_LOAD_WARN))
        {
            logger.Warn("Query {0} required more than {1} ms to load {2} rows",  
                    rsc.GetQueryText(), (long) QUERY_LOAD_WARN, rsc.GetNumRowsLoaded());
        }
	}


    private static int GetFetchSize(int rowsToSkip, int maxRows)
    {
        // The sum is taken as given, so with rowsToSkip -1 and maxRows 50 it yields 49.
        if (rowsToSkip + maxRows > DEFAULT_ROW_FETCH_SIZE)
        {
            return DEFAULT_ROW_FETCH_SIZE;
        }

        // otherwise, fetch all rows in 1 round
        return rowsToSkip + maxRows;
    }

    
	@Override
	int AdjustMaxRows(int maxRows)
	{
        // Negative means unlimited and becomes the 1000000 ceiling DoQuery allows; 0 passes
        // through unchanged and DoQuery then rejects it.
        return ((maxRows < 0) ? 1000000 : maxRows);
	}
	
    /**
     * Turns rows into a column-major array: 3 rows of 2 columns give returnArray[2][3], with
     * returnArray[c][r] holding row r, column c. An empty set yields a 0x0 array.
     */
    private static Object[][] ConvertRSInto2DArray(IOKDBResultSet rs)
    {
        if (rs.IsEmpty())
        {
            Object[][] emptyArray = new Object[0][0];
            return emptyArray;
        }
        IOKDBRow row = rs.GetRow(0);
        // The column count comes from the first row alone, so every row is expected to have at
        // least that many columns.
        int totalCols = row.GetNumColumns();
        int totalRows = rs.GetNumRows();
        
        Object[][] returnArray = new Object[totalCols][totalRows];
        
        for (int rowIndex = 0; rowIndex < totalRows; rowIndex++)
        {
            row = rs.GetRow(rowIndex);
            for (int colIndex = 0; colIndex < totalCols; colIndex++)
            {
                // Change Double to Float before adding to the dynamic.
                if (row.GetColumn(colIndex) instanceof Double)
                {
                    float fval = (float)((Double)(row.GetColumn(colIndex))).doubleValue();
                    returnArray[colIndex][rowIndex] = new Float(fval);        
                }
                else
                {
                    returnArray[colIndex][rowIndex] = row.GetColumn(colIndex);
                }
            }    

        }
        return returnArray;    
    }

    private void CheckNullTxn(IOKDBTransaction ptt)
    {
        // A null transaction is rejected up front, before DoQuery could fall back to a pooled
        // connection.
        if (ptt == null)
        {
            throw new OKInvalidParamException("IOKDBTransaction parameter cannot be null");
        }
    }

}
