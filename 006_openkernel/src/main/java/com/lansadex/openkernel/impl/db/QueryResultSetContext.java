/*
 * Bundles the ResultSet returned by a query with the connection, transaction ID, query text,
 * timings and loaded row count, so these items can be passed around as one object. The constructor
 * fixes everything except the total elapsed time and row count, which start at 0 until their
 * setters are called.
 */
package com.lansadex.openkernel.impl.db;

import java.sql.ResultSet;

// Class grouped containing items related to the result set returned by a query
public class QueryResultSetContext
{
    private ResultSet rs;
    private DBConnection dbConn;
    private int txnID;
    private String queryText;
    private long queryExecuteElapsedTime;
    /**
     * Stays 0 until SetQueryTotalElapsedTime is called. Until then it does not reflect the execute
     * time held in queryExecuteElapsedTime.
     */
    private long queryTotalElapsedTime;
    /**
     * Stays 0 until SetNumRowsLoaded is called, so 0 can mean either that no rows were loaded or
     * that the count was never recorded.
     */
    private int numRowsLoaded = 0;
    private DatabaseService dbMgr;
    
    public QueryResultSetContext(
    DatabaseService dbMgr,
    DBConnection dbConn, 
    ResultSet rs,
    String queryText,
    int txnID,
    long queryExecuteElapsedTime) 
    {
        this.dbMgr = dbMgr;
        this.dbConn = dbConn;
        this.rs = rs;
        this.txnID = txnID;
        this.queryText = queryText;
        this.queryExecuteElapsedTime = queryExecuteElapsedTime;
        this.queryTotalElapsedTime = 0;
    }

    protected void SetQueryTotalElapsedTime(long et)
    {
        this.queryTotalElapsedTime = et;
    }

    protected void SetNumRowsLoaded(int numRowsLoaded)
    {
        this.numRowsLoaded = numRowsLoaded;
    }

    protected DBConnection GetDBConnection()
    {
        return this.dbConn;
    }
    
    protected ResultSet GetResultSet()
    {
        return this.rs;
    }
    
    /**
     * Only drops the stored reference. After this, GetResultSet returns null, so callers must
     * check for null before using the result set.
     */
    protected void NilResultSet()
    {
        this.rs = null;
    }
    
    protected int GetTxnID() 
    {
        return txnID;
    }
    
    protected String GetQueryText() 
    {
        return queryText;
    }
    
    protected long GetQueryExecuteElapsedTime()
    {
        return queryExecuteElapsedTime;
    }

    protected long GetQueryTotalElapsedTime()
    {
        return queryTotalElapsedTime;
    }

    protected int GetNumRowsLoaded()
    {
        return numRowsLoaded;
    }

    protected DatabaseService GetDatabaseService()
    {
        return dbMgr;
    }

}
