/*
 * Wraps a native cluster-status request tied to a connection, and Execute runs it natively and
 * returns a cluster status response. The connection is handed to createPeer before the superclass
 * constructor stores the resulting peer pointer.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchClusterStatusRequest;

public final class PRFClusterStatusRequest extends PRFPeer implements ISearchClusterStatusRequest {
	static {
		initIDs();
	}

	private static native void initIDs();

	/**
	 * Keeps a reference to the connection for as long as this request lives.
	 */
	private com.lansadex.openkernel.search.ISearchConnection _con = null;

	private static native long createPeer(com.lansadex.openkernel.search.ISearchConnection conn);

	public PRFClusterStatusRequest(com.lansadex.openkernel.search.ISearchConnection conn) {
		super(PRFClusterStatusRequest.createPeer(conn));
		_con = conn;
	}

	public native synchronized void nativeFree();

	public native com.lansadex.openkernel.search.ISearchClusterStatusResponse Execute() throws OpenSearchIOException, OpenSearchRequestException;

}
