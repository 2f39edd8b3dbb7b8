package com.lansadex.openkernel.db;

/**
 * The rows of a query, read one at a time from the open result set.
 */
public interface IOKDBForwardOnlyResultSet {
	/** @return the next row, or null after the last one */
	public IOKDBRow GetNextRow();

	public boolean IsClosed();

	public void Close();
}
