/*
 * Wraps one JDBC connection handed in by DatabaseService. Statement preparation, commit and
 * auto-commit changes first check whether it is closed and throw OKDBException if so. Closing
 * nulls the wrapped connection: close() shuts it directly, while closeWithOptionalRollback hands
 * it back to PoolManager with or without a rollback. After either, isClosed reports true. Rollback
 * is best effort, logging failures as warnings instead of throwing them.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.connectionpool.pool.PoolManager;
import com.lansadex.openkernel.exceptions.OKDBException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DBConnection 
{
	private IOKLogger logger = null;
	private Connection internalConnection;
    private DatabaseService dbMgr;
	
	/**
	 * The logger is looked up through the service's log service under the OpenKernel.Database
	 * component, so dbMgr must already supply a log service when the wrapper is built.
	 */
	DBConnection(DatabaseService dbMgr, Connection conn)
	{
	    this.dbMgr = dbMgr;
		internalConnection = conn;
		IOKLogService logService = dbMgr.GetLogService();
        logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), getClass());	    
	}
	
	void close() throws SQLException
	{
        if (!isClosed())
        {
            internalConnection.close();
        }
        // Nulling runs even when the connection was already closed, so isClosed stays true from
        // here on and a second call does nothing further.
        internalConnection = null;
	}
	
    void closeWithOptionalRollback(boolean bRollback) throws SQLException
    {
        if (!isClosed())
        {
            // Rollback is skipped only when the caller asks for none and the service enables the
            // pool rollback optimization; bRollback true always rolls back, and bRollback false
            // with the optimization off still rolls back.
            if (!bRollback && dbMgr.IsConnectionPoolRollbackOptimization())
            {
                // return connection to pool w/o rollback
                PoolManager.close(internalConnection, false);
            }
            else
            {
                PoolManager.close(internalConnection, true);
            }
            internalConnection = null;
        }
    }
	
	public Connection getConnection()
	{
		return internalConnection;
	}
	
	public int getTransactionIsolation() throws SQLException
	{
		return internalConnection.getTransactionIsolation();
	}
	
	public Connection getNativeConnection()
	{
		return internalConnection;
	}
	
	PreparedStatement prepareStatement(String sql) throws SQLException
	{
        if(isClosed())
        {
            throw new OKDBException("connection closed");
        }
        if(internalConnection==null)
        {
            if(logger.IsErrorEnabled())
            {
                logger.Error("prepareStatement(): connection null");
            }
            return null;
        }
        else
        {
            return internalConnection.prepareStatement(sql);
        }
	}
	
	CallableStatement prepareCall(String sql) throws SQLException
	{
        if(isClosed())
        {
            throw new OKDBException("connection closed");
        }
        if(logger.IsDebugEnabled())
        {
            logger.Debug("prepareCall: '"+sql+"'");
        }
        return internalConnection.prepareCall(sql);
	}
	
	void setAutoCommit(boolean autoCommit) throws SQLException 
	{
        if (isClosed())
        {
            throw new OKDBException("connection closed");
        }
        // Only switching auto-commit off reaches the connection; a request for true leaves the
        // connection's current mode as it is.
        if (autoCommit == false)
        {        
            internalConnection.setAutoCommit(autoCommit);
        }
	}
	
	public void commit() throws SQLException 
	{
        if (isClosed())
        {
            throw new OKDBException("connection closed");
        }
        internalConnection.commit();
	}
	
	public void rollback() throws SQLException 
	{
        if (!isClosed())
        {
            try
            {
                internalConnection.rollback();
            }
            catch (SQLException ex)
            {
                logger.Warn(ex, "transaction rollback exception");
            }
        }
	}

	boolean isClosed() throws SQLException 
	{
		// A null wrapped connection counts as closed, which is how both close paths mark the
		// wrapper as released.
		return (internalConnection==null || internalConnection.isClosed());
	}

	void setTransactionIsolation(int level) throws SQLException 
	{
		internalConnection.setTransactionIsolation(level);
	}
}
