/*
 * Wraps a native index request that sends document sets over a search connection to add, update or
 * delete them, or to profile them against stored queries. Loading the class first runs initIDs.
 * The constructor then builds the native peer from the connection and passes its handle to
 * PRFPeer, and every operation after that is a native call on that peer. The document operations
 * return an ISearchIndexResponse, and ProfileExisting returns an ISearchProfileResponse.
 */
package com.lansadex.openkernel.impl.search.dynindex;

import com.lansadex.openkernel.exceptions.OpenSearchConvertException;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchDocSet;
import com.lansadex.openkernel.search.ISearchIndexRequest;
import com.lansadex.openkernel.search.ISearchIndexResponse;
import com.lansadex.openkernel.search.ISearchProfileQuery;
import com.lansadex.openkernel.search.ISearchProfileResponse;
import com.lansadex.openkernel.search.ISearchQuery;

public final class PRFIndexRequest extends PRFPeer implements
		ISearchIndexRequest {
	/**
	 * Strong reference to the connection the peer was built from, held for as long as this request
	 * object lives.
	 */
	private ISearchConnection _con = null;

	private static native void initIDs();

	static {
		initIDs();
	}

	private static native long createPeer(ISearchConnection con);

	public PRFIndexRequest(ISearchConnection con) {
		// The native peer is created from the connection first, and its handle is then given to
		// the superclass constructor.
		super(createPeer(con));
		this._con = con;
	}

	/**
	 * Synchronized, so two threads freeing the same request run one after the other.
	 */
	public synchronized native void nativeFree();

	public native ISearchIndexResponse Add(ISearchDocSet docSet)
			throws OpenSearchIOException, OpenSearchRequestException,
			OpenSearchConvertException;

	public native ISearchIndexResponse Update(ISearchDocSet docSet)
			throws OpenSearchIOException, OpenSearchRequestException,
			OpenSearchConvertException;

	public native ISearchIndexResponse UpdateExisting(
			ISearchDocSet docSet) throws OpenSearchIOException,
			OpenSearchRequestException, OpenSearchConvertException;

	public native ISearchIndexResponse UpdateAddAll(
			ISearchDocSet docSet) throws OpenSearchIOException,
			OpenSearchRequestException, OpenSearchConvertException;

	public native ISearchIndexResponse Delete(ISearchDocSet docSet)
			throws OpenSearchIOException, OpenSearchRequestException,
			OpenSearchConvertException;

	/**
	 * Takes a query instead of a document set, so it declares a syntax error where the other
	 * operations declare a conversion error.
	 */
	public native ISearchIndexResponse DeleteByQuery(
			ISearchQuery query) throws OpenSearchIOException,
			OpenSearchRequestException, OpenSearchSyntaxException;

	public native ISearchProfileResponse ProfileExisting(
			ISearchDocSet docSet,
			ISearchProfileQuery profileQuery)
			throws OpenSearchIOException, OpenSearchRequestException,
			OpenSearchSyntaxException;

	public native void SetTimeToWaitUntilCompleted(int timeToWait);

	public native int GetTimeToWaitUntilCompleted();
}
