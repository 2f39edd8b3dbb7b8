/*
 * Wraps a native purge result through the handle the protected constructor passes to PRFPeer. The
 * native WasSuccessful and ErrorMessage report the outcome.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchPurgeResponse;

final public class PRFPurgeResponse extends PRFPeer implements ISearchPurgeResponse {

	// INIT
	private static native void initIDs();
	static
	{
		initIDs();
	}
	
	// CONSTRUCTORS
	protected PRFPurgeResponse(long peerptr)
	{
		super(peerptr);
	}

	// NATIVE METHODS
	public synchronized native void nativeFree();

	public native boolean WasSuccessful();
	public native String ErrorMessage();
}
