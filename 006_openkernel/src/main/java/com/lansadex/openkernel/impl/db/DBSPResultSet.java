/*
 * Holds the result of a stored-procedure call: a row result set that the row-access methods
 * delegate to, plus a map of output parameter values keyed by Integer position. Package code fills
 * the map through the SetOP* methods, and callers read it back through the public GetOP* methods.
 * The getters add one to the index they receive, so a value stored at position n is read with
 * index n-1. Every public method rethrows any failure as the exception returned by
 * XPException.GetInstance.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.db.IOKDBResultSet;
import com.lansadex.openkernel.db.IOKDBRow;
import com.lansadex.openkernel.db.IOKDBSPResultSet;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class DBSPResultSet implements IOKDBSPResultSet {
    /**
     * Each value is an Integer, Float, String, XPDateTime, Timestamp or java.sql.Date, depending
     * on which setter stored it; a second put at the same position replaces the first.
     */
    private final Map spOutParams = new HashMap();
    private IOKDBResultSet ptrs = null;
    private DatabaseService dbMgr;
    private IOKLogger logger = null;

    //////////////////////////////////////////////////////////////////////
    DBSPResultSet(DatabaseService dbMgr) {
        // Starts with an empty DBResultSet so the row methods have a target even when no rows were
        // returned; the logger lookup below needs a non-null dbMgr.
        this.ptrs = new DBResultSet();
        this.dbMgr = dbMgr;
        IOKLogService logService = dbMgr.GetLogService();
        logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), this.getClass());
    }

    //////////////////////////////////////////////////////////////////////
    DBSPResultSet(DatabaseService dbMgr, IOKDBResultSet xprs) {
        this(dbMgr);

        // The delegating constructor has already created an empty result set; a null argument gets
        // a fresh empty one, so ptrs is never null.
        if (xprs == null)
            this.ptrs = new DBResultSet();
        else
            this.ptrs = xprs;
    }

    //////////////////////////////////////////////////////////////////////////
    public IOKDBResultSet GetDBResultSet() {
        return ptrs;
    }

    //////////////////////////////////////////////////////////////////////////
    public int GetOPInt(int index) {
        try {
            // Callers pass zero-based positions and the map is keyed one-based, so GetOPInt(0)
            // reads the value that SetOPInt(1, ...) stored.
            index++;
            Integer bigIndex = new Integer(index);
            // A missing key unboxes null and a non-Integer value fails the cast; both surface
            // through the catch below.
            return ((Integer) spOutParams.get(bigIndex)).intValue();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    public String GetOPString(int index) {
        try {
            index++;
            // Unlike GetOPInt, a missing position returns null instead of throwing; only a
            // non-String value fails.
            return (String) spOutParams.get(new Integer(index));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    public XPDateTime GetOPDate(int index) {
        try {
            index++;
            // Only values stored through SetOPDate(int, XPDateTime) pass this cast; Timestamp and
            // java.sql.Date entries fail it and are rethrown.
            return (XPDateTime) spOutParams.get(new Integer(index));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    public float GetOPFloat(int index) {
        try {
            index++;
            return ((Float) spOutParams.get(new Integer(index))).floatValue();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /////////////////////////////////////////////////////////////
    void SetOPInt(int index, int val) {
        // Stores under the index exactly as given, with no adjustment; the getters apply the
        // offset when reading.
        spOutParams.put(new Integer(index), new Integer(val));
        logger.Debug("SetOPInt, index: {0}, value: {1}.", index, val);
    }

    /////////////////////////////////////////////////////////////
    void SetOPString(int index, String val) {
        spOutParams.put(new Integer(index), val);
        logger.Debug("SetOPString, index: {0}, value: {1}.", index, val);
    }

    /////////////////////////////////////////////////////////////
    void SetOPDate(int index, XPDateTime val) {
        spOutParams.put(new Integer(index), val);
        // Logs the wrapped value from GetUnderlyingObject, so val must not be null here.
        logger.Debug("SetOPTime, index: {0}, value: {1}.", index, val.GetUnderlyingObject());
    }

    /////////////////////////////////////////////////////////////
    void SetOPTimestamp(int index, Timestamp val) {
        spOutParams.put(new Integer(index), val);
        logger.Debug("SetOPTimestamp, index: {0}, value: {1}.", index, val);
    }

    /////////////////////////////////////////////////////////////
    void SetOPDate(int index, Date val) {
        spOutParams.put(new Integer(index), val);
        logger.Debug("SetOPDate, index: {0}, value: {1}.", index, val);
    }

    /////////////////////////////////////////////////////////////
    void SetOPFloat(int index, float val) {
        spOutParams.put(new Integer(index), new Float(val));
        logger.Debug("SetOPFloat, index: {0}, value: {1}.", index, val);
    }

    //////////////////////////////////////////////////////////////////////////
    public int GetNumRows() {
        try {
            // Row access passes straight to the wrapped result set, with only exception wrapping
            // added.
            return ptrs.GetNumRows();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    public boolean IsEmpty() {
        try {
            return ptrs.IsEmpty();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    public IOKDBRow GetRow(int index) {
        try {
            return ptrs.GetRow(index);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

}
