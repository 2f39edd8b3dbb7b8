/*
 * Holds a SQL text, a validated timeout and an ordered list of typed bind arguments, each recorded
 * as a QueryColumn of parameter index, java.sql.Types code and value. The constructor takes a
 * logger from the DatabaseService's log service, and each setter appends one argument and logs it
 * when info logging is enabled. Nothing is executed here; callers read the text, timeout and
 * arguments through the getters.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

import java.sql.Types;

/**
 * A DBQuery module implements OPENKERNEL DataBase I/O model
 */

public class DBQuery {

    private final IXPList args = new XPArrayList();
    private final String queryText;
    /**
     * Stays -1 unless the constructor accepts the requested timeout.
     */
    private int timeout = -1;

    private static int MAX_TIMEOUT = 54000;

    private DatabaseService dbMgr;
    private IOKLogger logger = null;

    /**
     * Performs basic member initialization
     *
     * @param dbMgr DatabaseService reference
     * @param query the SQL text
     * @param tout the timeout value (-1 for no timeout)
     */
    public DBQuery(DatabaseService dbMgr, String query, int tout) {
        this.dbMgr = dbMgr;
        final IOKLogService logService = dbMgr.GetLogService();
        this.logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), getClass());

        if (logger.IsInfoEnabled()) {
            logger.Info("Create query: '{0}'", query);
        }

        this.queryText = query;

        // Only -1 or values from 1 to 53999 are kept; for example 30 is stored, while 0 or 60000
        // leave the timeout at -1.
        if ((tout > 0 && tout < MAX_TIMEOUT)
          || tout == -1) {
            this.timeout = tout;
        }
    }

    void SetNull(int index, int sqlType) {
        // Types.NULL marks the argument as null, and the value carries the real SQL type to bind
        // it as.
        args.Add(new QueryColumn(index, Types.NULL, new Integer(sqlType)));

        if (logger.IsInfoEnabled()) logger.Info("setNull, index: " + index + ", type: " + DBSQLTypes.GetStringForDBSQLType(sqlType));
    }

    /**
     * Allow bindings to be added to this query.
     *
     * @param index the index of the argument
     * @param x     the value of the argument
     */
    void SetInt(int index, int x) {
        // Arguments are appended in call order; a repeated index is not checked here and adds a
        // second entry.
        args.Add(new QueryColumn(index, Types.INTEGER, new Integer(x)));

        if (logger.IsInfoEnabled()) logger.Info("setInt, index: " + index + ", value: " + x + ".");
    }

    void SetFloat(int index, float x) {

        Float tmpFloat = new Float(x);
        QueryColumn element = new QueryColumn(index, Types.FLOAT, tmpFloat);
        args.Add(element);

        if (logger.IsInfoEnabled()) logger.Info("setFloat, index:" + index + ", value: " + tmpFloat + ".");
    }

    void SetString(int index, String x) {
        // Copying the string means a null x throws NullPointerException before anything is added.
        String tmpBuf = new String(x);
        QueryColumn element = new QueryColumn(index, Types.VARCHAR, tmpBuf);
        args.Add(element);

        if (logger.IsInfoEnabled()) logger.Info("setString, index: " + index + ", len: " + tmpBuf.length() + ", value: " + tmpBuf + ".");
    }

    void SetDate(int index, XPDateTime x) {
        // The argument holds the XPDateTime's underlying object rather than the XPDateTime itself.
        QueryColumn element = new QueryColumn(index, Types.DATE, x.GetUnderlyingObject());
        args.Add(element);

        if (logger.IsInfoEnabled()) logger.Info("setDate, index: {0}, value: {1}.", new Integer(index), x.GetUnderlyingObject().toString());
    }

    void SetBlob(int index, byte[] x) {
        args.Add(new QueryColumn(index, Types.BLOB, x));

        if (logger.IsInfoEnabled()) logger.Info("setBlob, index: {0}.", new Integer(index));
    }

    void SetClob(int index, char[] val) {
        QueryColumn element = new QueryColumn(index, Types.CLOB, val);
        args.Add(element);

        if (logger.IsInfoEnabled()) logger.Info("setClob, index: {0}.", new Integer(index));
    }

    public int GetTimeout() {
        return this.timeout;
    }

    public String GetQueryText() {
        return this.queryText;
    }

    /**
     * Returns the live list, so additions by a caller change this query's arguments.
     */
    public IXPList GetArgs() {
        return this.args;
    }

}
