/*
 * Exposes a native status snapshot through the handle the protected constructor passes to PRFPeer.
 * Each getter is native and reads from that peer. Together they cover directories, process ID,
 * document counts, archive and merge counts, cache sizes with hits and misses, memory, version,
 * connections, uptime, errors and node name, state and partition.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchStatusResponse;

final public class PRFStatusResponse extends PRFPeer implements ISearchStatusResponse {

	// INIT
	private static native void initIDs();
	static
	{
		// Runs once at class initialization, before any instance can be built.
		initIDs();
	}
	
	// CONSTRUCTORS
	protected PRFStatusResponse(long peerptr)
	{
		// Being protected, this constructor is reachable in Java only from this package, and it
		// needs a handle that already exists.
		super(peerptr);
	}

	// NATIVE METHODS
	public synchronized native void nativeFree();

	public native String GetInstallDirectory();

	public native String GetCurrentDirectory();

	public native String GetIndexDirectory();

	public native String GetProcessID();

	public native long GetNumTotalDocuments();

	public native long GetNumLiveDocuments();

	public native long GetNumDeadDocuments();

	public native boolean GetReadOnlyFlag();

	public native long GetNumStaticArchives();

	public native long GetNumDynamicArchives();

	public native long GetNumStaticDynamicMerges();

	public native long GetNumStagingStaticMerges();

	public native long GetNumStaticStaticMerges();

	public native long GetNumStaticCleanMerges();

	public native long GetTokenCacheSize();

	public native long GetTokenCacheHits();

	public native long GetTokenCacheMisses();

	public native long GetIndexCacheSize();

	public native long GetIndexCacheHits();

	public native long GetIndexCacheMisses();

	public native long GetDocsetCacheSize();

	public native long GetDocsetCacheHits();

	public native long GetDocsetCacheMisses();

	public native long GetDocsetSize();

	public native long GetTotalPhysicalMem();

	public native long GetAvailablePhysicalMem();

	public native String GetVersion();

	public native long GetConnections();

	public native String GetUptime();

	/**
	 * The error count comes back as an int, and the messages and timestamps come back as two
	 * separate String arrays.
	 */
	public native int GetTotalErrors();

	public native String[] GetErrorMessages();

	public native String[] GetErrorTimestamps();

	public native String GetNodeName();
	
	public native String GetNodeState();
	
	public native int GetPartitionID();
}
