/*
 * Wraps one native analysis group through the handle the protected constructor passes to PRFPeer.
 * Every accessor is native, and GetQuery returns the group's query as an ISearchQuery.
 */
package com.lansadex.openkernel.impl.search.analysis;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchAnalysisGroup;
import com.lansadex.openkernel.search.ISearchQuery;

final public class PRFAnalysisGroup extends PRFPeer implements ISearchAnalysisGroup {

	static
	{
		// Calling initIDs before it is declared is legal, because member order does not matter in
		// Java.
		initIDs();
	}
	
	protected PRFAnalysisGroup(long peerptr)
	{
		super(peerptr);
	}

	private static native void initIDs();

	public synchronized native void nativeFree();
	
	public native int GetId();
	public native String GetTotal();
	public native ISearchQuery GetQuery();
	public native String GetType();
	public native String GetLabel();

}
