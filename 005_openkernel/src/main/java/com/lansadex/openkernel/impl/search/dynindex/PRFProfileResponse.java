/*
 * Wraps a native profile response that exposes its total, a per-query match test and the query
 * response nested inside it.
 */
package com.lansadex.openkernel.impl.search.dynindex;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchProfileResponse;
import com.lansadex.openkernel.search.ISearchQueryResponse;

public final class PRFProfileResponse extends PRFPeer implements
		ISearchProfileResponse {
	private ISearchQueryResponse _queryResponse = null;

	private static native void initIDs();

	static {
		initIDs();
	}

	protected PRFProfileResponse(long peerptr) {
		super(peerptr);
		// Fetched once here, so every later GetQueryResponse call returns this same object without
		// going back to native code.
		this._queryResponse = GetChildQueryResponse();
	}

	public ISearchQueryResponse GetQueryResponse() {
		return this._queryResponse;
	}

	public synchronized native void nativeFree();

	public native int GetTotal();

	public native boolean MatchedQuery(String categoryID, String queryID,
			int confidenceLevel);

	private native ISearchQueryResponse GetChildQueryResponse();
}
