/*
 * Read-only server status, where each getter reads one value straight from the native peer. The
 * values are the install, current and index directories, document counts, archive and merge
 * counts, hit and miss counters for the token, index and docset caches, version, connection count,
 * uptime and errors. No field caches anything on the Java side, so every call goes to native code.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchStatusResponse;

public final class PRFStatusResponse extends PRFPeer implements ISearchStatusResponse
{

// Native peer methods

	private static native void 		initIDs();
	public synchronized native void 	nativeFree();


// Constructor

	/**
	 * @param peerptr handle reference to native peer object.
	 */
	protected PRFStatusResponse(long peerptr)
	{
		// Protected, so only code in this package or a subclass can wrap a handle in this class.
		super(peerptr);
	}


// Implementation Specific methods

	public native String GetInstallDirectory();
	public native String GetCurrentDirectory();
	public native String GetIndexDirectory();
	/**
	 * Total, live and dead document counts are three separate native reads; the Java code derives
	 * none of them from the others.
	 */
	public native long GetNumTotalDocuments();
	public native long GetNumLiveDocuments();
	public native long GetNumDeadDocuments();
	public native boolean GetReadOnlyFlag();
	public native long GetNumStaticArchives();
	public native long GetNumDynamicArchives();
	public native long GetNumStaticDynamicMerges();
	public native long GetNumStaticStaticMerges();
    public native long GetTokenCacheSize();
    public native long GetTokenCacheHits();
    public native long GetTokenCacheMisses();
    public native long GetIndexCacheSize();
    public native long GetIndexCacheHits();
    public native long GetIndexCacheMisses();
    public native long GetDocsetCacheSize();
    public native long GetDocsetCacheHits();
    public native long GetDocsetCacheMisses();
	public native String GetVersion();
	public native long GetConnections();
	public native String GetUptime();
	/**
	 * The error count, the error messages and the error timestamps are likewise three separate
	 * native reads.
	 */
	public native int GetTotalErrors();
	public native String[] GetErrorMessages();
	public native String[] GetErrorTimestamps();


// Static initializer

	static
	{
		initIDs();
	}
}
