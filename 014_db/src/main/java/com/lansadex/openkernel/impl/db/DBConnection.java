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

    DBConnection(DatabaseService dbMgr, Connection conn)
    {
        this.dbMgr = dbMgr;
        this.internalConnection = conn;
        
        IOKLogService logService = dbMgr.GetLogService();
        logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), this.getClass());
    }

    void close() throws SQLException
    {
        if (!isClosed())
        {
            internalConnection.close();
        }

        this.internalConnection = null;
    }
    
    void closeWithOptionalRollback(boolean bRollback) throws SQLException
    {
        if (!isClosed())
        {
            // don't force rollback of cpool prior to handing connection back in to pool
            // if...
            // (1) rollback not caller requested, and
            // (2) connection pool rollback optimization enabled.
            //
            // Otherwise, we default to the Lansadex connection pool manager to force
            // the rollback as necessary prior to the connection being returned
            // into the pool.
            if (!bRollback && dbMgr.IsConnectionPoolRollbackOptimization())
            {
                // Note: Static method named close is used here only to disable internal cpool rollback
                PoolManager.close(internalConnection, false);
            }
            else {
                // Note: Static method named close is used here only to enable internal cpool rollback
                PoolManager.close(internalConnection, true);
            }
            this.internalConnection = null;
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
      if (isClosed())
         throw new OKDBException("connection closed");
		
      if (internalConnection == null)
      {
         if (logger.IsErrorEnabled()) logger.Error("prepareStatement(): connection null");
         return null;
      }
      else
      {
         return internalConnection.prepareStatement(sql);
      }
    }

    CallableStatement prepareCall(String sql) throws SQLException
    {
      if (isClosed())
         throw new OKDBException("connection closed");
		
      if (logger.IsInfoEnabled()) logger.Info(new StringBuffer().append("prepareCall: '").append(sql).append("'").toString());
      return internalConnection.prepareCall(sql);
    }

    void setAutoCommit(boolean autoCommit) throws SQLException
    {
        if (isClosed())
            throw new OKDBException("connection closed");

        if (autoCommit == false)
        {
            internalConnection.setAutoCommit(autoCommit);
        }
    }

    public void commit() throws SQLException
    {
        if (isClosed())
            throw new OKDBException("connection closed");

        internalConnection.commit();
    }

    public void rollback()  throws SQLException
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
        return internalConnection == null || internalConnection.isClosed();
    }
    
    void setTransactionIsolation(int level) throws SQLException
    {
        internalConnection.setTransactionIsolation(level);
    }    
}
