/*
 * Sends a mapping document set over a search connection to define or delete its mappings, and
 * returns an ISearchIndexResponse from the native call. The constructor creates a native peer from
 * the connection. Define and Delete both check that the connection's own native peer is non-zero
 * before calling into native code, and throw XPNullPointerException if it is zero.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openfoundation.util.XPNullPointerException;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchIndexResponse;
import com.lansadex.openkernel.search.ISearchMappingDocSet;
import com.lansadex.openkernel.search.ISearchMappingIndexRequest;

public final class PRFMappingIndexRequest extends PRFPeer implements ISearchMappingIndexRequest
{
	/**
	 * Kept so that Define and Delete can recheck the connection's peer when they are called, not
	 * only at construction.
	 */
	private ISearchConnection _con;


// Native peer methods

	private static native void initIDs();
	private static native long createPeer(ISearchConnection con);
	public synchronized native void 			nativeFree();


// Constructors

	public PRFMappingIndexRequest(ISearchConnection con)
	{
		super(createPeer(con));
		this._con = con;
	}


// Implementation Specific methods

	public ISearchIndexResponse Define(ISearchMappingDocSet docset)
		throws OpenSearchIOException, OpenSearchRequestException
	{
		ISearchIndexResponse ret = null;
		// The cast requires the connection to be a PRFPeer: another ISearchConnection
		// implementation throws ClassCastException here, and a null connection throws
		// NullPointerException before the peer check.
		if (((PRFPeer)_con).GetPeer() == 0)
		{
			throw new XPNullPointerException("Connection peer is null.");
		}
		// docset is handed to native code without a null or type check.
		ret = nativeDefine(docset);
		return ret;
	}
	protected native ISearchIndexResponse 	nativeDefine(ISearchMappingDocSet docset)
		throws OpenSearchIOException, OpenSearchRequestException;


	public ISearchIndexResponse Delete(ISearchMappingDocSet docset)
		throws OpenSearchIOException, OpenSearchRequestException, OpenSearchTokenizerException, XPIllegalArgumentException
	{
		ISearchIndexResponse ret = null;
		if (((PRFPeer)_con).GetPeer() == 0)
		{
			throw new XPNullPointerException("Connection peer is null.");
		}
		ret = nativeDelete(docset);
		return ret;
	}
	protected native ISearchIndexResponse 	nativeDelete(ISearchMappingDocSet docset)
		throws OpenSearchIOException, OpenSearchRequestException, OpenSearchTokenizerException, XPIllegalArgumentException;


// Static initializer

	static
	{
		initIDs();
	}
}
