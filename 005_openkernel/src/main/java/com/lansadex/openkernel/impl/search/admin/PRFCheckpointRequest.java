/*
 * Wraps a native checkpoint request bound to a search connection and exposes each checkpoint
 * operation as a Java call. The constructor asks native code for a peer pointer built from the
 * connection and hands it to PRFPeer. Each operation then runs natively and returns a checkpoint
 * response. Create() and Restore() are shortcuts that supply a default argument to their native
 * overloads.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchCheckpointRequest;
import com.lansadex.openkernel.search.ISearchConnection;

public final class PRFCheckpointRequest extends PRFPeer implements ISearchCheckpointRequest {
	static {
		// Runs once when the class is initialized, before any constructor or native method of this
		// class is used.
		initIDs();
	}

	private static native void initIDs();

	private static native long createPeer(ISearchConnection conn);

	/**
	 * Holds the connection passed to the constructor for as long as this request lives.
	 */
	private com.lansadex.openkernel.search.ISearchConnection _con = null;

	public PRFCheckpointRequest(com.lansadex.openkernel.search.ISearchConnection con) {
		// The connection goes to native code first; the resulting peer pointer is what the
		// superclass stores.
		super(createPeer(con));
		_con = con;
	}

	/**
	 * Synchronized on this object, so concurrent frees of the same request run one after another.
	 */
	public native synchronized void nativeFree();

	public com.lansadex.openkernel.search.ISearchCheckpointResponse Create() throws OpenSearchIOException,
			OpenSearchRequestException {
		return Create(false);
	}

	public native com.lansadex.openkernel.search.ISearchCheckpointResponse Create(boolean namedCopy)
			throws OpenSearchIOException, OpenSearchRequestException;

	public com.lansadex.openkernel.search.ISearchCheckpointResponse Restore() throws OpenSearchIOException,
			OpenSearchRequestException {
		return Restore(null);
	}

	public native com.lansadex.openkernel.search.ISearchCheckpointResponse Restore(String tid) throws OpenSearchIOException,
			OpenSearchRequestException;

	public native com.lansadex.openkernel.search.ISearchCheckpointResponse Commit() throws OpenSearchIOException,
			OpenSearchRequestException;

	public native com.lansadex.openkernel.search.ISearchCheckpointResponse Abort() throws OpenSearchIOException,
			OpenSearchRequestException;

	public native com.lansadex.openkernel.search.ISearchCheckpointResponse Status() throws OpenSearchIOException,
			OpenSearchRequestException;
}
