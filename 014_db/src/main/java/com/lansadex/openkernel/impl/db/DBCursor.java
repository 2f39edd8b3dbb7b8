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
	static final private int			DEFAULT_ROW_FETCH_SIZE = 100; // JDBC fetch size for most queries
	static final private int			QUERY_LOAD_WARN = 3000;	  // if load time exceeds this, emit a warning

   private IOKLogger					logger = null;

	// constructors
	/**
	* Package constructor - not to be referenced by developers.
	*/
	public DBCursor(DatabaseService dbMgr, String queryText, int timeout)
	{
		super(dbMgr, queryText, timeout);
		InitLogger();
	}

	/**
	* Package constructor - not to be referenced by developers.
	*/
	public DBCursor(DatabaseService dbMgr, String queryText)
	{
		super(dbMgr, queryText, -1);
		InitLogger();
	}

	private void InitLogger()
	{
      IOKLogService logService = dbMgr.GetLogService();
      logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), this.getClass());
	}

	/**
	* Builds and loads the result set.
	*
	* @param maxRows The maximum number of rows to fetch (starting at row 0, or in the case
	* where <i>rowsToSkip</i> is specified, (rowsToSkip+1)). Specify -1 to indicate all
	* rows matching the query should be fetched.
	* @return An IOKDBResultSet object which represents the result set of the query.
	* @throws OKInvalidParamException  If maxRows is invalid.
	* @throws XPException  For error condition.
	*/
	public IOKDBResultSet Open(int maxRows)
	{
		try
		{
			IOKDBResultSet idbrs = null;
			QueryResultSetContext rsc = null;

			try
			{
				maxRows = AdjustMaxRows(maxRows);
				rsc = DoQuery(null, maxRows, -1);						// execute the query, return results

				// the load time of the result set is recorded separately from the query execute time
				long startLoadTime = System.currentTimeMillis();
				idbrs = BuildDBResultSet(rsc, maxRows, -1);				// build DBResultSet obj from result
							// log results
				(GetDatabaseService()).DoEndDBCounterMaintenance(2, startLoadTime, 0);
				LogOpenPerformanceInfo(rsc);
			}
			finally
			{
				CleanupResources(rsc);
			}

			return idbrs;
		}
		catch (Exception exc)
		{
			throw XPException.GetInstance(exc);
		}
	}

	/**
	* Builds and loads the result set, skipping rows specified by rowsToSkip.
	*
	* @param maxRows The maximum number of rows to fetch (starting at row 0, or in the case
	* where rowsToSkip is specified, (rowsToSkip+1)).
	* @param rowsToSkip  The number of rows to skip (throw away).
	* @return An IOKDBResultSet object which represents the result set of the query. An empty
	* based ResultSet if no rows could be loaded.
	* @throws OKInvalidParamException  If maxRows or rowsToSkip is invalid.
	* @throws XPException  For error condition.
	*/
	public IOKDBResultSet Open(int maxRows, int rowsToSkip)
	{
		try
		{
			IOKDBResultSet idbrs = null;
			QueryResultSetContext rsc = null;

			try
			{
				maxRows = AdjustMaxRows(maxRows);
				long startLoadTime = System.currentTimeMillis();
				rsc = DoQuery(null, maxRows, rowsToSkip);				// execute the query, return results
				idbrs = BuildDBResultSet(rsc, maxRows, rowsToSkip);	// build DBResultSet obj from result
				(GetDatabaseService()).DoEndDBCounterMaintenance(2, startLoadTime, 0);
				LogOpenPerformanceInfo(rsc);
			}
			finally
			{
				CleanupResources(rsc);
			}

			return idbrs;
		}
		catch (Exception exc)
		{
			throw XPException.GetInstance(exc);
		}
	}

	/**
	* Builds and loads the result set for the given transaction.
	* @see com.lansadex.openkernel.db.IOKDBTransaction IOKDBTransaction
	*
	* @param ptt The transaction for the operation.
	* @param maxRows The maximum number of rows to fetch (starting at row 0). Specify -1 to
	* indicate all rows matching the query should be fetched.
	* @return An IOKDBResultSet object which represents the result set of the query.
	* @throws OKInvalidParamException  If maxRows is invalid.
	* @throws XPException  For general exception.
	*/
	public IOKDBResultSet Open(IOKDBTransaction ptt, int maxRows)
	{
		try
		{
			IOKDBResultSet idbrs = null;
			QueryResultSetContext rsc = null;

			try
			{
				maxRows = AdjustMaxRows(maxRows);
				rsc = DoQuery(ptt, maxRows, -1);							// execute the query, return results
				long startLoadTime = System.currentTimeMillis();
				idbrs = BuildDBResultSet(rsc, maxRows, -1);			// build DBResultSet obj from result
				GetDatabaseService().DoEndDBCounterMaintenance(2, startLoadTime, 0);
				LogOpenPerformanceInfo(rsc);
			}
			finally
			{
				CleanupResources(rsc);
			}

			return idbrs;
		}
		catch (Exception exc)
		{
			throw XPException.GetInstance(exc);
		}
	}

	/**
	* Builds and loads the result set for the given transaction, skipping rows specified by rowsToSkip.
	* @see com.lansadex.openkernel.db.IOKDBTransaction IOKDBTransaction
	*
	* @param ptt The transaction for the operation.
	* @param maxRows The maximum number of rows to fetch (starting at row 0, or in the case
	* where rowsToSkip is specified, (rowsToSkip+1)).
	* @param rowsToSkip  The number of rows to skip (throw away).
	* @return An IOKDBResultSet object which represents the result set of the query.
	* @throws OKInvalidParamException  If maxRows or rowsToSkip is invalid.
	* @throws XPException  For general exception.
	*/
	public IOKDBResultSet Open(IOKDBTransaction ptt, int maxRows, int rowsToSkip)
	{
		try
		{
			IOKDBResultSet idbrs = null;
			QueryResultSetContext rsc = null;

			try
			{
				maxRows = AdjustMaxRows(maxRows);
				rsc = DoQuery(ptt, maxRows, rowsToSkip);
				long startLoadTime = System.currentTimeMillis();
				idbrs = BuildDBResultSet(rsc, maxRows, rowsToSkip);
				(GetDatabaseService()).DoEndDBCounterMaintenance(2, startLoadTime, 0);
				LogOpenPerformanceInfo(rsc);
			}
			finally
			{
				CleanupResources(rsc);
			}

			return idbrs;
		}
		catch (Exception exc)
		{
			throw XPException.GetInstance(exc);
		}
	}

	/**
	* Builds and loads a 2D array (Object[col][row]) for a given 'maxRows' starting at row 0.
	*
	* @param maxRows The maximum number of rows to fetch (starting at row 0). Specify -1 to
	* indicate all rows matching the query should be fetched.
	* @return A 2D array of objects, organized in columns. Each column array contains objects
	* of the same type, possibly all null.
	* Double types are converted to the Float datatype.
	* An empty array is returned if the query returned no rows. Column name metadata is not returned.
	* @throws OKInvalidParamException  If maxRows is invalid.
	* @throws XPException  For error condition.
	*/
	public Object[][] OpenAsInverted2DArray(int maxRows)
	{
		try
		{
			QueryResultSetContext rsc = null;
			IOKDBResultSet idbrs = null;
			Object[][] rsAs2DArray = null;

			try
			{
				maxRows = AdjustMaxRows(maxRows);
				rsc = DoQuery(null, maxRows, -1);

				long startLoadTime = System.currentTimeMillis();
				idbrs = BuildDBResultSet(rsc, AdjustMaxRows(maxRows), -1);
				rsAs2DArray = ConvertRSInto2DArray(idbrs);
				(GetDatabaseService()).DoEndDBCounterMaintenance(2, startLoadTime, 0);
				LogOpenPerformanceInfo(rsc);
			}
			finally
			{
				CleanupResources(rsc);
			}

			return rsAs2DArray;
		}
		catch (Exception exc)
		{
			throw XPException.GetInstance(exc);
		}
	}

   /**
	* Builds and loads a 2D array (Object[col][row]) for a given 'maxRows', skipping rows specified by
	* by rowsToSkip.
	*
	* @param maxRows The maximum number of rows to fetch (starting at row 0). Specify -1 to
	* indicate all rows matching the query should be fetched.
	* @param rowsToSkip  The number of rows to skip (throw away).
	* @return A 2D array of objects, organized in columns. Each column array contains objects
	* of the same type, possibly all null.
	* Double types are converted to the Float datatype.
	* An empty array is returned if the query returned no rows. Column name metadata is not returned.
	* @throws OKInvalidParamException  If maxRows is invalid.
	* @throws XPException  For error condition.
	*/
	public Object[][] OpenAsInverted2DArray(int maxRows, int rowsToSkip)
	{
		try
		{
			Object[][] rsAs2DArray = null;
			QueryResultSetContext rsc = null;
			IOKDBResultSet idbrs = null;

			try
			{
				maxRows = AdjustMaxRows(maxRows);
				rsc = DoQuery(null, maxRows, rowsToSkip);
				long startLoadTime = System.currentTimeMillis();
				idbrs = BuildDBResultSet(rsc, maxRows, rowsToSkip);
				rsAs2DArray = ConvertRSInto2DArray(idbrs);
				(GetDatabaseService()).DoEndDBCounterMaintenance(2, startLoadTime, 0);
				LogOpenPerformanceInfo(rsc);
			}
			finally
			{
				CleanupResources(rsc);
			}

			return rsAs2DArray;
		}
		catch (Exception exc)
		{
			throw XPException.GetInstance(exc);
		}
	}

	/**
	* Builds and loads a 2D array (Object[col][row]) for a given 'maxRows' starting at row 0 for the
	* specified transaction.
	*
	* @param ptt The transaction for the operation.
	* @param maxRows The maximum number of rows to fetch (starting at row 0). Specify -1 to
	* indicate all rows matching the query should be fetched.
	* @return A 2D array of objects, organized in columns. Each column array contains objects
	* of the same type, possibly all null.
	* Double types are converted to the Float datatype.
	* An empty array is returned if the query returned no rows. Column name metadata is not returned.
	* @throws OKInvalidParamException  If maxRows is invalid.
	* @throws XPException  For general exception.
	*/
	public Object[][] OpenAsInverted2DArray(IOKDBTransaction ptt, int maxRows)
	{
		try
		{
			Object[][] rsAs2DArray = null;
			QueryResultSetContext rsc = null;
			IOKDBResultSet idbrs = null;

			try
			{
				maxRows = AdjustMaxRows(maxRows);
				rsc = DoQuery(ptt, maxRows, -1);
				long startLoadTime = System.currentTimeMillis();
				idbrs = BuildDBResultSet(rsc, maxRows, -1);
				rsAs2DArray = ConvertRSInto2DArray(idbrs);
				(GetDatabaseService()).DoEndDBCounterMaintenance(2, startLoadTime, 0);
				LogOpenPerformanceInfo(rsc);
			}
			finally
			{
				CleanupResources(rsc);
			}

			return rsAs2DArray;
		}
		catch (Exception exc)
		{
			throw XPException.GetInstance(exc);
		}
	}

	/**
	* Builds and loads a 2D array (Object[col][row]) for a given 'maxRows' for the given 
	* transaction, skipping rows specified by rowsToSkip.
	*
	* @param ptt The transaction for the operation.
	* @param maxRows The maximum number of rows to fetch (starting at row 0). Specify -1 to
	* indicate all rows matching the query should be fetched.
	* @param rowsToSkip  The number of rows to skip (throw away).
	* @return A 2D array of objects, organized in columns. Each column array contains objects
	* of the same type, possibly all null.
	* Double types are converted to the Float datatype.
	* An empty array is returned if the query returned no rows. Column name metadata is not returned.
	* @throws OKInvalidParamException  If maxRows is invalid.
	* @throws XPException  For error condition.
	*/
	public Object[][] OpenAsInverted2DArray(IOKDBTransaction ptt, int maxRows, int rowsToSkip)
	{
		try
		{
			Object[][] rsAs2DArray = null;
			QueryResultSetContext rsc = null;
			IOKDBResultSet idbrs = null;

			try
			{
				maxRows = AdjustMaxRows(maxRows);
				rsc = DoQuery(ptt, maxRows, rowsToSkip);
				long startLoadTime = System.currentTimeMillis();
				idbrs = BuildDBResultSet(rsc, maxRows, rowsToSkip);
				rsAs2DArray = ConvertRSInto2DArray(idbrs);
				(GetDatabaseService()).DoEndDBCounterMaintenance(2, startLoadTime, 0);
				LogOpenPerformanceInfo(rsc);
			}
			finally
			{
				CleanupResources(rsc);
			}

			return rsAs2DArray;
		}
		catch (Exception exc)
		{
			throw XPException.GetInstance(exc);
		}
	}

	/**
	* Builds the result set, but does not fetch any rows until the cursor is moved.
	*
	* @param ptt The transaction for the operation.
	* @return An #IOKDBForwardOnlyResultSet object which represents the result set of the query.
	* @throws OKInvalidParamException  If ptt is null.
	* @throws XPException  For error condition.
	*/
	public IOKDBForwardOnlyResultSet OpenReader(IOKDBTransaction ptt)
	{
		try
		{
			CheckNullTxn(ptt);
			QueryResultSetContext rsc = DoQuery(ptt, 1000000, -1);						// execute the query
			IOKDBForwardOnlyResultSet fsrs = new DBForwardOnlyResultSet(rsc, 0);
			LogQueryOnlyPerformanceInfo(rsc);
			return fsrs;
		}
		catch (Exception exc)
		{
			throw XPException.GetInstance(exc);
		}
	}

	/**
	* Builds the result set, skipping rows specified by rowsToSkip,
	* but does not fetch any rows until the cursor is moved.
	*
	* @param ptt The transaction for the operation.
	* @param rowsToSkip  The number of rows to skip (throw away).
	* @return An #IOKDBForwardOnlyResultSet object which represents the result set of the query.
	* @throws OKInvalidParamException  If ptt is null or rowsToSkip is invalid.
	* @throws XPException  For error condition.
	*/
	public IOKDBForwardOnlyResultSet OpenReader(IOKDBTransaction ptt, int rowsToSkip)
	{
		try
		{
			CheckNullTxn(ptt);
			QueryResultSetContext rsc = DoQuery(ptt, 1000000, rowsToSkip);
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
      if (logger != null && logger.IsInfoEnabled())
      {
	      OpenCode.Assert(rsc.GetTxnID()!=-1, "OpenReader txn id null");
	      logger.Info(new StringBuffer().append("OpenReader() query: ").append(rsc.GetQueryText()).append(", txn: ").append(rsc.GetTxnID()).append(", ms: ").append(rsc.GetQueryExecuteElapsedTime()).toString());
      }
   }

	// close any resources associated with the QueryResultSetContext,
	// and return the connection to the pool if necessary.
	private void CleanupResources(QueryResultSetContext rsc)
	{
		if (rsc == null)
			return;

		CloseResultSet(rsc);
		// if rsc TxnID is -1, dbConn corresponds to a connection pool connection
		if (rsc.GetTxnID()==-1)
		{
			try
			{
				DBConnection dbConn = rsc.GetDBConnection();
				if (dbConn.getConnection()!=null && !dbConn.getConnection().isClosed())
				{
					if (dbMgr.IsConnectionPoolRollbackOptimization())
					{
						try
						{
							dbConn.closeWithOptionalRollback(false);
						}
						catch(SQLException rollbackException)
						{
							logger.Warn(rollbackException, "Exception performing transaction rollback (connection pool optimization)");
						}
					}
					else
					{
						// transient txn - close with explicit rollback
						try
						{
							dbConn.closeWithOptionalRollback(true);
						}
						catch(SQLException rollbackException)
						{
							logger.Warn(rollbackException, "Exception performing transaction rollback (connection pool)");
						}
					}
				}
			}
			catch (Exception ignored)
			{
			}
		}

	}

	// execute the query and return its result set context
	private QueryResultSetContext DoQuery(IOKDBTransaction ptt, int maxRows, int rowsToSkip)
	{
		QueryResultSetContext resultSetInfo;
		if (rowsToSkip > 100000 || rowsToSkip < -1 ||
			maxRows == 0 || maxRows < -1 || maxRows > 1000000)
			throw new OKInvalidParamException("Open() invalid maxRows or rowsToSkip parameter");

		boolean isTxn = (ptt!=null);
		if (isTxn && !((DBTransaction)ptt).IsOpen())
			throw new OKSQLException(new StringBuffer().append("Either IOKDBTransaction.Begin() not performed prior to Open(), or operation requested on closed transaction").append(GetQueryText()).toString());
			
		int txnId = isTxn?((DBTransaction)ptt).GetTxnId():-1;
		resultSetInfo = null;
		ResultSet rs = null;

		DBPreparedStatement dbStmt = null;
		DBConnection dbConn = null;
		boolean bException = false;

		try
		{
			StartDBCounterMaintenance(1);
			if (isTxn)
			{
				dbConn = ((DBTransaction)ptt).GetDBConnection();
			}
			else
			{
				dbConn = dbMgr.GetConnection();
			}
			dbStmt = BuildPreparedStatement(dbConn, ptq);
			dbStmt.setFetchSize(getFetchSize(rowsToSkip, maxRows));

			int localMaxRows = maxRows;
			if (rowsToSkip != -1)
				localMaxRows += rowsToSkip;

			if (ptq.GetTimeout() != -1)
				dbStmt.setQueryTimeout(ptq.GetTimeout());

			dbStmt.setMaxRows(localMaxRows);
			rs = dbStmt.executeQuery();

			long elapsedTime =
				(GetDatabaseService()).DoEndDBCounterMaintenance(1, GetStartTime(), bException?1:0);
			resultSetInfo = new QueryResultSetContext(GetDatabaseService(), dbConn, rs, GetQueryText(), txnId, elapsedTime);
		}
		catch(OKSQLException ex)
		{
			bException = true;
			throw ex;
		}
		catch (Exception failure)
		{
			bException = true;

			// dump SQL exception details
			if(failure instanceof SQLException)
			{
				DBUtils.DumpSQLExceptionInfo(dbMgr,
					failure, GetQueryText(), GetQueryArgs());
			}
			if (isTxn)
				throw new OKSQLException(failure, txnId, GetQueryText());
			else
				throw new OKSQLException(failure, GetQueryText());
		}
		finally
		{
			if (bException == true)
			{
				if (rs != null)
				{
					try {rs.close(); rs = null;} catch (SQLException close_ex) {}
				}

				if ( dbStmt != null)
				{
					try { dbStmt.close();  dbStmt = null;} catch (SQLException close_ex) {}
				}

				if (ptt == null && dbConn != null)
				{
					try { dbConn.close();  dbConn = null;} catch (SQLException close_ex) {}
				}
			}
		}
		return resultSetInfo;
	}

	protected void LogOpenPerformanceInfo(QueryResultSetContext rsc)
	{
		if (logger.IsInfoEnabled())
		{
			if (rsc.GetTxnID() != -1) // report txn
				logger.Info(new StringBuffer().append("Open() loaded ").append(rsc.GetNumRowsLoaded()).append(" rows, txn: ").append(rsc.GetTxnID()).append(", query execute ms: ").append(rsc.GetQueryExecuteElapsedTime()).append(", total ms (including load): ").append(rsc.GetQueryTotalElapsedTime()).toString());
			else
				logger.Info(new StringBuffer().append("Open() loaded ").append(rsc.GetNumRowsLoaded()).append(" rows, query execute ms: ").append(rsc.GetQueryExecuteElapsedTime()).append(", total ms (including load): ").append(rsc.GetQueryTotalElapsedTime()).toString());

			if (rsc.GetQueryTotalElapsedTime() - rsc.GetQueryExecuteElapsedTime() > 3000)
				logger.Warn("Query {0} required more than {1} ms to load {2} rows", rsc.GetQueryText(), new Long(QUERY_LOAD_WARN), new Integer(rsc.GetNumRowsLoaded()));
		}
	}

	/** return the JDBC fetch size based on the provided 'rowsToSkip'
	* and 'maxRows': their sum, capped at the default row fetch size.
	*/
	private static int getFetchSize(int rowsToSkip, int maxRows)
	{
		if (rowsToSkip + maxRows > DEFAULT_ROW_FETCH_SIZE)
			return DEFAULT_ROW_FETCH_SIZE;
		else
			return rowsToSkip + maxRows;
	}

	int AdjustMaxRows(int maxRows)
	{
		if (maxRows < 0)	maxRows = 1000000;
		return maxRows;
	}

	/**
	* converts a DBResultSet into a two dimentional object array where column
	* metadata is lost. A 2D array of objects, organized in columns.
	* Double types are converted to the Float type.
	*/
	private static Object[][] ConvertRSInto2DArray(IOKDBResultSet rs)
	{
		if (rs.IsEmpty())
		{
			Object[][] emptyArray = new Object[0][0];
			return emptyArray;
		}

		IOKDBRow row = rs.GetRow(0);

		int totalCols = row.GetNumColumns();
		int totalRows = rs.GetNumRows();

		Object[][] returnArray = new Object[totalCols][totalRows];

		for (int rowIndex = 0; rowIndex < totalRows; rowIndex++)
		{
			row = rs.GetRow(rowIndex);
			for (int colIndex = 0; colIndex < totalCols; colIndex++)
			{
				if (row.GetColumn(colIndex) instanceof Double)
				{
					float fval = ((Double)row.GetColumn(colIndex)).floatValue();
					returnArray[colIndex][rowIndex] = new Float(fval);
				}
				else
					returnArray[colIndex][rowIndex] = row.GetColumn(colIndex);
			}
		}
		return returnArray;
	}

	private void CheckNullTxn(IOKDBTransaction ptt)
	{
		if (ptt == null)
			throw new OKInvalidParamException("IOKDBTransaction parameter cannot be null");
	}

}
