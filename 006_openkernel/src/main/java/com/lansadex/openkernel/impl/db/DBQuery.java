/*
 * Collects the SQL text, a bounded timeout and a list of typed parameter bindings for one
 * statement, which are then read back through the getters. Each setter appends a QueryColumn
 * holding the parameter index, a java.sql.Types constant and the value. When debug logging is on,
 * the setter also logs the binding. The constructor gets a logger for the "OpenKernel.Database"
 * component from the database service's log service, so dbMgr must not be null.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openkernel.db.DBSQLTypes;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

import java.sql.Types;

public class DBQuery {
	/**
	 * Bindings are appended in call order, not sorted by index, so setting the same index twice
	 * adds two entries.
	 */
	private final IXPList args = new XPArrayList();

	private final String queryText;

	/**
	 * Stays -1 unless the constructor accepts the requested value.
	 */
	private int timeout = -1;

	private static int MAX_TIMEOUT = 54000;
	private DatabaseService dbMgr;	
	private IOKLogger logger = null;
	

	public DBQuery(DatabaseService dbMgr, String query, int tout) {
		super();
		this.dbMgr = dbMgr;
		IOKLogService logService = dbMgr.GetLogService();
		this.logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), this.getClass());
		if (logger.IsDebugEnabled()) {
			logger.Debug("Create query: '{0}'", query);
		}
		this.queryText = query;
		// A value is kept only if it is strictly between 0 and MAX_TIMEOUT, or is exactly -1. For
		// example, 30 is stored, while 0 or 54000 leave timeout at -1.
		if ((tout > 0 && tout < MAX_TIMEOUT) || tout == -1)
			timeout = tout;
	}

	void SetNull(int index, int sqlType) {
		// The type slot holds 0 rather than a Types constant, and the requested SQL type is
		// carried as the value instead.
		args.Add(new QueryColumn(index, 0, new Integer(sqlType)));
		if (logger.IsDebugEnabled()) {
		logger.Debug("setNull, index: " + index + ", type: " + DBSQLTypes.GetStringForDBSQLType(sqlType));
		}
	}

	void SetInt(int index, int x) {
		args.Add(new QueryColumn(index, Types.INTEGER, new Integer(x)));
		if (logger.IsDebugEnabled()) {
			logger.Debug("setInt, index: " + index + ", value: " + x + ".");
		}
	}

	void SetFloat(int index, float x) {
		Float tmpFloat = new Float(x);
		QueryColumn element = new QueryColumn(index, Types.FLOAT, (Object) tmpFloat);
		args.Add(element);
		if (logger.IsDebugEnabled()) {
			logger.Debug("setFloat, index:" + index + ", value: " + tmpFloat + ".");
		}
	}

	void SetString(int index, String x) {
		// A null x throws NullPointerException here, so null strings have to go through SetNull.
		String tmpBuf = new String(x);
		args.Add(new QueryColumn(index, Types.VARCHAR, tmpBuf));
		if (logger.IsDebugEnabled()) {
			logger.Debug("setString, index: " + index + ", len: " + tmpBuf.length() + ", value: " + tmpBuf + ".");
		}
	}

	void SetDate(int index, XPDateTime x) {
		// The underlying date object is stored together with the SQL DATE type constant.
		args.Add(new QueryColumn(index, Types.DATE, x.GetUnderlyingObject()));
		if (logger.IsDebugEnabled()) {
			logger.Debug("setDate, index: {0}, value: {1}.", index, x.GetUnderlyingObject().toString());
		}
	}

	void SetBlob(int index, byte[] x) {
		args.Add(new QueryColumn(index, Types.BLOB, (Object) x));
		if (logger.IsDebugEnabled()) {
			logger.Debug("setBlob, index: {0}.", index);
		}
	}

	void SetClob(int index, char[] val) {
		args.Add(new QueryColumn(index, Types.CLOB, val));
		if (logger.IsDebugEnabled()) {
			logger.Debug("setClob, index: {0}.", index);
	}
	}

	public int GetTimeout() {
		return timeout;
	}

	public String GetQueryText() {
		return queryText;
	}

	public IXPList GetArgs() {
		return args;
	}	
}
