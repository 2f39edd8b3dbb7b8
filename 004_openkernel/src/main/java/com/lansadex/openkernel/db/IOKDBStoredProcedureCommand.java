/*
 * Declares a stored procedure call. Inputs are bound with the SetXxx calls and outputs are
 * declared with RegisterOutParameter. Execute only runs the call, while ExecuteQuery and
 * ExecuteQueryRS also return an IOKDBSPResultSet holding the rows and the OUT values.
 */
package com.lansadex.openkernel.db;

import com.lansadex.openfoundation.util.XPDateTime;

/**
 * A stored procedure call; parameter indexes are 0-based.
 */
public interface IOKDBStoredProcedureCommand {
	public void SetNull(int index, int sqlType);

	public void SetInt(int index, int x);

	public void SetFloat(int index, float x);

	public void SetString(int index, String x);

	public void SetBlob(int index, byte[] x);

	public void SetDate(int index, XPDateTime x);

	public void SetClob(int index, char[] val);

	public void SetNClob(int index, char[] val);

	public String GetQueryText();

	public void Execute();

	public void Execute(IOKDBTransaction ptt);

	public IOKDBSPResultSet ExecuteQuery();

	public IOKDBSPResultSet ExecuteQuery(IOKDBTransaction ptt);

	/**
	 * These overloads add a maxRows limit and an optional rowsToSkip offset, as IOKDBCursor.Open
	 * does.
	 */
	public IOKDBSPResultSet ExecuteQueryRS(int maxRows);

	public IOKDBSPResultSet ExecuteQueryRS(int maxRows, int rowsToSkip);

	public IOKDBSPResultSet ExecuteQueryRS(IOKDBTransaction ptt, int maxRows);

	public IOKDBSPResultSet ExecuteQueryRS(IOKDBTransaction ptt, int maxRows, int rowsToSkip);

	/**
	 * Gives the SQL type of the OUT parameter at a 0-based index; its value is then read by that
	 * index through the GetOPxxx getters of IOKDBSPResultSet.
	 */
	public void RegisterOutParameter(int index, int sqlType);
}
