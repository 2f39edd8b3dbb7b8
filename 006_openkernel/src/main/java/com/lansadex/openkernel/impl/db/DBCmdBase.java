package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openkernel.db.IOKDBResultSet;
import com.lansadex.openkernel.db.IOKSQLCallbackListener;
import com.lansadex.openkernel.exceptions.OKDBException;
import com.lansadex.openkernel.exceptions.OKDBTxnInconsistent;
import com.lansadex.openkernel.exceptions.OKSQLBindParamInconsistent;
import com.lansadex.openkernel.exceptions.OKSQLException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.util.OpenCode;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

public abstract class DBCmdBase {
	private IOKLogger m_logger = null;
	
    //---------------------------------------------------------------------
    // Data members
    //---------------------------------------------------------------------
    //
    // Warn if greater than this number of rows loaded (not an absolute max)
    public static final int ROWCNT_WARNING= 1000;
 
    DatabaseService            dbMgr;
    DBQuery          ptq= null;
    boolean                batchedCmd = false;
    IXPList      batchedUpdateQueryList = null;
    private DBTransaction  pendingBatchTxn = null;
    private long           opStartTime = 0L;
        
    //---------------------------------------------------------------------
    // Constants
    //---------------------------------------------------------------------
    //
    public static final int       MAX_CLOB_LEN = 100000000;

    public static final int       MAX_BLOB_LEN = 100000000;
     
    //---------------------------------------------------------------------
    // Private constructor
    //---------------------------------------------------------------------
    //
    private DBCmdBase(DatabaseService dbMgr)
    {
        this.dbMgr = dbMgr;
        IOKLogService osvc = this.dbMgr.GetLogService();
        this.m_logger = osvc.GetLogger(osvc.GetComponent("OpenKernel.Database"), this.getClass());
    }

    //---------------------------------------------------------------------
    // Public constructor
    //---------------------------------------------------------------------
    //
    
    /**
     * @param dbMgr instance of database manager who produced instance
     * @param queryText SQL statement text
     * @param timeout execution timeout
     */
    public DBCmdBase(DatabaseService dbMgr, String queryText,
    		int timeout)
    {
    	this(dbMgr);
        this.ptq = new DBQuery(dbMgr, queryText, timeout);
    }

    //---------------------------------------------------------------------
    // Public methods
    //---------------------------------------------------------------------
    //
    public void SetNull(int index, int sqlType)
    {
        if (sqlType == java.sql.Types.BINARY)
        {
            sqlType = java.sql.Types.VARCHAR;
        }
        this.ptq.SetNull(index, sqlType);
    }

    public void SetInt(int index, int x)
    {
        this.ptq.SetInt(index, x);
    }

    public void SetFloat(int index, float x)
    {
        this.ptq.SetFloat(index, x);
    }

    public void SetString(int index, String x)
    {
        this.ptq.SetString(index, x);
    }

    public void SetBlob(int index, byte[] x)
    {
        if(x.length > MAX_BLOB_LEN)
            throw new OKSQLException("Maximum blob length (" + MAX_BLOB_LEN + ") exceeded");
        
        this.ptq.SetBlob(index, x);
    }

    public void SetDate(int index, XPDateTime x)
    {
        this.ptq.SetDate(index, x);
    }

	public void SetClob(int index, char[] val) 
	{		
		if(val.length > MAX_CLOB_LEN)
			throw new OKSQLException("Maximum clob length (" + MAX_CLOB_LEN + ") exceeded");
		this.ptq.SetClob(index, val);
	}

    public void SetNClob(int index, char[] val)
    {
        if(val.length > MAX_CLOB_LEN)
            throw new OKSQLException("Maximum clob length (" + MAX_CLOB_LEN + ") exceeded");
        this.ptq.SetClob(index, val);
    }

	/**
	 * @return Returns the queryText.
	 */
	public String GetQueryText() {
		OpenCode.Assert(this.ptq != null, "No query text.");
		return this.ptq.GetQueryText();
	}
	
	/**
	 * @return Returns the query arguments.
	 */
	public IXPList GetQueryArgs() {
		OpenCode.Assert(this.ptq != null, "No query text.");
		return this.ptq.GetArgs();
	}    
    
    //---------------------------------------------------------------------
    // Package level methods
    //---------------------------------------------------------------------
    //
    
