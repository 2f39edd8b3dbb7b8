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

/**
 * Database command base class.
 */
public abstract class DBCmdBase {
    private IOKLogger logger = null;

    public static final int ROWCNT_WARNING = 1000;

    /**
     * Database manager.
     */
    DatabaseService dbMgr;

    /**
     * Query.
     */
    DBQuery ptq = null;

    /**
     * True, if this command is a batched command.
     */
    boolean batchedCmd = false;

    /**
     * List of queries. Present only if this is a batched command.
     */
    IXPList batchedUpdateQueryList = null;

    /**
     * Transaction to which this batched command is bound.
     */
    private DBTransaction pendingBatchTxn = null;

    /**
     * Start time of the operation. Filled in at the time the operation is
     * started.
     */
    private long opStartTime = 0;

    /**
     * Maximum CLOB length, equivalent to 100 megabytes.
     */
    public static final int MAX_CLOB_LEN = 100000000;

    /**
     * Maximum BLOB length, equivalent to 100 megabytes.
     */
    public static final int MAX_BLOB_LEN = 100000000;

    /**
     * Constructor.
     * 
     * @param dbSvc database manager.
     */
    private DBCmdBase(DatabaseService dbSvc) {
        dbMgr = dbSvc;
        IOKLogService logService = dbMgr.GetLogService();
        logger =
                logService.GetLogger(logService.GetComponent("OpenKernel.Database"),
                        getClass());
    }

    /**
     * Constructor.
     * 
     * @param dbMgr database manager.
     * @param queryText query text.
     * @param timeout query timeout, in seconds.
     */
    public DBCmdBase(DatabaseService dbMgr, String queryText, int timeout) {
        this(dbMgr);
        ptq = new DBQuery(dbMgr, queryText, timeout);
    }

    /**
     * Set a null value.
     * 
     * @param index parameter index, 1 is the first parameter.
     * @param sqlType SQL data type of the query parameter.
     */
    public void SetNull(int index, int sqlType) {
        // binary nulls are bound as varchar nulls
        if (sqlType == java.sql.Types.BINARY)
            sqlType = java.sql.Types.VARCHAR;
        ptq.SetNull(index, sqlType);
    }

    /**
     * Associates an integer value with a parameter.
     * 
     * @param index parameter index, 1 is the first parameter.
     * @param x value.
     */
    public void SetInt(int index, int x) {
        ptq.SetInt(index, x);
    }

    /**
     * Associates a float with a parameter.
     * 
     * @param index parameter index, 1 is the first parameter.
     * @param x value.
     */
    public void SetFloat(int index, float x) {
        ptq.SetFloat(index, x);
    }

    /**
     * Associates a string value with a parameter.
     * 
     * @param index parameter index, 1 is the first parameter.
     * @param x value.
     */
    public void SetString(int index, String x) {
        ptq.SetString(index, x);
    }

    /**
     * Associates a byte array value with a parameter.
     * 
     * @param index parameter index, 1 is the first parameter.
     * @param x value.
     */
    public void SetBlob(int index, byte[] x) {
        if (x.length > MAX_BLOB_LEN)
            throw new OKSQLException("Maximum blob length (" + MAX_BLOB_LEN
                    + ") exceeded");
        ptq.SetBlob(index, x);
    }

    /**
     * Associates a XPDateTime value with a parameter.
     * 
     * @param index parameter index, 1 is the first parameter.
     * @param x value.
     */
    public void SetDate(int index, XPDateTime x) {
        ptq.SetDate(index, x);
    }

    /**
     * Set the value of a character array argument for a parameter.
     * 
     * @param index parameter index, 1 is the first parameter.
     * @param val value.
     */
    public void SetClob(int index, char[] val) {
        if (val.length > MAX_CLOB_LEN)
            throw new OKSQLException("Maximum clob length (" + MAX_CLOB_LEN
                    + ") exceeded");
        ptq.SetClob(index, val);
    }

