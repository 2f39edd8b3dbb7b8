/*
 * Wraps a native index response that reports the request type, document count and transaction ID
 * of an index operation. It is either built around a handle the native side already made or
 * created fresh from those three values.
 */
package com.lansadex.openkernel.impl.search.dynindex;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchIndexResponse;
import com.lansadex.openkernel.search.ISearchTransactionID;

public final class PRFIndexResponse extends PRFPeer implements
		ISearchIndexResponse {
	private static native void initIDs();

	static {
		initIDs();
	}

	/**
	 * Adopts an existing native handle without creating a new peer.
	 */
	protected PRFIndexResponse(long peerptr) {
		super(peerptr);
	}

	private static native long createPeer(String requestType, int numDocuments,
			String transactionID);

	/**
	 * Creates a new native peer that holds the three given values.
	 */
	public PRFIndexResponse(String requestType, int numDocuments,
			String transactionID) {
		super(createPeer(requestType, numDocuments, transactionID));
	}

	public synchronized native void nativeFree();

	public native String GetRequestType();

	public native int GetNumDocuments();

	public native ISearchTransactionID GetTransactionID();

	public native boolean isSearchable(ISearchConnection connection,
			int value);
}