    /**
     * @return the dbMgr
     */
    DatabaseService GetDatabaseService()
    {
    	return this.dbMgr;
    }

    long StartDBCounterMaintenance(int operationType) {
		this.opStartTime = System.currentTimeMillis();
		return this.opStartTime;
    }    
    
    long GetStartTime() {
		return this.opStartTime;
    }
    
   void ValidateBatchedTxn(DBTransaction ptt) {
        if (this.pendingBatchTxn == null) {
            this.pendingBatchTxn = ptt;
        }
        else if (this.pendingBatchTxn != ptt) {
            throw new OKDBTxnInconsistent("Batched update transaction inconsistent");
        }
            
        if ( !ptt.IsOpen() )
            throw new OKSQLException("Either IOKDBTransaction.Begin() not performed, or operation requested on closed transaction, SQL: " +
            	this.GetQueryText());

	    this.batchedCmd = true;
    }    
    
	IOKDBResultSet BuildDBResultSet(QueryResultSetContext rsc, int maxRows, int rowsToSkip) 
	{
		IOKDBResultSet dbrs = new DBResultSet();
		rowsToSkip= (rowsToSkip==-1) ? 0 : rowsToSkip;
		int numRowsLoaded= 0;
		
		try  {
            ResultSet rs = rsc.GetResultSet();

            //Build the DBResultSet
		    int numRowsInResultSet= 0;  // For skipping rows, if any
		    boolean warningIssued = false;
		    while (rs.next()) 	{
		        // Skip over rows
		        if (numRowsInResultSet++ < rowsToSkip) {
		            continue;
		        }
		        
		        if (numRowsLoaded < maxRows)
		        {
		            //add one row to the DBResultSet
		            if (numRowsLoaded > ROWCNT_WARNING && !warningIssued) {
		        		if(m_logger.IsWarnEnabled()) {              
		            		m_logger.Warn("Warning: more than " + ROWCNT_WARNING + " rows loaded.");
		            	}
		                warningIssued= true;
		            }
			
		            DBRow ptrow = BuildDBRow(dbMgr, rs);
		            ((DBResultSet)dbrs).AddRow(ptrow);		
		            ++numRowsLoaded;
		        }
		        else {
		    		if(m_logger.IsWarnEnabled()) {
		    			m_logger.Warn("Max rows: " + maxRows + " exceeded, result set truncated.");
		    		}
		            break;
		        }
		    }
		    rsc.SetNumRowsLoaded(numRowsLoaded);

			return dbrs;
		} 
		catch (Exception ex) 
		{
    		m_logger.Error(ex, "BuildDBResultSet exception");
            if (ex instanceof OKSQLException)
               throw (OKSQLException)ex;
            else
                throw new OKSQLException(ex, GetQueryText());
		}
		finally {
	        rsc.SetQueryTotalElapsedTime(System.currentTimeMillis()-this.opStartTime);
		}
	}
	
	int AdjustMaxRows(int maxRows) 
	{
		return maxRows == -1? 1000000 : maxRows;
	}	
	
	void DoCallbackProcessing()
	{
	    IOKSQLCallbackListener sqlListener = this.dbMgr.GetCallbackListener();
	    if(sqlListener == null)
	        return;
	    
        IXPList queryArgs = new XPArrayList();

        int numArgs = this.ptq.GetArgs().GetSize();
        
        for (int i=0; i < numArgs; i++)
        {
            QueryColumn qc = (QueryColumn)this.ptq.GetArgs().GetElement(i);
            Object objValue = qc.GetValue();
            
            // Handle date objects - send them back as XPDateTime.
            if (91 == qc.GetColType()) {
            	objValue = new XPDateTime( (Date)objValue );
            }
            queryArgs.Add(objValue);
        }
        sqlListener.SetQueryInfo(this.GetQueryText(), queryArgs);	    
	}

