/*
 * Wraps a native query that lists mapping documents over a connection, either by mapping ID with
 * optional match text, namespace and language, or as best-bet mappings by target. Unlike the other
 * requests here, the constructor passes the connection's raw peer pointer to createPeer instead of
 * the connection object. Every list overload checks that pointer is not 0 and fills omitted
 * arguments with new empty strings. It then delegates to one of two native methods that return a
 * PRFQueryResponse. The bound, timeout and custom-only setters are native.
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

public final class PRFMappingQueryRequest extends PRFPeer implements ISearchMappingQueryRequest {
	static {
		initIDs();
	}

	private static native void initIDs();

	private static native long createPeer(long connectionPeerPtr);

	/**
	 * Kept so each list call can re-read the connection's peer pointer at call time.
	 */
	private com.lansadex.openkernel.search.ISearchConnection _con = null;

	public native synchronized void nativeFree();

	public PRFMappingQueryRequest(ISearchConnection con) {
		// The peer pointer is read here with no zero check. A null connection throws
		// NullPointerException, and a non-PRFPeer one throws ClassCastException, before the
		// superclass constructor runs.
		super(createPeer(((PRFPeer) con).GetPeer()));
		_con = con;
	}

	public ISearchQueryResponse ListMappings(String mappingId) throws OpenSearchIOException, OpenSearchSyntaxException,
			OpenSearchRequestException, OpenSearchDocFormatException {
		// Throws XPNullPointerException when the connection's peer is 0, before any native call is
		// made.
		if (((PRFPeer) _con).GetPeer() == 0) {
			throw new XPNullPointerException("Connection peer is null.");
		}

		// Omitted match text, namespace and language are passed as new empty strings rather than
		// null, so this overload always hands native code three String objects.
		return nativeListMappings(mappingId, new String(), new String(), new String());
	}

	public ISearchQueryResponse ListMappings(String mappingId, String matchText) throws OpenSearchIOException, OpenSearchSyntaxException,
			OpenSearchRequestException, OpenSearchDocFormatException {
		if (((PRFPeer) _con).GetPeer() == 0) {
			throw new XPNullPointerException("Connection peer is null.");
		}

		return nativeListMappings(mappingId, matchText, new String(), new String());
	}

	public ISearchQueryResponse ListMappings(String mappingId, String matchText, String nameSpace) throws OpenSearchIOException,
			OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException {
		if (((PRFPeer) _con).GetPeer() == 0) {
			throw new XPNullPointerException("Connection peer is null.");
		}

		return nativeListMappings(mappingId, matchText, nameSpace, new String());
	}

	public ISearchQueryResponse ListMappings(String mappingId, String matchText, String nameSpace, String language) throws OpenSearchIOException,
			OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException {
		if (((PRFPeer) _con).GetPeer() == 0) {
			throw new XPNullPointerException("Connection peer is null.");
		}

		// This full overload passes all four arguments unchanged, so null values here reach native
		// code as null.
		return nativeListMappings(mappingId, matchText, nameSpace, language);
	}

	protected native PRFQueryResponse nativeListMappings(String mappingId, String matchText, String nameSpace, String language)
			throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException;

	public ISearchQueryResponse ListBestBetMappingsByTarget(String mappingId, String targetId) throws OpenSearchIOException,
			OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException {
		if (((PRFPeer) _con).GetPeer() == 0) {
			throw new XPNullPointerException("Connection peer is null.");
		}

		// Omitted namespace and language become new empty strings, as in ListMappings.
		return nativeListBestBetMappingsByTarget(mappingId, targetId, new String(), new String());
	}

	public ISearchQueryResponse ListBestBetMappingsByTarget(String mappingId, String targetId, String nameSpace) throws OpenSearchIOException,
			OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException {
		if (((PRFPeer) _con).GetPeer() == 0) {
			throw new XPNullPointerException("Connection peer is null.");
		}

		return nativeListBestBetMappingsByTarget(mappingId, targetId, nameSpace, new String());
	}

	public ISearchQueryResponse ListBestBetMappingsByTarget(String mappingId, String targetId, String nameSpace, String language)
			throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException {
		if (((PRFPeer) _con).GetPeer() == 0) {
			throw new XPNullPointerException("Connection peer is null.");
		}

		// Passes every argument through unchanged.
		return nativeListBestBetMappingsByTarget(mappingId, targetId, nameSpace, language);
	}

	protected native PRFQueryResponse nativeListBestBetMappingsByTarget(String mappingId, String targetId, String nameSpace, String language)
			throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException;

	/**
	 * The lower and upper result bounds are set separately, and Java does not check them against
	 * each other.
	 */
	public native void SetResultLowerBound(int lower);

	public native void SetResultUpperBound(int upper);

	/**
	 * The parameter name gives the timeout in milliseconds.
	 */
	public native void SetServerTimeout(int timeout_millis);

	public native void SetCustomOnly();
}
