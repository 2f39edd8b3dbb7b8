/*
 * Read-only view of one search server's status; apart from Free it has only getters. These cover
 * paths and process id, total, live and dead document counts, archive and merge counters, and
 * size, hit and miss counters for the token, index and docset caches. They also cover memory,
 * version, uptime, connection count, recent errors, and the node's name, partition and state. Most
 * counters are long, while the error count and partition id are int.
 */
package com.lansadex.openkernel.search;

public interface ISearchStatusResponse {
	public void Free();

	public String GetInstallDirectory();

	public String GetCurrentDirectory();

	public String GetIndexDirectory();
	
	public String GetProcessID();
	
	public long GetNumTotalDocuments();

	public long GetNumLiveDocuments();

	public long GetNumDeadDocuments();

	public boolean GetReadOnlyFlag();

	public long GetNumStaticArchives();

	public long GetNumDynamicArchives();

	public long GetNumStaticDynamicMerges();

	public long GetNumStagingStaticMerges();

	public long GetNumStaticStaticMerges();

	public long GetNumStaticCleanMerges();

	public long GetTokenCacheSize();

	public long GetTokenCacheHits();

	public long GetTokenCacheMisses();

	public long GetIndexCacheSize();

	public long GetIndexCacheHits();

	public long GetIndexCacheMisses();

	public long GetDocsetCacheSize();

	public long GetDocsetCacheHits();

	public long GetDocsetCacheMisses();

	public long GetDocsetSize();

	public long GetTotalPhysicalMem();

	public long GetAvailablePhysicalMem();

	public String GetVersion();

	public long GetConnections();
	
	public String GetUptime();

	/**
	 * The error count is an int, while messages and timestamps come as two separate String arrays.
	 */
	public int GetTotalErrors();

	public String[] GetErrorMessages();

	public String[] GetErrorTimestamps();

	public String GetNodeName();

	/**
	 * @return Returns the PartitionID when the server is part of search cluster.
	 */
	public int GetPartitionID();
	
	public String GetNodeState() ;
}
