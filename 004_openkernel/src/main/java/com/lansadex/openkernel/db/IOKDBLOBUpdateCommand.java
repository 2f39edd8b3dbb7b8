package com.lansadex.openkernel.db;

/**
 * Writes a BLOB or CLOB column of the rows that a key clause selects.
 */
public interface IOKDBLOBUpdateCommand {
	public int Execute();

	public int Execute(IOKDBTransaction ptt);
}
