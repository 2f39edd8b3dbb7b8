/*
 * Writes one large-object value into a single column of the rows chosen by a caller-supplied WHERE
 * text, using a parameterized UPDATE. The constructor fixes the table, key clause, column, data
 * and blob/clob choice, and gets a logger from the database service. Execute either joins a caller
 * transaction that is already open or creates and begins its own. When it uses its own
 * transaction, it commits and then closes that connection. The data must be a byte[] for a blob or
 * a char[] for a clob.
 */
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

public class DBLOBUpdateCommand implements IOKDBLOBUpdateCommand {
	private String tableName;
	private String keyClause;
	private String lobColumnName;
	private Object lobData;
	private boolean isBlob;
	private boolean isClob;
	private DatabaseService dbMgr;
	private IOKLogger logger = null;

	public DBLOBUpdateCommand(DatabaseService dbMgr, String tableName,
			String keyClause, String lobColumnName, Object lobData,
			boolean isBlob) {
		super();
		this.dbMgr = dbMgr;
		this.tableName = tableName;
		this.keyClause = keyClause;
		this.lobColumnName = lobColumnName;
		this.lobData = lobData;
		this.isBlob = isBlob;
		// isClob is always the negation of isBlob, so Execute runs exactly one of the two data
		// branches.
		this.isClob = !isBlob;
		IOKLogService logService = dbMgr.GetLogService();
		this.logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), this.getClass());
	}
	
	/**
	 * Passing a null transaction makes the two-argument form create, commit and close its own
	 * transaction for this one statement.
	 */
	public int Execute() throws OKSQLException {				
		try {
			return Execute(null);
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }
	}	
		
	public int Execute(IOKDBTransaction ptt) throws OKSQLException {	
		try {
		byte[] blobData = null;
		char[] clobData = null;
		// A supplied transaction must already have been begun, and a closed one is rejected before
		// the data type is checked.
		if (ptt != null && ! ((DBTransaction) ptt).IsOpen()) {
			throw new OKSQLException("IOKDBTransaction Begin() required prior to Execute()");
		}
		// The type check runs before any database work, so a byte[] given to a clob command fails
		// without obtaining a connection.
		if (isClob) {
			if (! (lobData instanceof char[])) {
				throw new OKInvalidParamException("Clob update requires char[]");
			}
			clobData = (char[]) (char[]) lobData;			
		} else {
			if ( ! (lobData instanceof byte[])) {							
				throw new OKInvalidParamException("Blob update requires byte[]");
			}
			blobData = (byte[]) (byte[]) lobData;
		}
		
		ResultSet rs = null;
		DBConnection dbConn = null;
		DBStatement updatelockStmt = null;
		DBPreparedStatement updateStmt = null;
		int results = 0;
		String queryText = null;
		DBTransaction dbt = null;
		long startTime = System.currentTimeMillis(); 
		try {
			if (ptt == null) {
				// Create a PT transaction to enforce PT autocommit semantics
				dbt = (DBTransaction) dbMgr.CreatePTTransaction();
				dbt.Begin();
			} else {
				dbt = (DBTransaction) ptt;
				if (! dbt.IsOpen()) {
					throw new OKSQLException("Transaction Begin() required prior to Execute() of blob update");
				}
			}		
			dbConn = dbt.GetDBConnection();
			// Only the LOB value is bound, as parameter 1; for example, table DOCS, column BODY
			// and key clause "ID = 7" give "UPDATE DOCS SET BODY = ? WHERE ID = 7".
			queryText = "UPDATE " + tableName + " SET " + lobColumnName + " = ? WHERE " + keyClause;
			dbt.AddToQueryList(queryText);
			updateStmt = new DBPreparedStatement(dbConn.prepareStatement(queryText));										
			if (isBlob) {
				ByteArrayInputStream bis = new ByteArrayInputStream(blobData);
				// The stream length is the array length, so a 1024-byte array is sent with length
				// 1024.
				updateStmt.setBinaryStream(1, bis, blobData.length);							
			} else {
				CharArrayReader sr = new CharArrayReader(clobData);
				updateStmt.setCharacterStream(1, sr, clobData.length);								
			}
			// The driver's affected-row count becomes the method's return value.
			results = updateStmt.executeUpdate();	
			long elapsed = System.currentTimeMillis() - startTime;						
			// commit only when we are not part of a user defined transaction 
			if (ptt != null) {
				if (logger.IsDebugEnabled()) {
					logger.Debug("ExecuteUpdate(), txn: " + ((DBTransaction) ptt).GetTxnId() + ", " + elapsed + " ms");
				}
			} else {
				// single statement PT-autocommit
				dbConn.commit();	
				if (logger.IsDebugEnabled()) {
					logger.Debug("ExecuteUpdate(), " + elapsed + " ms");							
				}
			}
		} catch (Exception ex) {
			// Any failure in this block is rethrown with the query text, which is still null if
			// the failure happened before the statement was built.
			logger.Debug(ex, "ExecuteUpdate() exception");					
			throw new OKSQLException(ex, queryText);
		} finally {			
			// Each close swallows its own SQLException, so one failed close does not stop the
			// later ones.
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException ignored) {
				}
			}
			if (updatelockStmt != null) {
				try {
					updatelockStmt.close();
					updatelockStmt = null;
				} catch (SQLException ignored) {
				}
			}
			if (updateStmt != null) {
				try {
					updateStmt.close();
					updateStmt = null;
				} catch (SQLException ignored) {
				}
			}
			// close the connection opened for PT autocommit mode; it was already committed above
			if (ptt == null && dbConn != null) {				
				try {
					dbConn.close();
					dbConn = null;
				} catch (SQLException ignored) {
				}			
			}
		}
		return results;
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }
	}	
}
