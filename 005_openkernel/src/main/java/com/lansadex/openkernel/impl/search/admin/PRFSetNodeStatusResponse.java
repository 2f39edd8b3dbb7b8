/*
 * Wraps a native set-node-status result through the handle the protected constructor passes to
 * PRFPeer. Besides success and error text, it offers a native State accessor that returns a
 * string.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchSetNodeStatusResponse;

final public class PRFSetNodeStatusResponse extends PRFPeer implements ISearchSetNodeStatusResponse {

	// INIT
	private static native void initIDs();
	static
	{
		initIDs();
	}
	
	// CONSTRUCTORS
	protected PRFSetNodeStatusResponse(long peerptr)
	{
		super(peerptr);
	}

	// NATIVE METHODS
	public synchronized native void nativeFree();

	public native boolean WasSuccessful();
	public native String ErrorMessage();
	public native String State();

}
