package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchSoftResetResponse;

/**
 * Wraps a native soft-reset result through the handle the protected constructor passes to PRFPeer.
 * Only the native WasSuccessful and ErrorMessage accessors are offered.
 */
final public class PRFSoftResetResponse extends PRFPeer implements ISearchSoftResetResponse {

	// INIT
	private static native void initIDs();
	static
	{
		initIDs();
	}
	
	// CONSTRUCTORS
	protected PRFSoftResetResponse(long peerptr)
	{
		super(peerptr);
	}

	// NATIVE METHODS
	public synchronized native void nativeFree();

	public native boolean WasSuccessful();
	public native String ErrorMessage();
}
