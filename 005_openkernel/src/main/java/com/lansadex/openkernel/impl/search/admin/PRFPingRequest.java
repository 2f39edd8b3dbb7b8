/*
 * Wraps a native ping request created from a connection. Execute returns nothing, so success shows
 * only as a call that returns without OpenSearchIOException or OpenSearchRequestException.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchPingRequest;

public final class PRFPingRequest extends PRFPeer implements ISearchPingRequest {
	static {
		initIDs();
	}

	private static native void initIDs();

	private static native long createPeer(ISearchConnection conn);

	/**
	 * Holds the connection for as long as this request lives.
	 */
	private com.lansadex.openkernel.search.ISearchConnection _con = null;

	public PRFPingRequest(com.lansadex.openkernel.search.ISearchConnection con) {
		super(PRFPingRequest.createPeer(con));
		_con = con;
	}

	public native synchronized void nativeFree();

	public native void Execute() throws OpenSearchIOException, OpenSearchRequestException;

}
