/*
 * Java view of a native cluster-status response, and most of its accessors are native. The node
 * array is fetched once and cached in _nodes. freeChildren frees each cached node and clears the
 * cache. IsSearchable compares the cluster docset transaction ID against one supplied by the
 * caller.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchClusterStatusResponse;

public final class PRFClusterStatusResponse extends PRFPeer implements ISearchClusterStatusResponse {
	private static native void initIDs();

	static {
		initIDs();
	}

	protected PRFClusterStatusResponse(long peerptr) {
		super(peerptr);
	}

	public native synchronized void nativeFree();

	protected native com.lansadex.openkernel.search.ISearchNode[] nativeGetNodeInfo();

	/**
	 * Each element must be a PRFPeer or the cast throws ClassCastException. Clearing _nodes
	 * afterwards makes a later GetNodeInfo fetch fresh nodes instead of returning freed ones.
	 */
	protected void freeChildren() {
		if (_nodes != null) {
			for (int i = 0; i < _nodes.length; ++i) {
				((PRFPeer) (_nodes[i])).Free();
			}
			_nodes = null;
		}
	}

	protected com.lansadex.openkernel.search.ISearchNode[] _nodes = null;

	public com.lansadex.openkernel.search.ISearchNode[] GetNodeInfo() {
		// A null result from nativeGetNodeInfo is not cached, so the native call repeats on every
		// call.
		if (_nodes == null) {
			_nodes = nativeGetNodeInfo();
		}
		return _nodes;
	}

	public boolean IsSearchable(com.lansadex.openkernel.search.ISearchTransactionID tid) {
		// True when the cluster docset TID compares at or after tid: a compareTo result of 0 or
		// any positive value gives true, and a negative one gives false.
		return GetClusterDocsetTID().compareTo(tid) >= 0;
	}

	public native int GetNumNodes();

	public native int GetNumPartitions();

	public native int GetClusterQueryState();

	public native int GetClusterIndexState();

	public native int[] GetPartitionQueryStates();

	public native int[] GetPartitionIndexStates();

	public native com.lansadex.openkernel.search.ISearchTransactionID GetClusterDocsetTID();

	public native com.lansadex.openkernel.search.ISearchTransactionID GetClusterLexiconTID();

	public native com.lansadex.openkernel.search.ISearchTransactionID GetLatestCheckpointTID();

	public native long GetKbytesUsed();

	public native long GetKbytesFree();

	public native String GetClusterHome();

	public native String GetNamedRestoreToPath();

	public native String GetNamedRestoreProgress();
}