	/**
	 * Builds a DBRow from the current record in the ResultSet object.
	 * @param dbMgr database service the row belongs to
	 * @param rs ResultSet containing the rows to be coverted to in-memory presentation
	 * and the result set row pointer has been advanced to the next row.
	 * @return filled DBRow
	 * @throws SQLException
	 */
	protected static DBRow BuildDBRow(DatabaseService dbMgr, ResultSet rs) throws SQLException, IOException
	{
		
		DBRow ptrow = new DBRow(dbMgr);
		//create a metadata for rs
		ResultSetMetaData rsmd = rs.getMetaData();

		// numCols for rs
		int numCols = rsmd.getColumnCount();

		for(int i = 1; i <= numCols; i++ )
		{
			//get the sql type for each column in rs
			int sqlType = rsmd.getColumnType(i); 
			//get the column name for each column in rs
			String colName = rsmd.getColumnName(i);
			//get the class name of each column in rs
			String colClsName = rsmd.getColumnClassName(i);
            //add column to the ptrow based on the class name 
            if (colClsName.equals("java.lang.Integer") || colClsName.equals("java.lang.Long"))
            {
            	ptrow.AddInt(i, colName, rs.getObject(i));
            }
            else if (colClsName.equals("java.math.BigDecimal"))
            {
				//Check whether the value is an integer and add as either a float or a BigDecimal column.
                
            	boolean handleAsFloat = false;
                if ( ! (rs.getObject(i) == null))
                {
                    //Check for non-integer value and add as a QueryColumn float if so.
                    float tmpFlt = rs.getBigDecimal(i).floatValue() % 1;
                    if (tmpFlt > 0) {
                    	handleAsFloat = true;
                    	ptrow.AddFloat(i, colName, rs.getBigDecimal(i).floatValue());
                 	}
                }
 
                if (!handleAsFloat)
                    ptrow.AddBigDecimal(i, colName, rs.getObject(i));
            }
            else if (colClsName.equals("java.lang.String"))
            {
				String s = rs.getString(i);
                ptrow.AddString(i, colName, s);
            }
            else if (colClsName.equals("java.sql.Timestamp")) 
            {
                ptrow.AddTimestamp(i, colName, rs.getTimestamp(i));
            }
            else if (colClsName.equals("java.sql.Date"))
            {
                ptrow.AddDate(i, colName, rs.getDate(i));

            }
            else if (colClsName.equals("java.lang.Float"))
            {
            	ptrow.AddFloat(i, colName, rs.getObject(i));
            }
            else if (colClsName.equals("java.lang.Double") && sqlType == java.sql.Types.DOUBLE)
            {
                ptrow.AddDouble(i, colName, rs.getObject(i));
            }
            else if (colClsName.equals("java.lang.Double") && sqlType == java.sql.Types.FLOAT)
            {
                ptrow.AddDouble(i, colName, rs.getObject(i));
            }
			else if (colClsName.equals("byte[]") || colClsName.equals("[B"))
			{
				Object blob = rs.getObject(i);
				ptrow.AddBlob(i, colName, blob);
			}  
			else if (colClsName.equals("java.sql.Blob"))
			{
				Blob blob = rs.getBlob(i);
				//create a column with a null blob
				if (blob==null) {
					ptrow.AddBlob(i, colName, blob); 
				}
				else {
					long len = blob.length();
					
					if(len > MAX_BLOB_LEN)
						throw new OKSQLException("Maximum Blob length (" + MAX_BLOB_LEN + ") exceeded");
					byte[] theBytes = blob.getBytes(1, (int) len);

                    ptrow.AddBlob(i, colName, theBytes);
                }
			} 
			else if(colClsName.equals("java.sql.Clob"))
			{
				Clob clob = rs.getClob(i);
				//create a column with a null clob
				if (clob==null) {
					ptrow.AddClob(i, colName, clob);
				}
				else {
					long len = clob.length();
					if(len > MAX_CLOB_LEN)
						throw new OKSQLException("Maximum clob length (" + MAX_CLOB_LEN + ") exceeded");
                    char[] charBuf = new char[(int) len];
                    
                    Reader reader = rs.getCharacterStream(i);
                    int charsRead = 0;
                    int offset = 0;
                    
                    if (len > 0)
                    {
                        // Fill the buffer; the reader may return the data in several chunks
                        while (charsRead != -1 && offset < charBuf.length)
                        {
                            charsRead = reader.read(charBuf, offset, charBuf.length - offset);
                            if (charsRead > 0)
                                offset += charsRead;
                        }
                    }
					ptrow.AddClob(i, colName, charBuf);
				}
			}
			else
			{
				throw new OKDBException("Unrecognized sql type: " + 
						rs.getMetaData().getColumnTypeName(i) + ", column class name: " + colClsName);
			}
		

		}//end of "for(int i = 1; i <= numCols; i++ )"
        
		return ptrow;
	}

