/*
 * Declares a parameterised query that returns its rows in one of three shapes after the SetXxx
 * bindings. Open returns an IOKDBResultSet, OpenAsInverted2DArray returns an Object[][], and
 * OpenReader returns an IOKDBForwardOnlyResultSet that is read row by row. Open and
 * OpenAsInverted2DArray each have overloads with and without an IOKDBTransaction, and take a
 * maxRows limit with an optional rowsToSkip offset.
 */
package com.lansadex.openkernel.db;

import com.lansadex.openfoundation.util.XPDateTime;

/**
 * A query; parameter indexes are 0-based.
 */
public interface IOKDBCursor {
	public void SetNull(int index, int sqlType);

	public void SetInt(int index, int x);

	public void SetFloat(int index, float x);

	public void SetString(int index, String x);

	public void SetBlob(int index, byte[] x);

	public void SetDate(int index, XPDateTime x);

	public void SetClob(int index, char[] val);

	public void SetNClob(int index, char[] val);

	public String GetQueryText();

	public IOKDBResultSet Open(int maxRows);

	public IOKDBResultSet Open(int maxRows, int rowsToSkip);

	public IOKDBResultSet Open(IOKDBTransaction ptt, int maxRows);

	public IOKDBResultSet Open(IOKDBTransaction ptt, int maxRows, int rowsToSkip);

	public Object[][] OpenAsInverted2DArray(int maxRows);

	public Object[][] OpenAsInverted2DArray(int maxRows, int rowsToSkip);

	public Object[][] OpenAsInverted2DArray(IOKDBTransaction ptt, int maxRows);

	public Object[][] OpenAsInverted2DArray(IOKDBTransaction ptt, int maxRows, int rowsToSkip);

	/**
	 * OpenReader has no maxRows and always takes a transaction; its rows are pulled with
	 * GetNextRow until that returns null.
	 */
	public IOKDBForwardOnlyResultSet OpenReader(IOKDBTransaction ptt);

	public IOKDBForwardOnlyResultSet OpenReader(IOKDBTransaction ptt, int rowsToSkip);
}
