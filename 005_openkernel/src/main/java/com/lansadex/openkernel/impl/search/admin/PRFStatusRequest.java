/*
 * Builds a native status request from a connection and stores that connection alongside it.
 * Execute runs natively and either returns an ISearchStatusResponse or throws one of the two
 * declared exceptions.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchStatusRequest;
import com.lansadex.openkernel.search.ISearchStatusResponse;

final public class PRFStatusRequest extends PRFPeer implements ISearchStatusRequest {

	// search connection the request was created with
	private ISearchConnection _con = null;
	
	// INIT
	private static native void initIDs();
	static
	{
		initIDs();
	}
	
	// CREATE PEER
	private static native long createPeer(ISearchConnection con);
	public PRFStatusRequest(ISearchConnection con)
	{
		// The native peer is created before the superclass constructor runs. If that call throws,
		// _con is never set and no object exists.
		super(createPeer(con));
		_con=con;
	}

	// NATIVE METHODS
	public synchronized native void nativeFree();
    public native ISearchStatusResponse Execute() throws OpenSearchIOException, OpenSearchRequestException;
}
