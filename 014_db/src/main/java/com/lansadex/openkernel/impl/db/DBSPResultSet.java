/*
 * Holds the results of a stored procedure call: an optional row set plus output parameter values
 * kept in a map keyed by Integer. Package code fills the map through the SetOP methods, and
 * callers read values back through the public GetOP getters. Row queries pass straight through to
 * the wrapped result set. Any exception in a getter is rethrown through XPException.GetInstance.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.db.IOKDBResultSet;
import com.lansadex.openkernel.db.IOKDBRow;
import com.lansadex.openkernel.db.IOKDBSPResultSet;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class DBSPResultSet implements IOKDBSPResultSet {

    /**
     * Raw map keyed by Integer parameter index; each value's type depends on which setter stored
     * it.
     */
    private final Map spOutParams = new HashMap();
    /**
     * Never left null by either constructor, so the delegating row methods need no null check.
     */
    private IOKDBResultSet ptrs = null;
    private DatabaseService dbMgr;
    private IOKLogger logger = null;

    DBSPResultSet(DatabaseService dbMgr) {
        this.ptrs = new DBResultSet();
        this.dbMgr = dbMgr;
        final IOKLogService logService = dbMgr.GetLogService();
        this.logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), this.getClass());
    }

    /**
     * this(dbMgr) has already set up the logger and a DBResultSet; that default is replaced only
     * when a result set is passed in.
     */
    DBSPResultSet(DatabaseService dbMgr, IOKDBResultSet xprs) {
        this(dbMgr);

        if (xprs == null) {
            this.ptrs = new DBResultSet();
        } else {
            this.ptrs = xprs;
        }
    }

    public IOKDBResultSet GetDBResultSet() {
        return this.ptrs;
    }

    /**
     * The lookup key is one more than the argument: GetOPInt(0) reads key 1. A missing key gives a
     * NullPointerException and a value of another type gives a ClassCastException, and both are
     * rethrown wrapped.
     */
    public int GetOPInt(int index) {
        try {
            // out parameters are stored under 1-based indexes
            index++;

            final Integer bigIndex = new Integer(index);
            return ((Integer) spOutParams.get(bigIndex)).intValue();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public String GetOPString(int index) {
        try {
            index++;
            // A missing key returns null here rather than throwing; only a non-String value fails.
            return (String) spOutParams.get(new Integer(index));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public XPDateTime GetOPDate(int index) {
        try {
            index++;
            // Values stored by SetOPTimestamp or the java.sql.Date overload are not XPDateTime, so
            // the cast fails for them.
            return (XPDateTime) spOutParams.get(new Integer(index));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public float GetOPFloat(int index) {
        try {
            index++;
            return ((Float) spOutParams.get(new Integer(index))).floatValue();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Setters store the index exactly as given, with no shift, so key n is read back by getter
     * index n - 1.
     */
    void SetOPInt(int index, int val) {
        this.spOutParams.put(new Integer(index), new Integer(val));
        logger.Info("SetOPInt, index: {0}, value: {1}.", new Integer(index), new Integer(val));
    }

    void SetOPString(int index, String val) {
        this.spOutParams.put(new Integer(index), val);

        logger.Info("SetOPString, index: {0}, value: {1}.", new Integer(index), val);
    }

    void SetOPDate(int index, XPDateTime val) {
        this.spOutParams.put(new Integer(index), val);

        // The value is stored before logging, so a null val is already in the map when
        // GetUnderlyingObject throws.
        logger.Info("SetOPTime, index: {0}, value: {1}.", new Integer(index), val.GetUnderlyingObject());
    }

    void SetOPTimestamp(int index, Timestamp val) {
        this.spOutParams.put(new Integer(index), val);

        logger.Info("SetOPTimestamp, index: {0}, value: {1}.", new Integer(index), val);
    }

    void SetOPDate(int index, java.sql.Date val) {
        this.spOutParams.put(new Integer(index), val);

        logger.Info("SetOPDate, index: {0}, value: {1}.", new Integer(index), val);
    }

    void SetOPFloat(int index, float val) {
        this.spOutParams.put(new Integer(index), new Float(val));

        logger.Info("SetOPFloat, index: {0}, value: {1}.", new Integer(index), new Float(val));
    }

    /**
     * Row methods delegate to ptrs and rethrow failures through XPException.GetInstance.
     */
    public int GetNumRows() {
        try {
            return this.ptrs.GetNumRows();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public boolean IsEmpty() {
        try {
            return this.ptrs.IsEmpty();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public IOKDBRow GetRow(int index) {
        try {
            return this.ptrs.GetRow(index);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

}
