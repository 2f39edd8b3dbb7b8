/*
 * Read-only view of one cluster node held as a native peer. The name, address, port, partition,
 * state, and the lexicon and docset transaction IDs all come from native accessors. The protected
 * constructor takes an existing peer pointer.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchNode;
import com.lansadex.openkernel.search.ISearchTransactionID;

public final class PRFNode extends PRFPeer implements ISearchNode {
	static {
		initIDs();
	}

	private static native void initIDs();

	protected PRFNode(long peerptr) {
		super(peerptr);
	}

	public native synchronized void nativeFree();

	public native String GetName();

	public native String GetAddress();

	public native int GetPort();

	public native int GetPartition();

	public native String GetState();

	public native ISearchTransactionID GetLexiconTID();

	public native ISearchTransactionID GetDocsetTID();
}
