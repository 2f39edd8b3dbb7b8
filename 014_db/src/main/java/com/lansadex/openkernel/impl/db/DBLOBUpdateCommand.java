package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.db.IOKDBLOBUpdateCommand;
import com.lansadex.openkernel.db.IOKDBTransaction;
import com.lansadex.openkernel.exceptions.OKInvalidParamException;
import com.lansadex.openkernel.exceptions.OKSQLException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Updates a Blob or Clob column of a database table row.
 * 
 * <p>The row is selected by the key clause; Blob data must be a byte[],
 * Clob data a char[]. Without a caller transaction the update is committed
 * in its own transaction.
 * 
 * @see com.lansadex.openkernel.db.IOKDBLOBUpdateCommand#Execute
 */

public class DBLOBUpdateCommand implements IOKDBLOBUpdateCommand
{
	private String tableName;
	private String keyClause;
	private String lobColumnName;
	private Object lobData;
	private boolean isBlob;
	private boolean isClob;

	private DatabaseService dbMgr;

	private IOKLogger logger = null;

	/**
	* Package constructor - not to be referenced by developers.
	*/
	public DBLOBUpdateCommand(DatabaseService dbMgr, 
		String tableName, String keyClause, String lobColumnName, Object lobData, boolean isBlob)
	{
		this.dbMgr = dbMgr;
		this.tableName = tableName;
		this.keyClause = keyClause;
		this.lobColumnName = lobColumnName;
		this.lobData = lobData;
		this.isBlob = isBlob;
		this.isClob = !isBlob;
		
			// get logger for db class
		IOKLogService logService = dbMgr.GetLogService();
		logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), this.getClass());
	}

	/**
	* Update LOB column.
	*
	* @return Number of rows that were updated.
	* @throws XPException For error condition.
	*/
	public int Execute() throws OKSQLException
	{
		try
		{
			return Execute(null);
		}
		catch(Exception exc)
		{
			throw XPException.GetInstance(exc);
		}
	}

	public int Execute(IOKDBTransaction ptt) throws OKSQLException
	{
		try
		{
			byte blobData[] = null;				// blob data - set based on Blob or Clob type parameter
			char clobData[] = null;				// clob data - ^^
	
			if( ptt != null && !((DBTransaction)ptt).IsOpen() )
				throw new OKSQLException("IOKDBTransaction Begin() required prior to Execute()");
	
			// check that the LOB data has the type required by the column kind
			if(isClob)
			{
				if(!(this.lobData instanceof char[] ))
					throw new OKInvalidParamException("Clob update requires char[]");
				clobData = (char[])this.lobData;
			}
			else
			{
				if(!(this.lobData instanceof byte[] ))
					throw new OKInvalidParamException("Blob update requires byte[]");
				blobData = (byte[])this.lobData;
			}
			ResultSet rs = null;
			DBConnection dbConn = null;
			DBStatement updatelockStmt = null;
			DBPreparedStatement updateStmt = null;
			int results = 0;
			String queryText = null;
			DBTransaction dbt = null;
	
			long startTime = System.currentTimeMillis();
			try
			{
				//================================
				//Create a transaction
				//===============================
	
				if (ptt == null)
				{
					dbt = (DBTransaction)dbMgr.CreatePTTransaction();
					dbt.Begin();
				}
				else
				{
					dbt = (DBTransaction)ptt;
					if(!dbt.IsOpen())
						throw new OKSQLException("Transaction Begin() required prior to Execute() of blob update");
				}
	
				dbConn = dbt.GetDBConnection();
	
				//=================================
				//Write the data into the LOB column
				//=================================
	
				//Create a sql statement
				queryText = new StringBuffer().append("UPDATE ").append(this.tableName).append(" SET ").append(this.lobColumnName).append(" = ? WHERE ").append(this.keyClause).toString();
	
				dbt.AddToQueryList(queryText);
				updateStmt = new DBPreparedStatement(dbConn.prepareStatement(queryText));
	
				if(isBlob)
				{
					ByteArrayInputStream bis = new ByteArrayInputStream(blobData);
					updateStmt.setBinaryStream(1, bis, blobData.length);
				}
				else
				{
					CharArrayReader sr = new CharArrayReader (clobData);
					updateStmt.setCharacterStream(1, sr, clobData.length);
				}
				
				//Execute the update and report the result
				results = updateStmt.executeUpdate();
				long elapsed = System.currentTimeMillis() - startTime;
				if (ptt != null)
				{
					if (logger.IsInfoEnabled())
						logger.Info(new StringBuffer().append("ExecuteUpdate(), txn: ").append(((DBTransaction)ptt).GetTxnId()).append(", ").append(elapsed).append(" ms").toString());
				}
				else										// no caller transaction - commit here
				{
					dbConn.commit();
					if (logger.IsInfoEnabled())
						logger.Info(new StringBuffer().append("ExecuteUpdate(), ").append(elapsed).append(" ms").toString());
				}
			}
			catch (Exception ex)										// don't perform rollback here just hand off to caller
			{
				logger.Info(ex, "ExecuteUpdate() exception");			// it will be logged, but not with ERROR severity
				throw new OKSQLException(ex, queryText);
			}
			finally
			{
				//Cleanup
				if (rs != null)
				{
					try { rs.close(); rs = null; } catch (SQLException close_ex) {}
				}
				
				if ( updatelockStmt != null)
				{
					try {  updatelockStmt.close(); updatelockStmt = null; } catch (SQLException close_ex) {}
				}
		
				if ( updateStmt != null)
				{
					try {  updateStmt.close(); updateStmt = null; } catch (SQLException close_ex) {}
				}
	
				if ((ptt == null) && (dbConn != null))
				{
					try { dbConn.close(); dbConn = null; } catch (SQLException close_ex) {}
				}
			}
	
			return results;
		}
		catch(Exception exc)
		{
			throw XPException.GetInstance(exc);
		}
	}
}
