/*
 * Read-only view of a native log-analysis response, built from a peer pointer through the
 * protected constructor. Its native accessors return ranked lists of common and zero-result
 * queries and the names of missing logs. They also return statistic collections for queries per
 * day and for query durations.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchLogAnalysisResponse;
import com.lansadex.openkernel.search.OpenSearchRankedQuery;
import com.lansadex.openkernel.search.OpenSearchStatCollection;

public final class PRFLogAnalysisResponse extends PRFPeer implements ISearchLogAnalysisResponse {
	static {
		initIDs();
	}

	private static native void initIDs();

	protected PRFLogAnalysisResponse(long peerptr) {
		super(peerptr);
	}

	public native synchronized void nativeFree();

	public native OpenSearchRankedQuery[] GetMostCommonQueries();

	public native OpenSearchRankedQuery[] GetMostCommonZeroResultsQueries();

	public native String[] GetMissingLogs();

	public native OpenSearchStatCollection GetQueriesPerDayStats();

	public native OpenSearchStatCollection GetQueryDurationsStats();

}
