/*
 * Runs a stored procedure through JDBC, either for its side effects, for one result set, or for
 * OUT parameter values. Every public Execute variant funnels into DoQuery. DoQuery takes a pooled
 * connection or the one held by an open transaction, wraps the query text in JDBC call syntax,
 * binds IN parameters and registers the OUT parameters collected earlier through
 * RegisterOutParameter. It then executes and copies the results into a DBSPResultSet. OUT
 * parameters must be registered before execution, and one call may not both return rows and read
 * registered OUT parameters. Failures inside DoQuery's main block surface as OKSQLException, which
 * the public methods rethrow through XPException.GetInstance.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.db.DBSQLTypes;
import com.lansadex.openkernel.db.IOKDBResultSet;
import com.lansadex.openkernel.db.IOKDBSPResultSet;
import com.lansadex.openkernel.db.IOKDBStoredProcedureCommand;
import com.lansadex.openkernel.db.IOKDBTransaction;
import com.lansadex.openkernel.exceptions.OKSQLException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DBStoredProcedureCommand extends DBCmdBase implements IOKDBStoredProcedureCommand {

    /**
     * Holds OUT parameters by zero-based index and SQL type. DoQuery reads it to reject result-set
     * calls, SetOutParams registers its entries, and GetOutParams reads them back.
     */
    private final DBSPOutParamRegistry xpspReg = new DBSPOutParamRegistry();
    /**
     * Set once in the constructor from the database service's log service, under the
     * OpenKernel.Database component.
     */
    private IOKLogger logger = null;

    //////////////////////////////////////////////////////////////////////////
    public DBStoredProcedureCommand(DatabaseService dbMgr, String queryText, int timeout) {
        super(dbMgr, queryText, timeout);
        IOKLogService logService = dbMgr.GetLogService();
        logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), this.getClass());
    }

    //////////////////////////////////////////////////////////////////////////
    public DBStoredProcedureCommand(DatabaseService dbMgr, String queryText) {
        // A timeout of -1 is handed to the base class unchanged; what it means is decided there.
        this(dbMgr, queryText, -1);
    }

    //////////////////////////////////////////////////////////////////////////
    public void Execute() {
        try {
            // The row limits of 0 have no effect because returnRS is false, and the returned
            // DBSPResultSet, which holds any OUT parameter values, is discarded.
            this.DoQuery(null, false, 0, 0);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    //////////////////////////////////////////////////////////////////////////
    public void Execute(IOKDBTransaction ptt) {
        try {
            this.DoQuery(ptt, false, 0, 0);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    //////////////////////////////////////////////////////////////////////////
    public IOKDBSPResultSet ExecuteQuery() {
        try {
            // returnRS is false here, so no rows are fetched: the caller gets a DBSPResultSet
            // whose row set is null, carrying only OUT parameter values.
            return this.DoQuery(null, false, -1, -1);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    //////////////////////////////////////////////////////////////////////////
    public IOKDBSPResultSet ExecuteQuery(IOKDBTransaction ptt) {
        try {
            return this.DoQuery(ptt, false, -1, -1);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    //////////////////////////////////////////////////////////////////////////
    public IOKDBSPResultSet ExecuteQueryRS(int maxRows) {
        try {
            // Only the RS variants ask for rows; maxRows first passes through AdjustMaxRows, and
            // without rowsToSkip no rows are skipped.
            return this.DoQuery(null, true, AdjustMaxRows(maxRows), 0);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    //////////////////////////////////////////////////////////////////////////
    public IOKDBSPResultSet ExecuteQueryRS(int maxRows, int rowsToSkip) {
        try {
            return this.DoQuery(null, true, AdjustMaxRows(maxRows), rowsToSkip);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    //////////////////////////////////////////////////////////////////////////
    public IOKDBSPResultSet ExecuteQueryRS(IOKDBTransaction ptt, int maxRows) {
        try {
            return this.DoQuery(ptt, true, AdjustMaxRows(maxRows), 0);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    //////////////////////////////////////////////////////////////////////////
    public IOKDBSPResultSet ExecuteQueryRS(IOKDBTransaction ptt, int maxRows, int rowsToSkip) {
        try {
            return this.DoQuery(ptt, true, AdjustMaxRows(maxRows), rowsToSkip);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    //////////////////////////////////////////////////////////////////////////
    private IOKDBSPResultSet DoQuery(IOKDBTransaction ptt, boolean returnRS, int maxRows, int rowsToSkip) {

        // A transaction passed in must already be begun. The cast to DBTransaction means another
        // implementation of the interface fails with ClassCastException, which the public wrappers
        // rethrow through XPException.
        if (ptt != null && !((DBTransaction) ptt).IsOpen())
            throw new OKSQLException(
                    "Transaction Begin() required prior to DBStoredProcedureCommand.Execute(), sql: " + GetQueryText());

        DBConnection ptConn = null;
        DBCallableStatement cstmt = null;
        DBSPResultSet xpsprs = null;

        ResultSet rs = null;

        QueryResultSetContext rsc = null;

        // This check runs before any connection is taken, so a command with registered OUT
        // parameters can only be run through the variants that do not ask for rows.
        if (returnRS && !xpspReg.IsEmpty())
            throw new OKSQLException("Returning both Result Set and OUT parameters not supported, sql: " + GetQueryText());

        //CREATE A DBCONNECTION
        try {

            int txnID = -1;
            // Without a transaction, the connection comes from the service and is closed in
            // finally. With one, the transaction owns the connection, records the query text and
            // supplies the id passed to the result set context.
            if (ptt == null) {
                ptConn = dbMgr.GetConnection();
            } else {
                ptConn = ((DBTransaction) ptt).GetDBConnection();
                ((DBTransaction) ptt).AddToQueryList(GetQueryText());
                txnID = ((DBTransaction) ptt).GetTxnId();
            }

            // 4: stored procedure counter
            StartDBCounterMaintenance(4);

            // 3: DB2
            if (dbMgr.GetDatabaseType() == 3 && dbMgr.getDB2Schema() != null) {
                // Sets the DB2 path to the configured schema on this connection before the call,
                // so an unqualified procedure name can resolve there. The statement is closed even
                // if it fails.
                PreparedStatement pstmt = ptConn.prepareStatement("set current path=" + dbMgr.getDB2Schema());
                try {
                    pstmt.execute();
                } finally {
                    pstmt.close();
                }
            }

            //Now set the values into the Callable statement
            String spCall;

            spCall = FormatJDBCCallableStmt(ptq.GetQueryText(), returnRS);

            //now create the callable statement
            cstmt = new DBCallableStatement(ptConn.prepareCall(spCall));

            //now set the IN parameter values
            SetStatementParams(cstmt, this.ptq);

            //now register the OUT parameters
            //we call this always, even if there are no out parameters
            SetOutParams(cstmt, xpspReg, returnRS);

            IOKDBResultSet dbrs = null;
            if (returnRS) {
                // execute returns true only when the first result is a result set; otherwise rs
                // stays null and the context is built around null.
                boolean bResult = cstmt.execute();

                if (bResult) {
                    //result returned
                    rs = cstmt.getResultSet();
                }

                rsc = new QueryResultSetContext(dbMgr, ptConn, rs, ptq.GetQueryText(), txnID, 0L);

                // maxRows and rowsToSkip are applied here, while the context is still open;
                // finally closes that context before the method returns.
                dbrs = BuildDBResultSet(rsc, maxRows, rowsToSkip);
            } else {
                cstmt.execute();
            }
            // Built on both paths; dbrs is null when no rows were requested.
            xpsprs = new DBSPResultSet(GetDatabaseService(), dbrs);

            //Now get the callable statement OUT parameters

            if (xpspReg.Size() != 0) {
                // An offset of 0 means the JDBC position read equals the position stored, which is
                // the registered index plus one.
                xpsprs = GetOutParams(cstmt, xpsprs, xpspReg, 0);
            }

        } catch (Exception ex) {
            // Logs the query text and arguments, then rethrows an OKSQLException unchanged and
            // wraps anything else together with the query text.
            DBCmdBase.DumpSQLExceptionInfo(dbMgr, ex, GetQueryText(), GetQueryArgs());
            if (ex instanceof OKSQLException)
                throw (OKSQLException) ex;
            else
                throw new OKSQLException(ex, GetQueryText());
        } finally {
            // Runs on success and on failure alike, so the counter started above is always ended
            // and the elapsed time is logged.
            long elapsed = GetDatabaseService().DoEndDBCounterMaintenance(4, GetStartTime());

            if (ptt != null)
                logger.Debug("Execute(), txn: {0}, {1} ms", ((DBTransaction) ptt).GetTxnId(), elapsed);
            else
                logger.Debug("Execute(), {0} ms", elapsed);

            if (rsc != null) {
                CloseResultSet(rsc);
            }

            if (cstmt != null) {
                // Close failures are only logged, so they never replace an exception already
                // propagating from the try block.
                try {
                    cstmt.close();
                } catch (Exception ex) {
                    logger.Warn("Unexpected callable statement close excp: " + ex);
                }
            }

            // Only a connection this method obtained itself is closed; a transaction's connection
            // stays open for that transaction's later commands.
            if (ptt == null && ptConn != null) {
                //if a transaction hasn't  been passed in
                try {
                    ptConn.close();
                    ptConn = null;
                } catch (SQLException ex) {
                    logger.Warn("Unexpected database connection close excp: " + ex);
                }
            }

        }
        return xpsprs;
    }

    //////////////////////////////////////////////////////////////////////////
    public void RegisterOutParameter(int index, int sqlType) {
        try {
            xpspReg.RegisterParam(index, sqlType);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    //////////////////////////////////////////////////////////////////////////
    private void SetOutParams(DBCallableStatement cstmt, DBSPOutParamRegistry reg, boolean retRS) throws SQLException {
        IXPEnumerator it = reg.GetIterator();
        DBSPOutParamRegEntry elt;
        int index;
        while (it.MoveNext()) {
            elt = (DBSPOutParamRegEntry) it.GetCurrent();
            index = elt.GetIndex();

            // Registry indexes are zero-based while JDBC parameters start at 1, so an entry
            // registered at 0 becomes parameter 1.
            index++;
            logger.Debug("Register out param: {0}, type {1}.", index, DBSQLTypes.GetStringForDBSQLType(elt.GetSQLType()));

            cstmt.registerOutParameter(index, elt.GetSQLType());
        }
    }

    //////////////////////////////////////////////////////////////////////////
    private DBSPResultSet GetOutParams(DBCallableStatement cstmt, DBSPResultSet xpsprs, DBSPOutParamRegistry _xpspReg,
            int oracleRSFudge) throws SQLException {
        IXPEnumerator it = _xpspReg.GetIterator();
        DBSPOutParamRegEntry regEntry;

        while (it.MoveNext()) {
            regEntry = (DBSPOutParamRegEntry) it.GetCurrent();

            int i = regEntry.GetIndex();

            i++;

            // Only four SQL types are copied. Any other registered type is logged as an error and
            // leaves no value in the result, without failing the call.
            switch (regEntry.GetSQLType()) {
            case 4: // INTEGER
                // The fudge shifts only the JDBC position read. The value is stored under the
                // unshifted one-based index, so callers read parameter i whatever the offset.
                int iTmp = cstmt.getInt(i + oracleRSFudge);
                xpsprs.SetOPInt(i, iTmp);
                break;

            case 12: // VARCHAR
                String sTmp = cstmt.getString(i + oracleRSFudge);
                xpsprs.SetOPString(i, sTmp);
                break;

            case 6: // FLOAT
                float fTmp = cstmt.getFloat(i + oracleRSFudge);
                xpsprs.SetOPFloat(i, fTmp);
                break;

            case 91: // DATE
                java.sql.Date tstmp = cstmt.getDate(i + oracleRSFudge);
                XPDateTime xpdt = new XPDateTime(tstmp);
                xpsprs.SetOPDate(i, xpdt);
                break;

            default:
                logger.Error("DBProcedure output parameter SQL type {0} not supported.", regEntry.GetSQLType());
            }
        }

        return xpsprs;
    }

    //////////////////////////////////////////////////////////////////////////
    // Builds the JDBC callable statement text "{ call <stmt> }".
    // For Oracle, a leading /* ... */ hint in the statement text is moved
    // in front of the "call" keyword: "{ /* hint */ call <rest> }".
    private String FormatJDBCCallableStmt(String stmtTxt, boolean returnRS) {
        StringBuffer sb = new StringBuffer();
        boolean ddHack = false;

        boolean isOracle = dbMgr.IsOracle();

        if (isOracle) {
            String prefix = "/*";
            String suffix = "*/";

            // Finds the first comment opener anywhere in the text; the closer is then searched
            // from that position on.
            int off1 = stmtTxt.indexOf(prefix);

            if (off1 != -1) {
                int off2 = stmtTxt.indexOf(suffix, off1);

                if (off2 != -1) {
                    // Keeps everything from the opener through the closer, then the rest. Text
                    // before the opener is dropped, and the space after the hint is kept, which
                    // yields two spaces after "call".
                    sb.append("{ ").append(stmtTxt.substring(off1, off2 + 2));
                    sb.append(" call ").append(stmtTxt.substring(off2 + 2));
                    sb.append(" }");
                    ddHack = true;
                }

            }
        }

        // Reached for every non-Oracle database and for Oracle text without a complete comment;
        // the whole text goes between "{ call " and " }".
        if (!ddHack) {
            sb.append("{ call ");
            sb.append(stmtTxt).append(" }");
        } else {
            logger.Debug("DBProcedure reformatteed from {0} to {1}.", stmtTxt, sb.toString());
        }

        return sb.toString();
    }

}