    /**
     * Set the unicode character array argument for a parameter.
     * 
     * @param index parameter index, 1 is the first parameter.
     * @param val value.
     */
    public void SetNClob(int index, char[] val) {
        if (val.length > MAX_CLOB_LEN)
            throw new OKSQLException("Maximum clob length (" + MAX_CLOB_LEN
                    + ") exceeded");
        ptq.SetClob(index, val);
    }

    /**
     * Get text of this query.
     * 
     * @return query text.
     */
    public String GetQueryText() {
        OpenCode.Assert(ptq != null, "No query text.");
        return ptq.GetQueryText();
    }

    /**
     * Get the query arguments.
     * 
     * @return the query arguments.
     */
    public IXPList GetQueryArgs() {
        OpenCode.Assert(ptq != null, "No query text.");
        return ptq.GetArgs();
    }

    /**
     * Get the database service.
     * 
     * @return reference to database service.
     */
    DatabaseService GetDatabaseService() {
        return dbMgr;
    }

    /**
     * Initialize per-query counter maintenance.
     * 
     * @param operationType operation type.
     * @return starting timestamp, based on system clock.
     */
    long StartDBCounterMaintenance(int operationType) {
        opStartTime = System.currentTimeMillis();
        return opStartTime;
    }

    /**
     * Get the start time of the operation, as recorded when the operation was
     * started by a prior StartDBCounterMaintenance call.
     * 
     * @return start time.
     */
    long GetStartTime() {
        return opStartTime;
    }

    /**
     * Build a prepared statement.
     * 
     * @param conn pooled connection.
     * @param ptquery query argument list.
     * @exception java.sql.SQLException database error occurred.
     * @return a newly allocated prepared statement.
     */
    protected static DBPreparedStatement BuildPreparedStatement(
            DBConnection conn, DBQuery ptquery) throws SQLException {

        OpenCode.Assert(ptquery != null, "Prepared statement query null");
        OpenCode.Assert(ptquery.GetQueryText() != null,
                "Prepared statement query text null");

        DBPreparedStatement dbStmt = null;
        try {
            PreparedStatement pstmt =
                    conn.prepareStatement(ptquery.GetQueryText());

            ValidateBindParameters(dbStmt, ptquery);

            dbStmt = new DBPreparedStatement(pstmt);
            if (ptquery.GetTimeout() != -1) {
                dbStmt.setQueryTimeout(ptquery.GetTimeout());
            }
            SetStatementParams(dbStmt, ptquery);
        } catch (SQLException sqlex) {
            throw sqlex;
        }

        return dbStmt;
    }

    /**
     * Validate bind parameters for a query.
     * 
     * @param dbStmt database statement.
     * @param ptquery query.
     * @exception java.sql.SQLException database error occurred.
     */
    static void ValidateBindParameters(DBPreparedStatement dbStmt,
            DBQuery ptquery) throws SQLException {
        IXPList args = ptquery.GetArgs();
        // Note: does not allow more than 64
        // bound parameters.
        int numUserArgs = args.GetSize();
        if (0 == numUserArgs || numUserArgs > 64) {
            return;
        }

        int numQuestionMarks = countQuestionMarks(ptquery.GetQueryText());
        if (numUserArgs > numQuestionMarks) {
            throw new OKSQLBindParamInconsistent(
                    "Error validating bind parameters for query "
                            + ptquery.GetQueryText()
                            + ", number of user bind parameters greater than number of question marks");
        }

        // validate bind variable ordinal number
        // against bit mask
        long userArgMask = 0;
        for (int i = 0; i < numUserArgs; i++) {
            QueryColumn qc = (QueryColumn) args.GetElement(i);
            int iQueryColumnIndex = qc.GetIndex();
            userArgMask |= (long) 1L << (long) (iQueryColumnIndex - 1);
        }

        // check for leading '1'
        if ((userArgMask & 1) != 1) {
            throw new OKSQLBindParamInconsistent(
                    "Error validating bind parameters for query "
                            + ptquery.GetQueryText()
                            + ", argument list must start at zero");
        }

        // shift out trailing zeros and check for
        // '1' in low order bit.
        for (int i = 0; i < numUserArgs; i++) {
            if ((userArgMask & 1) != 1) {
                throw new OKSQLBindParamInconsistent(
                        "Error validating bind parameters for query "
                                + ptquery.GetQueryText()
                                + ", gap in list of ordinal argument identifiers");
            }

            userArgMask >>>= 1;
        }
    }

