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

public class DBCommand extends DBCmdBase implements IOKDBCommand 
{
	private IOKLogger m_logger = null;
	
	//---------------------------------------------------------------------
	// Constructors
	//---------------------------------------------------------------------
	//
	/**
	 * @param dbMgr the database service that created an instance
	 * @param queryText text of SQL statement
	 * @param timeout statement execution timeout
	 */
	public DBCommand(DatabaseService dbMgr, String queryText, int timeout)
	{
		super(dbMgr, queryText, timeout);
		IOKLogService osvc = dbMgr.GetLogService();
		m_logger = osvc.GetLogger(osvc.GetComponent("OpenKernel.Database"), this.getClass());
	}

	/**
	 * @param dbMgr the database service that created an instance
	 * @param queryText text of SQL statement
	 */
	public DBCommand(DatabaseService dbMgr, String queryText) 
	{	
		this(dbMgr, queryText, -1);
	}

	/***
	 * @return the number of rows that were updated.
	 */
	public int Execute() 
		throws OKSQLException
	{
		try {
			return Execute(null);
		} catch(Exception ex) {
			throw XPException.GetInstance(ex);
		} 
	}	

	public int Execute(IOKDBTransaction ptt) 
		throws OKSQLException
	{
		try {
			boolean          isTxn = false;
			int              txnId = -1;
			int              numRows = 0;
			DBConnection     conn = null;
			DBPreparedStatement dbStmt = null;    
	    
			if ( ptt != null && !((DBTransaction)ptt).IsOpen())
				throw new OKSQLException("IOKDBTransaction Begin() required prior to Execute()");

			if (this.batchedCmd)
				throw new OKSQLException("Batched commands require IOKDBTransaction ExecuteBatch()");

			if( ptt != null ) {
				isTxn = true;
				txnId = ((DBTransaction)ptt).GetTxnId();
			}
	            
			try {
				// Use StartDBCounterMaintenance() to log the commencement time.
				// Use DoEndDBCounterMaintenance() to log and stats maintenance.
				StartDBCounterMaintenance(3);
			
				if( ptt == null ) {
					conn = GetDatabaseService().GetConnection();
				} 
				else {
					DBTransaction dbt = (DBTransaction)ptt;
					conn = dbt.GetDBConnection();
					dbt.AddToQueryList(GetQueryText());
				}
	                
				dbStmt = BuildPreparedStatement(conn, this.ptq) ;
				if (this.ptq.GetTimeout() != -1) dbStmt.setQueryTimeout(this.ptq.GetTimeout());
 	                
				numRows = dbStmt.executeUpdate();
                    
				DoCallbackProcessing();
				
			} catch (SQLException ex) {
			    int errCode = ex.getErrorCode();
			    
    			if( isTxn) {
    			    if (isDupKey(errCode)) 
    			    {
        				throw new OKSQLDupKeyException(ex, txnId, GetQueryText());
    			    }
    			    else
    			    {
    				    DumpSQLExceptionInfo(this.GetDatabaseService(), ex, GetQueryText(), this.GetQueryArgs());
        				throw new OKSQLException(ex, txnId, GetQueryText());                
    			    }
            	}
			    
			    if (isDupKey(errCode))
    				throw new OKSQLDupKeyException(ex, GetQueryText());
    			else
    			{
    			    DumpSQLExceptionInfo(this.GetDatabaseService(), ex, GetQueryText(), this.GetQueryArgs());
    				throw new OKSQLException(ex, GetQueryText());             			    
    			}
			}
			catch (Exception runtimeEx) {
				if (runtimeEx instanceof OKSQLException)
					   throw (OKSQLException)runtimeEx;
				 else
				     throw new OKSQLException(runtimeEx, GetQueryText());
			}
			finally 
			{
				// Use DoEndDBCounterMaintenance() to log and stats maintenance.
				GetDatabaseService().DoEndDBCounterMaintenance(7, 0);
				// Shutdown statement and return connection:
				long elapsedTime = GetDatabaseService().DoEndDBCounterMaintenance(3, GetStartTime());
         
				if( ptt != null )
					m_logger.Debug("ExecuteUpdate(), txn: {0}, updated {1} rows in {2} ms", txnId, numRows, elapsedTime);
				else
					m_logger.Debug("ExecuteUpdate() updated {0} rows in {1} ms", numRows, elapsedTime);
                
				if (dbStmt != null) {
					// Take care immediately of closing and nilling the
					// prepared statement object, since it's a totally local object.
	           		try { dbStmt.close(); dbStmt = null; } catch (SQLException ignored) { }
				}

	            // NOTE:	Now closing/nilling the connection as well based on txn status
                // This needs to be done after closing/nilling the statement. If the transaction
	            // status is true (in transaction), then we need to leave the connection so 
	            // and not put it back into the pool. 
				if (ptt == null && conn != null)
				{
					try { conn.close(); conn = null; } catch (SQLException ignored) { }
				}
			}
			return numRows;
		} catch (Exception ex) {
			throw XPException.GetInstance(ex);
		} 
	}
	
	
    private static boolean isDupKey(int sqlCode) {
        return (   sqlCode == 1
                || sqlCode == 2601
                || sqlCode == -803);
    }

	
    public void AddBatch(IOKDBTransaction ptt) 
    {
   		try {
			ValidateBatchedTxn((DBTransaction)ptt);
	    
			if (this.batchedUpdateQueryList == null) {
				this.batchedUpdateQueryList = new XPArrayList();   
			}
		
			this.batchedUpdateQueryList.Add(this.ptq);
	    
			//  Reset query text in current active object, and preserve timeout
			this.ptq = new DBQuery(this.dbMgr, this.ptq.GetQueryText(), this.ptq.GetTimeout());
		} catch (Exception ex) {
		    throw XPException.GetInstance(ex);
		}        
    }

