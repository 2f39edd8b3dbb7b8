/*
 * Wraps a native purge request built from a connection plus state and durability strings; Execute
 * runs it natively and returns a purge response.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchPurgeRequest;
import com.lansadex.openkernel.search.ISearchPurgeResponse;

public final class PRFPurgeRequest extends PRFPeer implements ISearchPurgeRequest {
	static {
		initIDs();
	}

	private static native void initIDs();

	private static native long createPeer(ISearchConnection conn, String state, String durability);

	private com.lansadex.openkernel.search.ISearchConnection _con = null;

	public native synchronized void nativeFree();

	public PRFPurgeRequest(ISearchConnection con, String state, String durability) {
		// Both strings go to createPeer as given, with no Java check, before the superclass
		// constructor stores the peer.
		super(createPeer(con, state, durability));
		_con = con;
	}

	public native ISearchPurgeResponse Execute() throws OpenSearchIOException, OpenSearchRequestException;
}
