/*
 * Queries the mappings stored on a search server. It can list them by document type, optionally
 * narrowed by key field and namespace, or list best-bet mappings that point at a given target id
 * and type. Each public method checks that the connection's native peer is non-zero and then calls
 * one of two native methods; the shorter overloads fill omitted arguments with a new empty string
 * rather than null. The bound, timeout and custom-only setters act on the same native peer that
 * the listing calls use.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openfoundation.util.XPNullPointerException;
import com.lansadex.openkernel.exceptions.OpenSearchDocFormatException;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.impl.search.core.PRFQueryResponse;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchMappingQueryRequest;
import com.lansadex.openkernel.search.ISearchQueryResponse;

public final class PRFMappingQueryRequest extends PRFPeer implements ISearchMappingQueryRequest
{
	private ISearchConnection _con;


// Native peer methods

	private static native void 			initIDs();
	/**
	 * Unlike the other request classes, this peer is built from the connection's raw peer handle
	 * instead of the connection object.
	 */
	private static native long 			createPeer(long peer);
	public synchronized native void 		nativeFree();


// Constructors

	public PRFMappingQueryRequest(ISearchConnection con)
	{
		// The connection must be a PRFPeer: a null con gives NullPointerException and another
		// implementation gives ClassCastException, both before any native peer exists. A
		// connection whose peer is already zero is not rejected here; only the list methods check
		// for that.
		super(createPeer(((PRFPeer)con).GetPeer()));
		this._con = con;
	}


// Implementation Specific methods

	public ISearchQueryResponse ListMappings(String docType)
			throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException {
		ISearchQueryResponse ret = null;
		// Checked at call time, so a connection whose peer has become zero since construction
		// raises XPNullPointerException instead of reaching native code.
		if (((PRFPeer)_con).GetPeer() == 0)
		{
			throw new XPNullPointerException("Connection peer is null.");
		}
	    // Empty strings stand in for the omitted key field and namespace, so the native call gets
	    // non-null values for both from this overload.
	    ret = nativeListMappings(docType, new String(), new String());
		return ret;		
	}
	
	public ISearchQueryResponse ListMappings(String docType, String keyField)
			throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException {
		ISearchQueryResponse ret = null;
		if (((PRFPeer)_con).GetPeer() == 0)
		{
			throw new XPNullPointerException("Connection peer is null.");
		}
	    ret = nativeListMappings(docType, keyField, new String());
		return ret;		
	}
	
	public ISearchQueryResponse ListMappings(String docType, String keyField, String nameSpace)
			throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException {
		ISearchQueryResponse ret = null;
		if (((PRFPeer)_con).GetPeer() == 0)
		{
			throw new XPNullPointerException("Connection peer is null.");
		}
	    ret = nativeListMappings(docType, keyField, nameSpace);
		return ret;		
	}
	
	public ISearchQueryResponse ListBestBetMappingsByTarget(String targetId, String targetType)
    throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException {
		ISearchQueryResponse ret = null;
		if (((PRFPeer)_con).GetPeer() == 0)
		{
			throw new XPNullPointerException("Connection peer is null.");
		}
	    // Same pattern: a new empty string fills in the omitted namespace.
	    ret = nativeListBestBetMappingsByTarget(targetId, targetType, new String());
		return ret;				
	}
	
	public ISearchQueryResponse ListBestBetMappingsByTarget(String targetId, String targetType, String nameSpace)
    throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException {
		ISearchQueryResponse ret = null;
		if (((PRFPeer)_con).GetPeer() == 0)
		{
			throw new XPNullPointerException("Connection peer is null.");
		}
	    ret = nativeListBestBetMappingsByTarget(targetId, targetType, nameSpace);
		return ret;				
	}

	/**
	 * Both native listing methods are declared to return the concrete PRFQueryResponse, which the
	 * public methods widen to ISearchQueryResponse.
	 */
	protected native PRFQueryResponse nativeListMappings(String docType, String keyField, String nameSpace)
			throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException;
	
	protected native PRFQueryResponse nativeListBestBetMappingsByTarget(String targetId, String targetType, String nameSpace)
			throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException;

	
	/**
	 * The bound, timeout and custom-only setters take raw values and do no range checks on the
	 * Java side.
	 */
	public native void SetResultLowerBound(int bound);
	public native void SetResultUpperBound(int bound);
	public native void SetServerTimeout(int timeout);
	public native void SetCustomOnly();

	
// Static initializer

	static
	{
		initIDs();
	}
}
