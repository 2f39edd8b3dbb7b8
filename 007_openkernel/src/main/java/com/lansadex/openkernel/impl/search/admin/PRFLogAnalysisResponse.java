/*
 * Read-only view over a native log-analysis result; because the constructor is protected,
 * instances are made from a peer handle rather than by outside callers. Its getters read the most
 * common queries, the most common zero-result queries, a list of missing logs, and statistics on
 * queries per day and on query durations, each straight from the native peer.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchLogAnalysisResponse;
import com.lansadex.openkernel.search.OpenSearchRankedQuery;
import com.lansadex.openkernel.search.OpenSearchStatCollection;

public final class PRFLogAnalysisResponse extends PRFPeer implements ISearchLogAnalysisResponse
{

// Native peer methods

	private static native void 					initIDs();
	/**
	 * Releases the native peer; synchronized, so concurrent frees on one object run one at a time.
	 */
	public synchronized native void 			nativeFree();


// Constructors

	/**
	 * @param peerptr handle reference to native peer object.
	 */
	protected PRFLogAnalysisResponse(long peerptr)
	{
		super(peerptr);
	}


// Implementation specific methods

	public native OpenSearchRankedQuery[] GetMostCommonQueries();
	public native OpenSearchRankedQuery[] GetMostCommonZeroResultsQueries();
	public native String[] 				  GetMissingLogs();
	public native OpenSearchStatCollection GetQueriesPerDayStats();
	public native OpenSearchStatCollection GetQueryDurationsStats();

// Static initializer

	static
	{
		initIDs();
	}
}
