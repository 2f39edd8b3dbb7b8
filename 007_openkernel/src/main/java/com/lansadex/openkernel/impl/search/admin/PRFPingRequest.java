/*
 * Wraps a native ping request tied to one connection. The constructor creates the peer from the
 * connection, and Execute runs it, returning nothing and reporting failures through the declared
 * OpenSearchIOException or OpenSearchRequestException.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchPingRequest;

public final class PRFPingRequest extends PRFPeer implements ISearchPingRequest
{
	private ISearchConnection _con;


// Native peer methods

	private static native void 				initIDs();
	private static native long 				createPeer(ISearchConnection con);
	public synchronized native void 		nativeFree();


// Constructor

	public PRFPingRequest(ISearchConnection con)
	{
		super(createPeer(con));		
		// Kept to hold the connection reachable while the request lives; no method in this class
		// reads it.
		this._con = con;
	}


// Implementation Specific methods

	public native void Execute()
		throws OpenSearchIOException, OpenSearchRequestException;


// Static initializer

	static
	{
		initIDs();
	}
}
