/*
 * Read-only view of a native checkpoint response, built from an existing peer pointer through the
 * protected constructor. Every accessor is native. Flags report which operations are running and
 * whether the last request succeeded. Counters give successful and failed attempts, and per-node
 * byte counts give copy progress.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchCheckpointResponse;

public final class PRFCheckpointResponse extends PRFPeer implements ISearchCheckpointResponse {
	private static native void initIDs();

	static {
		initIDs();
	}

	protected PRFCheckpointResponse(long peerptr) {
		super(peerptr);
	}

	public native synchronized void nativeFree();

	public native boolean CreateInProgress();

	public native boolean RestoreInProgress();

	public native boolean AbortInProgress();

	public native boolean CoordinateCreateInProgress();

	public native boolean CoordinateRestoreInProgress();

	public native boolean LastRequestSuccess();

	public native long GetNumSuccessfulCreates();

	public native long GetNumUnsuccessfulCreates();

	public native long GetNumSuccessfulRestores();

	public native long GetNumUnsuccessfulRestores();

	public native long GetNumSuccessfulCoordinateCreates();

	public native long GetNumUnsuccessfulCoordinateCreates();

	public native long GetNumSuccessfulCoordinateRestores();

	public native long GetNumUnsuccessfulCoordinateRestores();

	public native String GetCoordinator();

	public native String[] GetNodesInProcess();

	/**
	 * Used with GetNumBytesTotalForNode for the same node, this gives progress; for example, 512
	 * copied of 2048 total is 25%.
	 */
	public native long GetNumBytesCopiedForNode(String node);

	public native long GetNumBytesTotalForNode(String node);

}
