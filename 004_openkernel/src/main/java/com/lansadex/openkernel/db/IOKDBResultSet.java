package com.lansadex.openkernel.db;

/**
 * The rows of a query, read into memory.
 */
public interface IOKDBResultSet {
	public boolean IsEmpty();

	public IOKDBRow GetRow(int index);

	public int GetNumRows();
}
