/*
 * Presents a query's JDBC result set as rows read one at a time, dropping a given number of
 * leading rows first. Each GetNextRow call advances the cursor, counts every row passed, and
 * builds a row through DBCmdBase once the count exceeds rowsToSkip. When no row is produced, by
 * end of data or by an error, the context is closed and released and later calls return null;
 * Close does the same on demand.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openkernel.db.IOKDBForwardOnlyResultSet;
import com.lansadex.openkernel.db.IOKDBRow;
import com.lansadex.openkernel.exceptions.OKSQLException;
import com.lansadex.openkernel.util.OpenCode;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DBForwardOnlyResultSet implements IOKDBForwardOnlyResultSet
{
    private QueryResultSetContext rsc;
    private int rowsToSkip;
    private int numRowsInResultSet;
    private int numRowsLoaded;
    private boolean rsClosed;

    public DBForwardOnlyResultSet(QueryResultSetContext rsc, int rowsToSkip)
    {
        this.rsc = rsc;
        this.rowsToSkip = rowsToSkip;
        numRowsInResultSet = 0;
        numRowsLoaded = 0;
        rsClosed = false;
    }


    public IOKDBRow GetNextRow()
    {
        if (rsClosed)
        {
            return null;
        }
        
        DBRow dbrow = null;
        ResultSet rs = rsc.GetResultSet();
        OpenCode.Assert(rs != null, "GetNextRow() rs == null");
        
        try
        {
            // Scroll forward over the rows which the client wants skipped...  :-(
            while (rs.next())
            {
                numRowsInResultSet++;
                // The counter keeps running across calls, so skipping happens only at the start:
                // with rowsToSkip 2, rows 1 and 2 are passed over and the first call returns row
                // 3.
                if (numRowsInResultSet <= rowsToSkip)
                {
                    // simply skip over rows which were selected
                    continue;
                }
                else
                {
                    // Construct a row with the current position in the result set
                    dbrow = DBCmdBase.BuildDBRow(rsc.GetDatabaseService(), rs);
                    
                    return dbrow;
                }
            }
        }
        catch (Exception ex)
        {
            dbrow = null;
            
            // An OKSQLException from row building is rethrown unchanged; any other exception is
            // wrapped together with the query text.
            if (ex instanceof OKSQLException)
            {
                throw (OKSQLException)ex;
            }
            throw new OKSQLException(ex,rsc.GetQueryText());
        }
        finally
        {
            // dbrow is null both at end of data and after any exception, so the context is
            // released in those cases but stays open while a row is being returned.
            if (dbrow == null)
            {
                DBCmdBase.CloseResultSet(rsc);
                rsc = null;
                rsClosed = true;
            }
        }

        // No row found/row returned can be null on an EOF
        return null;
    }


    public boolean IsClosed()
    {
        return rsClosed;
    }


    public void Close()
    {
        if ((rsc != null) && (rsc.GetResultSet() != null))
        {
            try
            {
                rsc.GetResultSet().close();
            }
            catch (SQLException ignored)
            {
            }
        }
        rsc = null;
        rsClosed = true;
    }

}
