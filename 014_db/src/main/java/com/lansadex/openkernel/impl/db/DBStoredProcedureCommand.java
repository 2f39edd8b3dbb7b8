/*
 * Runs a stored procedure through a JDBC callable statement. Every public execute method funnels
 * into DoQuery, which checks the transaction, chooses either a fresh connection or the
 * transaction's connection, wraps the call text in escape syntax, binds inputs and then OUT
 * parameters, executes, and returns a DBSPResultSet holding an optional result set or the OUT
 * values. OUT parameters come from a registry filled by RegisterOutParameter, which must be called
 * before executing. In every case the finally block records stored-procedure counter 4, then
 * closes the result-set context, the statement, and the connection only when DoQuery obtained it
 * itself.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.db.IOKDBResultSet;
import com.lansadex.openkernel.db.IOKDBSPResultSet;
import com.lansadex.openkernel.db.IOKDBStoredProcedureCommand;
import com.lansadex.openkernel.db.IOKDBTransaction;
import com.lansadex.openkernel.exceptions.OKSQLException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class DBStoredProcedureCommand extends DBCmdBase implements
        IOKDBStoredProcedureCommand
{
	/**
	 * OUT parameter registrations live on the command and are read again by every DoQuery call, so
	 * they apply to each execution of this command.
	 */
	private final DBSPOutParamRegistry xpspReg;
    private IOKLogger logger = null;

    // CTOR(s)
    public DBStoredProcedureCommand(DatabaseService dbMgr, String queryText, int timeout) {
        super(dbMgr, queryText, timeout);
        this.xpspReg = new DBSPOutParamRegistry();
        // The logger is resolved once per command under the database log component and is shared
        // by DoQuery and the formatting helpers.
        IOKLogService	logService	= dbMgr.GetLogService();		
        logger	= logService.GetLogger(logService.GetComponent(DBUtils.LOG_COMPONENT_DATABASE), this.getClass());      
    }
    
    public DBStoredProcedureCommand(DatabaseService dbMgr, String queryText) {
   	 this(dbMgr, queryText, -1);
   }

    // IXPDBCmd 'implementation'
    public void Execute() {
        try {
            // Uses returnRS false; maxRows and rowsToSkip are only used when a result set is
            // built, so these zeros have no effect, and the returned object is discarded.
            DoQuery(null, false,0,0);

        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public void Execute(IOKDBTransaction ptt) {
        try {
            DoQuery(ptt, false,0,0);

        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public IOKDBSPResultSet ExecuteQuery() {
        try {
            // With returnRS false the -1 row limits are never used; the returned DBSPResultSet
            // carries only OUT parameter values, or none.
            return DoQuery(null, false,-1,-1);

        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public IOKDBSPResultSet ExecuteQuery(IOKDBTransaction ptt) {
        try {
            return DoQuery(ptt, false,-1,-1);

        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public IOKDBSPResultSet ExecuteQueryRS(int maxRows) {
        try {
             // The row limit is normalised by AdjustMaxRows and nothing is skipped; this path
             // throws if any OUT parameter is registered.
             return DoQuery(null, true,AdjustMaxRows(maxRows),0);

        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public IOKDBSPResultSet ExecuteQueryRS(int maxRows, int rowsToSkip) {
        try {
             return DoQuery(null, true,AdjustMaxRows(maxRows),rowsToSkip);
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    public IOKDBSPResultSet ExecuteQueryRS(IOKDBTransaction ptt, int maxRows) {
        try {
             return DoQuery(ptt, true,AdjustMaxRows(maxRows),0);

        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }
    public IOKDBSPResultSet ExecuteQueryRS(IOKDBTransaction ptt, int maxRows, int rowsToSkip) {
        try {
             return DoQuery(ptt, true,AdjustMaxRows(maxRows),rowsToSkip);
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }

    // private implementation 

    private IOKDBSPResultSet DoQuery(IOKDBTransaction ptt, boolean returnRS,int maxRows,int rowsToSkip) {
        // The cast means the transaction must be a DBTransaction; a passed transaction must have
        // had Begin() called.
        if ((ptt != null) && !((DBTransaction) ptt).IsOpen()) {
            throw new OKSQLException("Transaction Begin() required prior to DBStoredProcedureCommand.Execute(), sql: "
                    + GetQueryText());
        }

        DBConnection ptConn = null;
        DBCallableStatement cstmt = null;
        DBSPResultSet xpsprs = null;
        ResultSet rs = null;       
        boolean bException = false;
        QueryResultSetContext rsc = null;

        // This is rejected before any connection is taken, so nothing needs releasing.
        if (returnRS && !xpspReg.IsEmpty()) {
            throw new OKSQLException("Returning both Result Set and OUT parameters not supported, sql: " + GetQueryText());
        }

        try {
        	int txnID;
            // select connection to use...
            if (ptt == null) {
                ptConn = dbMgr.GetConnection();
                // -1 marks a non-transactional call in the result-set context.
                txnID = -1;
            } else {
                // A borrowed transaction connection is never closed here; Commit or Abort closes
                // it.
                ptConn = ((DBTransaction) ptt).GetDBConnection();
                // save for summary/debugging 
                ((DBTransaction) ptt).AddToQueryList(GetQueryText());
                txnID = ((DBTransaction) ptt).GetTxnId();
            }

            // 4: stored procedure operation counter
            StartDBCounterMaintenance(4);
            String spCall = FormatJDBCCallableStmt(ptq.GetQueryText(), returnRS);
            cstmt = new DBCallableStatement(ptConn.prepareCall(spCall));
            DBCmdBase.SetStatementParams(cstmt, ptq);  // inputs are set prior to registering outputs
            
            // Each registry entry is registered with its 0-based index plus one, so user index 0
            // becomes JDBC parameter 1.
            SetOutParams(cstmt, xpspReg, returnRS);

            IOKDBResultSet dbrs = null;
            boolean bResult = false;
            if (returnRS)
            {
	            bResult = cstmt.execute();
	            if (bResult)
	            {
		            rs = cstmt.getResultSet();
	            }

	            // rs stays null when execute() reports no result set first, and the context is
	            // still built with that null.
	            rsc = new QueryResultSetContext(dbMgr, ptConn, rs, ptq.GetQueryText(), txnID, 0L);
	            dbrs = BuildDBResultSet(rsc, maxRows, rowsToSkip);
            }
            else
            {
	            bResult = cstmt.execute();
            }

            // A DBSPResultSet is always built, even if no result set or OUT params exist
            // to insure .ExecuteQuery() always returns a valid object. This avoids 
            // having to test for null before using.
            xpsprs = new DBSPResultSet(GetDatabaseService(), dbrs);
            if (xpspReg.Size() != 0)
            {
	            // An offset of 0 reads each OUT value at the same JDBC index it was registered
	            // under.
	            xpsprs = GetOutParams(cstmt, xpsprs, xpspReg, 0);
            }
        } catch (SQLException ex) {
            // Only SQLException sets this flag, so only those failures are passed to the counter
            // as 1; other exceptions propagate with 0.
            bException = true;
            DBUtils.DumpSQLExceptionInfo(dbMgr, ex, GetQueryText(), GetQueryArgs());
            throw new OKSQLException(ex, GetQueryText());
        } finally {
            // do some cleanup
        	long elapsed = GetDatabaseService().DoEndDBCounterMaintenance(4, GetStartTime(), (bException ? 1 : 0));
                if (ptt!= null)
        	logger.Info("Execute(), txn: {0}, {1} ms", ((DBTransaction) ptt).GetTxnId(), elapsed);
                else
                logger.Info("Execute(), {0} ms", elapsed);
                	
            // close the result set context.
            if (rsc != null) {
                // The context is closed on every exit once it exists, including after dbrs has
                // been built from it.
                DBCmdBase.CloseResultSet(rsc);
            }

            if (cstmt != null) {
                try {
                    cstmt.close();
                    cstmt = null;
                } catch (Exception ex) {
                    // can't do much, just trace
                    logger.Warn("Unexpected callable statement close excp: "
                            + ex);
                }
            }

            // Only a connection taken from dbMgr is closed here, never one owned by a transaction.
            if (ptt == null && ptConn != null) {
                try {
                    ptConn.close();
                    ptConn = null;
                } catch (SQLException ex) {
                    // can't do much, just trace
                    logger.Warn("Unexpected database connection close excp: "
                            + ex);
                }
            }
        }
        return xpsprs;
    }

    public void RegisterOutParameter(int index, int sqlType) {
        try {
            // Registrations accumulate across calls; the index is 0-based.
            xpspReg.RegisterParam(index, sqlType);
        } catch (Exception exc) {
            throw XPException.GetInstance(exc);
        }
    }	// end of registerOutParameter().

    private void SetOutParams(DBCallableStatement cstmt, DBSPOutParamRegistry reg, boolean retRS) throws SQLException {
        IXPEnumerator it = reg.GetIterator();

        while (it.MoveNext()) {
            DBSPOutParamRegEntry elt = (DBSPOutParamRegEntry) it.GetCurrent();

            int index = elt.GetIndex();

            // Index is 0 based for users; JDBC parameters are 1 based.
            index++;
            // Logs the 1-based JDBC index, not the user's index.
            logger.Info("Register out param: {0}, type {1}.", index, DBSQLTypes.GetStringForDBSQLType(elt.GetSQLType()));

            cstmt.registerOutParameter(index, elt.GetSQLType());
        }
    }	// end of SetOutParams().

    /**
     * Converts each registered OUT value by its SQL type and stores it under the 1-based index;
     * for example, user index 2 becomes i = 3, read from JDBC parameter 3 + oracleRSFudge and
     * stored as 3.
     */
    private DBSPResultSet GetOutParams(DBCallableStatement cstmt, DBSPResultSet xpsprs, DBSPOutParamRegistry reg, int oracleRSFudge)
            throws SQLException {
        IXPEnumerator it = reg.GetIterator();

        while (it.MoveNext()) {
            DBSPOutParamRegEntry regEntry = (DBSPOutParamRegEntry) it.GetCurrent();

            int i = regEntry.GetIndex();

            // Index is 0 based for users; JDBC parameters are 1 based.
            i++;

            switch (regEntry.GetSQLType()) {
            case Types.INTEGER: {
                int iTmp = cstmt.getInt(i+oracleRSFudge);
                xpsprs.SetOPInt(i, iTmp);
                break;
            }
            case Types.DATE: {
                XPDateTime xpdt = new XPDateTime(cstmt.getDate(i+oracleRSFudge));
                xpsprs.SetOPDate(i, xpdt);
                break;
            }

            case Types.VARCHAR: {
                String sTmp = cstmt.getString(i+oracleRSFudge);
                xpsprs.SetOPString(i, sTmp);
                break;
            }
            case Types.FLOAT: {
                xpsprs.SetOPFloat(i, cstmt.getFloat(i+oracleRSFudge));
                break;
            }
            // Unsupported types are only logged, so no value is stored for that index and the loop
            // continues.
            default: {
                logger.Error("DBProcedure output parameter SQL type {0} not supported.", regEntry.GetSQLType());
            }

            }	// end of switch().
        }	// end of while loop.
        return xpsprs;
    }

    private String FormatJDBCCallableStmt(String stmtTxt, boolean returnRS) {
        StringBuffer sb = new StringBuffer();

        // Set only when the database is Oracle and the text holds a complete comment pair.
        boolean ddHack = false;

        if (dbMgr.IsOracle())
        {
            // Oracle: a leading /* ... */ block is kept in front of the call keyword.
            int off1 = stmtTxt.indexOf("/*");
            if (off1 != -1)
            {
                int off2 = stmtTxt.indexOf("*/", off1);
                if (off2 != -1)
                {
                    sb.append("{ ").append(stmtTxt.substring(off1, off2+2));  // copy DDHack
                    sb.append(" call ").append(stmtTxt.substring(off2+2)); // copy call text
                    sb.append(" }");

                    ddHack = true;
                }
            }
        }
        if (!ddHack) {
            sb.append("{ call ");
            // For example, "P(?)" becomes "{ call P(?) }".
            sb.append(stmtTxt).append(" }");
        }
        else
        {
            logger.Info("DBProcedure reformatteed from {0} to {1}.", stmtTxt, sb.toString());
        }

        return sb.toString();
    }	// end of formatJDBCCallableStmt().
}