	/**
	 * Builds a PreparedStatement from a DBQuery object.
	 * @param conn Connection which will provide the PreparedStatement object.
	 * @param ptquery DBQuery which contains query information.
	 * @return filled PreparedStatement
	 * @throws SQLException
	 */
	protected static DBPreparedStatement BuildPreparedStatement(DBConnection conn,
				DBQuery ptquery) 
		throws SQLException
	{
		OpenCode.Assert(ptquery != null, "Prepared statement query null");
		OpenCode.Assert(ptquery.GetQueryText() != null, "Prepared statement query text null");				
		DBPreparedStatement dbStmt = null;
		
		try {
			PreparedStatement pstmt = conn.prepareStatement(ptquery.GetQueryText());

			// Validate the arguments and throw a useful message, rather than
			// let the DBMS do it and throw a more cryptic message.
			ValidateBindParameters(dbStmt, ptquery);
			
			dbStmt = new DBPreparedStatement(pstmt);
			if (ptquery.GetTimeout() != -1) dbStmt.setQueryTimeout(ptquery.GetTimeout());
			SetStatementParams(dbStmt, ptquery);		
			return dbStmt;
		} 
		catch (SQLException sqlex) {
			throw sqlex;
		}
	}

	/**
	 * Validate that the arguments and throw a useful message if not.
	 * This uses the assumption that if arguments are specified, they
	 * must start at argument one and be sequential. No arguments are legal.
	 * NOTE: Assumes a maximum of 64 arguments are accepted.
	 * @throws SQLException
	 */
	static void ValidateBindParameters(DBPreparedStatement dbStmt,
				DBQuery ptquery) 
		throws SQLException
	{
		final int MAX_NUM_ARGUMENTS = 64;
		IXPList args = ptquery.GetArgs();
		
		//  # of arguments must be 0 < numUserArgs <= MAX_NUM_ARGUMENTS
		int numUserArgs = args.GetSize();
		
		// What if user gives one argument at a time, intermixed with execution??
		// No protection against this.
		if ((numUserArgs == 0) || (numUserArgs > MAX_NUM_ARGUMENTS))
			return;
			
		int numQuestionMarks = countQuestionMarks(ptquery.GetQueryText());
		
		//  NOTE: These initial checks precede the NULL checking we perform,
		//        although the counts below include the null arguments.
		//  Invalid if # of user arguments > # of marks
		if (numUserArgs > numQuestionMarks)
			throw new OKSQLBindParamInconsistent("Error validating bind parameters for query " + ptquery.GetQueryText()
				 + ", number of user bind parameters greater than number of question marks"); 

		long userArgMask = 0;

		//  Get the parameter index assigned to each user bind parameter.
		//  Set the relevant bit in the bitmap (bound 1..number of user parameters).
		for (int i=0; i<numUserArgs; i++) {
			QueryColumn qc = (QueryColumn)args.GetElement(i);
			int iQueryColumnIndex = qc.GetIndex();
			userArgMask |= (1L << (iQueryColumnIndex-1));
		}
		//  After loop is complete, valid results are either '01111...1' for a set of 
		// user parameters, or 0 for no user parameters.  We error anything else.
		// Since '1' is a special case, we check separately.
		//  Specifically, if first bit is one, then number of user parameters > 0.
		if ((userArgMask & 1)!=1) {
			throw new OKSQLBindParamInconsistent("Error validating bind parameters for query " + ptquery.GetQueryText()
					 + ", argument list must start at zero"); 
		}
		for (int i=0; i<numUserArgs; i++) {
			if ((userArgMask & 1) != 1) {
				throw new OKSQLBindParamInconsistent("Error validating bind parameters for query " + ptquery.GetQueryText()
					 + ", gap in list of ordinal argument identifiers"); 
			}
			userArgMask >>>= 1;
		}
	} 

	/**
	 * Closes a result set.  Errors are ignored.
	 * @param rsc
	 * Closing a result set also closes its statement.
	 */
	protected static void CloseResultSet(QueryResultSetContext rsc) {
		
		if (rsc == null) return;
		ResultSet rs = rsc.GetResultSet();
		Statement stmt = null;
		
		if (rs != null) {
			try 
			{
				stmt = rs.getStatement();
				rs.close();
			} catch (SQLException sqlex) { }
		}

		if (stmt != null) {
			try { 
        	    stmt.close();
			} catch (SQLException sqlex) {}
		}
		rsc.NilResultSet();
	}