    /**
     * Count the number of question marks ('?') in a string.
     * 
     * @return Count.
     * @param queryText the query text to scan.
     */
    private static int countQuestionMarks(String queryText) {
        int cnt = 0;
        final int len = queryText.length();
        for (int i = 0; i < len; i++) {
            final char c = queryText.charAt(i);
            if (c == '?') {
                ++cnt;
            }
        }
        return cnt;
    }

    /**
     * Set the statement parameters.
     * 
     * @param dbStmt database statement.
     * @param ptquery query.
     * @exception java.sql.SQLException database error occurred.
     */
    static void SetStatementParams(DBPreparedStatement dbStmt, DBQuery ptquery)
            throws SQLException {
        XPArrayList args = (XPArrayList) ptquery.GetArgs();
        int size = args.GetSize();
        for (int i = 1; i <= size; i++) {
            QueryColumn qc = (QueryColumn) args.GetElement(i - 1);
            int index = qc.GetIndex();

            switch (qc.GetColType()) {
            case java.sql.Types.NULL:
                dbStmt.setNull(index, ((Integer) qc.GetValue()).intValue());
                break;
            case java.sql.Types.INTEGER:
                dbStmt.setInt(index, ((Integer) qc.GetValue()).intValue());
                break;
            case java.sql.Types.FLOAT:
                dbStmt.setFloat(index, ((Float) qc.GetValue()).floatValue());
                break;
            case java.sql.Types.DOUBLE:
                dbStmt.setDouble(index, ((Double) qc.GetValue()).doubleValue());
                break;
            case java.sql.Types.VARCHAR:
                dbStmt.setString(index, (String) qc.GetValue());
                break;
            case java.sql.Types.DATE:
                dbStmt.setTimestamp(index,
                        NormalizeDate((Date) qc.GetValue()));
                break;
            case java.sql.Types.BLOB: {
                byte[] bb = (byte[]) qc.GetValue();
                dbStmt.setBlob(index, bb);
                break;
            }
            case java.sql.Types.CLOB: {
                char cc[] = (char[]) qc.GetValue();
                CharArrayReader reader = new CharArrayReader(cc);
                dbStmt.setCharacterStream(index, reader, cc.length);
                break;
            }
            default:
                throw new OKSQLException("No opendb support for column of type: "
                        + qc.GetColType());
            }
        }
    }

    /**
     * Validate the given transaction with respect to a transaction that was
     * previously bound to this batched command.
     * 
     * @param txn input transaction, specified on an AddBatch call.
     * @exception OKDBTxnInconsistent transaction did not match a previously
     *         bound transaction.
     */
    void ValidateBatchedTxn(DBTransaction txn) {
        if (pendingBatchTxn == null) {
            pendingBatchTxn = txn;
        } else if (pendingBatchTxn != txn) {
            throw new OKDBTxnInconsistent(
                    "Batched update transaction inconsistent");
        }

        if (!txn.IsOpen()) {
            throw new OKSQLException(
                    "Either IOKDBTransaction.Begin() not performed, or operation requested on closed transaction, SQL: "
                            + GetQueryText());
        }
        batchedCmd = true;
    }

