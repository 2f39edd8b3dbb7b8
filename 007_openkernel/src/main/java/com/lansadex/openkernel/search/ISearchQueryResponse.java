package com.lansadex.openkernel.search;

import com.lansadex.openfoundation.util.IXPEnumerator;

/**
 * Abstracts the response to a query sent by the server
 * 
 * @see ISearchQueryRequest
 */
public abstract interface ISearchQueryResponse {
	/**
	 * Frees the response
	 */
	void Free();

	/**
	 * Gets the docset containing the result documents
	 */
	ISearchDocSet GetDocSet();

	/**
	 * Gets the total number of documents in the result set
	 */
	int GetTotal();

	/**
	 * Gets the total number of matches for the query (upper bound for the
	 * windows)
	 */
	int GetMatches();

	/**
	 * Gets the first result in the result set window
	 */
	int GetFirst();

	/**
	 * Gets the last result in the result set window
	 */
	int GetLast();

	/**
	 * Returns true if the query timed out
	 */
	boolean QueryTimedOut();

	/**
	 * Returns true the maximum number of expansions for a term or phrase
	 * expansion has been exceeded trying to process this query
	 */
	boolean MaxExpansionsExceeded();

	/**
	 * Gets the number of milliseconds that the query took to execute
	 */
	float GetDuration();

	/**
	 * Gets the client ID
	 */
	String GetClient();

	/**
	 * Java implies public abstract for every interface method, so these modifiers make this method
	 * no different from the others here.
	 */
	public abstract int GetSteps();

	/**
	 * Return the analysis results for the specified analysis object
	 */
	ISearchAnalysisGroup[] GetAnalysisResults(ISearchAnalysis analysis);

	/**
	 * Return the number of uncategorized documents for the specified analysis
	 * object
	 */
	String GetNumUncategorizedForAnalysis(ISearchAnalysis analysis);

	/**
	 * Return the number of returned documents for a specific analysis group
	 */
	int GetNumPrintedDocsInGroup(ISearchAnalysisGroup group);

	/**
	 * Return an iterator over the returned documents for a specific analysis
	 * group
	 */
	IXPEnumerator GetPrintedDocsInGroup(ISearchAnalysisGroup group);

	/**
	 * Return the number of returned documents not in an analysis group
	 */
	int GetNumPrintedDocsNotInAnyGroup();

	/**
	 * Return an iterator over the returned documents not in an analysis group
	 */
	IXPEnumerator GetPrintedDocsNotInAnyGroup();

	/**
	 * Return the kwic set for a doc returned by this query
	 */
	ISearchKWICSet GetKWICSet(ISearchDoc doc);

	/**
	 * Get a set of spelling corrections
	 */
	ISearchSpellingCorrection[] GetSpellingCorrections();

}