	//
	// Private methods
	//
	/**
	 * Returns number of question marks in the query text.
	 * @param queryText
	 * @return number of question marks in the query text.
	 */
	private static int countQuestionMarks(String queryText) {

		char c;
		int len = queryText.length();
		int i, cnt = 0;
		for (i=0; i<len; i++) {
			c = queryText.charAt(i);
			if (c == '?') cnt++;
		}
		return cnt;
	}

	static void SetStatementParams(DBPreparedStatement dbStmt,
			DBQuery ptquery) throws SQLException 
	{
		Timestamp dateVal= null;
		
		XPArrayList args = (XPArrayList) ptquery.GetArgs();
		
		int size= args.GetSize();
		for (int i = 1; i <= size; i++) 
		{
			QueryColumn qc = (QueryColumn) args.GetElement(i - 1);
			int index = qc.GetIndex();
			switch (qc.GetColType()) 
			{
				case 0: // SQL Null
					dbStmt.setNull(index, ((Integer) qc.GetValue()).intValue());
					break;
				case 12: // SQL Varchar
					dbStmt.setString(index, (String) qc.GetValue());
					break;
				case 4: // SQL Int
					dbStmt.setInt(index, ((Integer) qc.GetValue()).intValue());
					break;
				case 6: // SQL Float
					dbStmt.setFloat(index, ((Float) qc.GetValue()).floatValue());
					break;
				case 8: // SQL Double
					dbStmt.setDouble(index, ((Double) qc.GetValue()).doubleValue());
					break;
				case 2004: // SQL Blob
				{
					byte[] bb = (byte[])qc.GetValue();
					dbStmt.setBlob(index, bb);
					break;
				}
				case 2005: //SQL Clob
				{
					char[] cc = (char[])qc.GetValue();
					CharArrayReader reader = new CharArrayReader(cc);
					
					dbStmt.setCharacterStream(index, reader, cc.length);
					break;
				}
                case 1111: //SQL Other
                {
                    if(qc.GetValue() instanceof String)
                    {
                        String strData = (String)qc.GetValue();
                        dbStmt.setString(index, strData);
                    }
                    else
                        throw new OKSQLException("No opendb support for column of type: " + qc.GetColType());
                    break;
                }
            case 91: //DATE
                dateVal = NormalizeDate((Date)qc.GetValue());
                dbStmt.setTimestamp(index, dateVal);
                break;
			default:
			    throw new OKSQLException("No opendb support for column of type: " + qc.GetColType());
			}
		}//end of "for (int i = 1; i <= size; i++)"
	}//end of "SetStatementParams()"
	
	/**
	* Truncate the date value to whole seconds.
	*
	*/
	static Timestamp NormalizeDate(Date date)
	{
    	long lDateVal = date.getTime() / 1000;
    	return new Timestamp(lDateVal * 1000);
	}
	
	public static void DumpSQLExceptionInfo(DatabaseService dbMgr, Throwable ex, String queryText, IXPList args) {
		// Pull up the logger
		IOKLogService osvc = dbMgr.GetLogService();
		IOKLogger m_logger = osvc.GetLogger(osvc.GetComponent("OpenKernel.Database"), DBCmdBase.class);

		if (!(ex instanceof SQLException)) {
			// Only dump SQL Exceptions
			return;
		}
		
		SQLException sex = (SQLException) ex;
		
		if (queryText != null) {
		    m_logger.Debug( "SQL Exception on: " + queryText);
			for (int i=0; i<args.GetSize(); i++) {
				try {
					QueryColumn arg = (QueryColumn) args.GetElement(i);
					m_logger.Debug("\t SQL Exception Query arg[" + i + "]: " + arg.GetValue());
				} catch (Exception subex) {}
			}
		}
		
	    if (m_logger.IsDebugEnabled()) {		
			while(sex!=null) {
				m_logger.Debug("SQLState: " + sex.getSQLState());
				m_logger.Debug("Message: " + sex.getMessage());
				m_logger.Debug("Vendor code: " + sex.getErrorCode());
				sex = sex.getNextException();
			}		
        }
	}	
}// end of "class DBCmdBase"