    /**
     * Process the query result set.
     * 
     * @param rsc query result set context.
     * @param maxRows limit the number of rows in the result set.
     * @param rowsToSkip number of rows to skip.
     * @exception OKSQLException database error occurred.
     */
    IOKDBResultSet BuildDBResultSet(QueryResultSetContext rsc, int maxRows,
            int rowsToSkip) {
        IOKDBResultSet dbrs = new DBResultSet();
        rowsToSkip = (rowsToSkip == -1) ? 0 : rowsToSkip;
        int numRowsLoaded = 0;

        try {
            ResultSet rs = rsc.GetResultSet();
            int numRowsInResultSet = 0;
            boolean warningIssued = false;

            DBRow ptrow;
            while (rs.next() == true) {
                // skip as needed
                if (numRowsInResultSet++ < rowsToSkip) {
                    continue;
                }

                if (numRowsLoaded >= maxRows) {
                    // adding this row would bring
                    // us over the max. return what
                    // we have, with a warning.
                    if (logger.IsWarnEnabled()) {
                        logger.Warn(new StringBuffer().append("Max rows: ")
                                .append(maxRows).append(
                                        " exceeded, result set truncated.")
                                .toString());
                    }
                    break;
                }

                if (numRowsLoaded > ROWCNT_WARNING && !warningIssued) {
                    // warn once about a large result set
                    if (logger.IsWarnEnabled()) {
                        logger.Warn("Warning: more than 1000 rows loaded.");
                    }
                    warningIssued = true;
                }
                ptrow = BuildDBRow(dbMgr, rs);
                ((DBResultSet) dbrs).AddRow(ptrow);
                ++numRowsLoaded;
            }

            rsc.SetNumRowsLoaded(numRowsLoaded);

        } catch (Exception ex) {
            logger.Error(ex, "BuildDBResultSet exception");
            if (ex instanceof OKSQLException) {
                throw (OKSQLException) ex;
            } else {
                throw new OKSQLException(ex, GetQueryText());
            }
        } finally {
            rsc.SetQueryTotalElapsedTime(System.currentTimeMillis()
                    - opStartTime);
        }

        return dbrs;
    }

