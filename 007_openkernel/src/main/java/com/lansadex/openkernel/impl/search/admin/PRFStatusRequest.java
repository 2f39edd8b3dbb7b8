/*
 * Creates a native status request for a connection and runs it with Execute, which returns an
 * ISearchStatusResponse. All request state lives in the native peer created in the constructor.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchStatusRequest;
import com.lansadex.openkernel.search.ISearchStatusResponse;

public final class PRFStatusRequest extends PRFPeer implements ISearchStatusRequest
{
	private ISearchConnection _con;


// Native peer methods

	private static native void 		initIDs();
	private static native long 		createPeer(ISearchConnection con);
	public synchronized native void 	nativeFree();


// Constructor

	public PRFStatusRequest(ISearchConnection con)
	{
		// The peer is created inside the super call because super must be the first statement; con
		// is passed on without a null check.
		super(createPeer(con));
		this._con = con;
	}


// Implementation Specific methods

	public native ISearchStatusResponse Execute()
		throws OpenSearchIOException, OpenSearchRequestException;


// Static initializer

	static
	{
		initIDs();
	}
}
