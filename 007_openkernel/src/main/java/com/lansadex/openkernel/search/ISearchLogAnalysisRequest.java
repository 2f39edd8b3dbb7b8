package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;

/**
 * A <code>ISearchLogAnalysisRequest</code> puts the server in a loop to read
 * all the open kernel logs in the specified directory and perform an analysis
 * of the queries.
 * 
 */
public abstract interface ISearchLogAnalysisRequest {
	/**
	 * Set the location of the log files directory
	 */
	void SetLogDir(String path);

	/**
	 * Set the query tag for the queries we will be analyzing
	 */
	void SetQueryTag(String tag);

	/**
	 * Set the number of top queries to return every time
	 */
	void SetNumTopQueries(int num);

	/**
	 * Execute the request and return a
	 * <code>ISearchLogAnalysisResponse</code>
	 * 
	 * @throws OpenSearchIOException
	 * @throws OpenSearchRequestException
	 */
	ISearchLogAnalysisResponse Execute() throws OpenSearchIOException, OpenSearchRequestException;
}
