package com.lansadex.openkernel.impl.db;

import com.lansadex.openkernel.db.IOKDBForwardOnlyResultSet;
import com.lansadex.openkernel.db.IOKDBRow;
import com.lansadex.openkernel.exceptions.OKSQLException;
import com.lansadex.openkernel.util.OpenCode;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
* A DBForwardOnlyResultSet object reads the rows of a query result set
* one at a time, skipping the requested number of leading rows. The result
* set is closed once the last row has been read or Close() is called.
*/
public class DBForwardOnlyResultSet implements IOKDBForwardOnlyResultSet
{
	private QueryResultSetContext rsc;
	private int rowsToSkip;
	private int numRowsInResultSet;
	private int numRowsLoaded;
	private boolean rsClosed;

	/**
	* Package constructor - not to be referenced by developers.
	*/
	public DBForwardOnlyResultSet(QueryResultSetContext rsc, int rowsToSkip)
	{
		this.rsc = rsc;
		this.rowsToSkip=rowsToSkip;
		this.numRowsInResultSet=0;
		this.numRowsLoaded=0;
		this.rsClosed=false;
	}

	/**
	* Get the next row from the query result set.
	*
	* @return IOKDBRow, or null when no rows remain.
	* @throws OKSQLException  For error condition.
	*/
	public IOKDBRow GetNextRow()
	{
		if(rsClosed)							// db resultset already closed, return null always
			return null;

		DBRow dbrow = null;
		ResultSet rs = rsc.GetResultSet();
		OpenCode.Assert(rs!=null, "GetNextRow() rs == null");

		try
		{
			while (rs.next())
				if (numRowsInResultSet++ >= rowsToSkip)
				{
					dbrow = com.lansadex.openkernel.impl.db.DBCmdBase.BuildDBRow(rsc.GetDatabaseService(), rs);
					break;						// row found - return to user
				}
				else
					continue;					// row skipped - continue looking
		}
		catch(Exception ex)
		{
			dbrow = null;
			if(ex instanceof OKSQLException)
				throw (OKSQLException)ex;
			else
				throw new OKSQLException(ex, rsc.GetQueryText());
		}
		finally
		{
			if (dbrow == null)					// no rows, reached the end, close resources
			{
				com.lansadex.openkernel.impl.db.DBCmdBase.CloseResultSet(rsc);
				rsc = null;
				rsClosed = true;
			}
		}

		return dbrow;
	}

	public boolean IsClosed()
	{
		return this.rsClosed;
	}

	/**
	* Close the result set.
	*/
	public void Close()
	{
		if(rsc!=null && rsc.GetResultSet()!=null)
			try { rsc.GetResultSet().close(); }	catch(SQLException ignored)	{}
		rsc = null;
		rsClosed = true;
	}

}
