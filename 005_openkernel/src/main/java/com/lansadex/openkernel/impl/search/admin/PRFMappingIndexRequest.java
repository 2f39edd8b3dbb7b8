/*
 * Wraps a native request that defines or deletes mapping documents in the index through a
 * connection. Define and Delete first check that the connection's peer pointer is not 0. They then
 * call the matching native method with the mapping document set and return its index response. The
 * wait-time setter and getter are native.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchIndexResponse;
import com.lansadex.openkernel.search.ISearchMappingDocSet;
import com.lansadex.openkernel.search.ISearchMappingIndexRequest;

public final class PRFMappingIndexRequest extends PRFPeer implements ISearchMappingIndexRequest {
	static {
		initIDs();
	}

	private static native void initIDs();

	private static native long createPeer(com.lansadex.openkernel.search.ISearchConnection conn);

	protected native com.lansadex.openkernel.search.ISearchIndexResponse nativeDefine(ISearchMappingDocSet mappingDocSet) throws OpenSearchIOException,
			OpenSearchRequestException;

	private ISearchConnection _con = null;

	public native synchronized void nativeFree();

	public PRFMappingIndexRequest(ISearchConnection con) {
		super(PRFMappingIndexRequest.createPeer(con));
		_con = con;
	}

	/**
	 * The check runs on every call, so a connection whose peer pointer is 0 when Define is called
	 * is caught even if it was valid when this request was built. The cast requires the connection
	 * to be a PRFPeer, or it throws ClassCastException.
	 */
	public ISearchIndexResponse Define(ISearchMappingDocSet mappingDocSet) throws OpenSearchIOException, OpenSearchRequestException {
		if (((PRFPeer) _con).GetPeer() == 0) {
			throw new com.lansadex.openfoundation.util.XPNullPointerException("Connection peer is null.");
		}

		return nativeDefine(mappingDocSet);
	}

	protected native ISearchIndexResponse nativeDelete(ISearchMappingDocSet mappingDocSet) throws OpenSearchIOException, OpenSearchRequestException,
			OpenSearchTokenizerException, XPIllegalArgumentException;

	/**
	 * Same guard as Define, applied before the native delete.
	 */
	public ISearchIndexResponse Delete(ISearchMappingDocSet mappingDocSet) throws OpenSearchIOException, OpenSearchRequestException,
			OpenSearchTokenizerException, XPIllegalArgumentException {
		if (((PRFPeer) _con).GetPeer() == 0) {
			throw new com.lansadex.openfoundation.util.XPNullPointerException("Connection peer is null.");
		}

		return nativeDelete(mappingDocSet);
	}

	public native void SetTimeToWaitUntilCompleted(int time);

	public native int GetTimeToWaitUntilCompleted();
}
