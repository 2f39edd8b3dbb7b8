/*
 * Builds a native set-node-status request from a connection, a state string and a durability
 * string, and stores the connection alongside it. Execute runs natively and either returns an
 * ISearchSetNodeStatusResponse or throws one of the two declared exceptions.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchSetNodeStatusRequest;
import com.lansadex.openkernel.search.ISearchSetNodeStatusResponse;

final public class PRFSetNodeStatusRequest extends PRFPeer implements ISearchSetNodeStatusRequest {

	// search connection the request was created with
	private ISearchConnection _con = null;
	
	// INIT
	private static native void initIDs();
	static
	{
		initIDs();
	}
	
	// CREATE PEER
	private static native long createPeer(ISearchConnection con, String state, String durability);
	public PRFSetNodeStatusRequest(ISearchConnection con, String state, String durability)
	{
		// createPeer is evaluated before the superclass constructor runs, so if it throws, no
		// request object exists; _con is assigned only after super returns.
		super(createPeer(con, state, durability));
		_con=con;
	}

	// NATIVE METHODS
	public synchronized native void nativeFree();
    public native ISearchSetNodeStatusResponse Execute() throws OpenSearchIOException, OpenSearchRequestException;
}