    public int[] ExecuteBatch(IOKDBTransaction ptt) throws OKSQLException
    {
   		try {
			int[] results = null;
			DBConnection conn = null;
			DBPreparedStatement dbStmt = null;
			DBTransaction dbt = (DBTransaction)ptt;
		
			if (this.batchedUpdateQueryList==null || this.batchedUpdateQueryList.GetSize()==0)
				throw new OKSQLException("ExecuteBatch with requested with no prior AddBatch(), sql: " +
					this.GetQueryText());

			DBQuery batchedQuery = null;
			try 
			{
				ValidateBatchedTxn(dbt);
				conn = dbt.GetDBConnection();
			
				PreparedStatement pstmt = conn.prepareStatement(this.GetQueryText());
				dbStmt = new DBPreparedStatement(pstmt);
			
				for (int i= 0, size= this.batchedUpdateQueryList.GetSize(); i < size; i++) 
				{
					batchedQuery = (DBQuery) this.batchedUpdateQueryList.GetElement(i);
					SetStatementParams(dbStmt, batchedQuery);

					if (m_logger.IsDebugEnabled())
						m_logger.Debug("AddBatch(" + i + "): " + batchedQuery.GetQueryText() + ", txn: " + 
									dbt.GetTxnId());
					
					dbStmt.addBatch();
				}
			
				dbt.AddToQueryList(GetQueryText());
				m_logger.Debug("ExecuteBatch(), txn: {0}", dbt.GetTxnId());

				results = dbStmt.executeBatch();
			} catch (SQLException ex) {
                if (batchedQuery != null)
                {
        		    DumpSQLExceptionInfo(this.GetDatabaseService(), ex, batchedQuery.GetQueryText(), batchedQuery.GetArgs());
                }
				throw new OKSQLException(ex, this.GetQueryText());
			} 
			finally 
			{
				this.batchedCmd = false;
				// Take care immediately of closing the prepared statement
				// object, since it's totally local.
	            if (dbStmt != null) {
	            	try { dbStmt.close(); } catch (SQLException ignored) { }
	            }
			}
			return results;
		} catch (Exception ex) {
            throw XPException.GetInstance(ex);
		}
    }
}
