/*
 * Wraps a JDBC Statement and forwards the timeout, row limit and result set calls to it.
 */
package com.lansadex.openkernel.impl.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBStatement {
	private Statement stmt;

	public DBStatement(Statement stmt) {
		this.stmt = stmt;
	}

	/**
	 * After a successful close the field is null, so a second close does nothing. The other
	 * methods use the field unchecked and must not be called once it is closed.
	 */
	public void close() throws SQLException {
		if (stmt != null) {
			stmt.close();
			stmt = null;
		}
	}

	public void setQueryTimeout(int seconds) throws SQLException {
		stmt.setQueryTimeout(seconds);
	}

	public void setMaxRows(int max) throws SQLException {
		stmt.setMaxRows(max);
	}

	public ResultSet getResultSet() throws SQLException {
		return stmt.getResultSet();
	}
}
