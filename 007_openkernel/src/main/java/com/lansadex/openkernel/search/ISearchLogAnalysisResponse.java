package com.lansadex.openkernel.search;

/**
 * Abstracts the summary results of a query log analysis operation
 * 
 * @see ISearchLogAnalysisRequest
 */
public abstract interface ISearchLogAnalysisResponse {
	/**
	 * Gets an array of the most common queries
	 */
	OpenSearchRankedQuery[] GetMostCommonQueries();

	/**
	 * Gets an array of the most common zero result queries
	 */
	OpenSearchRankedQuery[] GetMostCommonZeroResultsQueries();

	/**
	 * Gets and array of strings representing all the log files that the server
	 * did NOT match
	 */
	String[] GetMissingLogs();

	/**
	 * Gets a stat collection representating queries per day
	 */
	OpenSearchStatCollection GetQueriesPerDayStats();

	/**
	 * Gets a stat collection representing query durations
	 */
	OpenSearchStatCollection GetQueryDurationsStats();
}
