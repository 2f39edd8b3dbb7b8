package com.lansadex.openkernel.db;

/**
 * An explicit transaction that commands and cursors can take part in.
 */
public interface IOKDBTransaction {
	public boolean Begin();

	public boolean Begin(int isolationLevel);

	public void Commit();

	public void Abort();

	public boolean IsOpen();
}