    /**
     * Close result set and statement resources.
     * 
     * @param rsc query result set context.
     */
    protected static void CloseResultSet(QueryResultSetContext rsc) {
        if (rsc == null)
            return;

        java.sql.ResultSet rs = rsc.GetResultSet();
        Statement stmt = null;

        if (rs != null) {
            try {
                stmt = rs.getStatement();
                rs.close();
            } catch (SQLException ex) {
                // no recovery.
            }
        }

        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException ex) {
                // no recovery.
            }
        }

        rsc.NilResultSet();
    }

    /**
     * Replace the "no limit" value -1 with a large row limit.
     * 
     * @param maxRows input maxRows.
     * @return the supplied value, or a large value if it is -1.
     */
    int AdjustMaxRows(int maxRows) {
        return (maxRows == -1) ? 1000000 : maxRows;
    }

    /**
     * Create a kernel database row.
     * 
     * @param dbMgr database manager.
     * @param rs result set.
     * @return OpenKernel result set row.
     * @exception java.sql.SQLException database error occurred.
     */
    protected static DBRow BuildDBRow(DatabaseService dbMgr, ResultSet rs)
            throws SQLException, IOException {
        final DBRow ptrow = new DBRow(dbMgr);
        final ResultSetMetaData rsmd = rs.getMetaData();
        int numCols = rsmd.getColumnCount();

        for (int i = 1; i <= numCols; i++) {
            int sqlType = rsmd.getColumnType(i);
            String colName = rsmd.getColumnName(i);
            String colClsName = rsmd.getColumnClassName(i);
            // add an integer
            if (colClsName.equals("java.lang.Integer")) {
                ptrow.AddInt(i, colName, rs.getObject(i));
            }
            // add a BigDecimal, or a float if it has a fractional part
            else if (colClsName.equals("java.math.BigDecimal")) {

                boolean handleAsFloat = false;

                if (rs.getObject(i) != null) {
                    float tmpFlt = rs.getBigDecimal(i).floatValue() % 1.0f;
                    if (tmpFlt > 0) {
                        handleAsFloat = true;
                        ptrow.AddFloat(i, colName, rs.getBigDecimal(i)
                                .floatValue());
                    }
                }

                if (!handleAsFloat) {
                    ptrow.AddBigDecimal(i, colName, rs.getObject(i));
                }
            }
            // add a string
            else if (colClsName.equals("java.lang.String")) {
                ptrow.AddString(i, colName, rs.getString(i));
            }
            // add a date
            else if (colClsName.equals("java.sql.Timestamp")) {
                ptrow.AddTimestamp(i, colName, rs.getTimestamp(i));
            } else if (colClsName.equals("java.sql.Date")) {
                ptrow.AddDate(i, colName, rs.getDate(i));
            }
            // add a float
            else if (colClsName.equals("java.lang.Float")) {
                ptrow.AddFloat(i, colName, rs.getObject(i));
            }
            // add a double
            else if (colClsName.equals("java.lang.Double")
                    && (sqlType == java.sql.Types.DOUBLE)) {
                ptrow.AddDouble(i, colName, rs.getObject(i));
            } else if (colClsName.equals("java.lang.Double")
                    && (sqlType == java.sql.Types.FLOAT)) {
                ptrow.AddDouble(i, colName, rs.getObject(i));
            }
            // add a blob as a byte block
            else if (colClsName.equals("byte[]")) {
                Object blob = rs.getObject(i);
                ptrow.AddBlob(i, colName, blob);
            }
            // add a blob
            else if (colClsName.equals("java.sql.Blob")) {
                Blob blob = rs.getBlob(i);
                if (blob == null) {
                    ptrow.AddBlob(i, colName, blob);
                } else {
                    long len = blob.length();
                    if (len > MAX_BLOB_LEN)
                        throw new OKSQLException("Maximum Blob length ("
                                + MAX_BLOB_LEN + ") exceeded");
                    byte[] theBytes = blob.getBytes(1L, (int) len);
                    ptrow.AddBlob(i, colName, theBytes);
                }
            }
            // add a clob
            else if (colClsName.equals("java.sql.Clob")) {
                Clob clob = rs.getClob(i);

                if (clob == null) {
                    ptrow.AddClob(i, colName, clob);
                } else {
                    long len = clob.length();
                    if (len > MAX_CLOB_LEN)
                        throw new OKSQLException("Maximum clob length ("
                                + MAX_CLOB_LEN + ") exceeded");
                    StringBuffer sb = new StringBuffer();
                    char[] charBuf = new char[(int) len];
                    Reader reader = rs.getCharacterStream(i);
                    int charsRead = 0;
                    int offset = 0;

                    // fill the buffer; each read continues where the
                    // previous one stopped
                    while (charsRead != -1 && offset < charBuf.length) {
                        charsRead = reader.read(charBuf, offset,
                                charBuf.length - offset);
                        if (charsRead > 0) {
                            offset += charsRead;
                        }
                    }
                    ptrow.AddClob(i, colName, charBuf);
                }
            } else {
                throw new OKDBException("Unrecognized sql type: "
                        + rs.getMetaData().getColumnTypeName(i)
                        + ", column class name: " + colClsName);
            }
        }

        return ptrow;
    }

    /**
     * Normalize the date value to remove any milliseconds.
     * 
     * @param date a time stamp in milli second resolution.
     * @return a timestamp devoid of millisecond resolution.
     */
    static Timestamp NormalizeDate(Date date) {
        long millis = date.getTime();
        return new Timestamp(millis / 1000 * 1000);
    }

    /**
     * If callback processing is enabled, this function will fill in the query
     * text and arguments and fire the callback.
     */
    void DoCallbackProcessing() {
        IOKSQLCallbackListener listener = dbMgr.GetCallbackListener();

        if (listener == null) {
            return;
        }
        IXPList args = new XPArrayList();
        for (int i = 0, size = ptq.GetArgs().GetSize(); i < size; i++) {
            QueryColumn col = (QueryColumn) ptq.GetArgs().GetElement(i);

            Object objValue = col.GetValue();

            if (java.sql.Types.DATE == col.GetColType()) {
                objValue = new XPDateTime((java.util.Date) objValue);
            }

            args.Add(objValue);
        }

        listener.SetQueryInfo(this.GetQueryText(), args);
    }
}
