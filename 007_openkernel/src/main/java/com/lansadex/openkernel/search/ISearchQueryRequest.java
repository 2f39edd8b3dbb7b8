package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;

/**
 * Abstracts the search request used for document queries
 * 
 * @see ISearchQueryResponse
 */
public abstract interface ISearchQueryRequest {
	/**
	 * Frees the request
	 */

	void Free();

	/**
	 * Add a custom field that should appear in the query results
	 * 
	 * @param fieldname
	 *            the name of the field to show
	 */
	void AddResultField(String fieldname);

	/**
	 * Execute the request
	 */
	ISearchQueryResponse Execute() throws OpenSearchIOException, OpenSearchSyntaxException,
			OpenSearchRequestException;

	/**
	 * Set the lower bound on the query result set window
	 * 
	 * @param lower
	 *            the lower bound
	 */
	void SetResultLowerBound(int lower);

	/**
	 * Set the upper bound on the query result set window
	 * 
	 * @param upper
	 *            the upper bound
	 */
	void SetResultUpperBound(int upper);

	/**
	 * Set the maximum of terms per field to show in the result doc set
	 * 
	 * @param maxterms
	 *            the max number of terms
	 */
	void SetMaxTermsPerField(int maxterms);

	/**
	 * Enable key word in context in the result doc set
	 */
	void ShowKWICs();

	/**
	 * Enable key word in context for a limited number of queries on each field
	 * in the result doc set
	 * 
	 * @param maxkwicsperfield
	 *            the max number of KWIC queries to show on each field
	 */
	void ShowKWICs(int maxkwicsperfield);

	/**
	 * Add an analysis operation to perform on this query
	 * 
	 * @param analysis
	 *            an instance of ISearchAnalysis
	 */
	void AddAnalysis(ISearchAnalysis analysis);

	/**
	 * Add a properties entry to be printed in the OPEN Server query log
	 * 
	 * @param key
	 *            the key for the entry
	 * @param value
	 *            the value for the entry
	 */
	void AddLogInfo(String key, String value);

	/**
	 * Clear/remove all log info entries on this query
	 */
	void ClearLogInfo();

	/**
	 * Set an override value for query timeout
	 * 
	 * @param timeout
	 *            the timeout value
	 */
	void SetServerTimeout(int timeout);

	/**
	 * Set a field list for query term aliases Fields should correspond to
	 * fields in the index, and sources in the system/searchIndexMappings
	 * 
	 * @param fieldlist
	 *            a comma delimited string of field names
	 */
	void SetFieldAlias(String fieldlist);

	/**
	 * Set an alias entry mapping which field or source to use during query
	 * aliasing. Source should correspond to a namespace in
	 * system/searchIndexMappings.
	 */
	void AddFieldAliasEntry(String fieldname, float timebacked);

}
