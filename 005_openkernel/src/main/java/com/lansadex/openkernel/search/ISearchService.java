/*
 * Central factory for the search client. It hands out connection factories for a single host or a
 * failover cluster, and it builds queries, document sets, grouping analyses and a property
 * extractor without needing a connection. Every request factory takes an ISearchConnection, so a
 * connection must exist before any request is built. CreateQueryRequest is the point where a
 * composed ISearchQuery is paired with a connection. It also holds two int settings, a field byte
 * limit and a searchable timeout, each with its own getter and setter.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;

public interface ISearchService {

	ISearchConnectionFactory GetSingleHostConFactory(String hostname, int portNum);

	ISearchPooledConnectionFactory GetClusterFailoverConFactory();

	ISearchMappingDocSet CreateMappingDocSet();

	ISearchMappingIndexRequest CreateMappingIndexRequest(ISearchConnection sc);

	ISearchMappingQueryRequest CreateMappingQueryRequest(ISearchConnection sc);

	ISearchDocSet CreateDocSet();

	ISearchIndexRequest CreateIndexRequest(ISearchConnection sc);

	ISearchProfileQuery CreateProfileQuery();

	/**
	 * The three text-based builders take the same query text, result language and result options,
	 * and can throw OpenSearchTokenizerException while the query is being built, before any
	 * connection is involved.
	 */
	ISearchSearchBoxQuery CreateSearchBoxQuery(String query, String resultLanguage, String resultOptions) throws OpenSearchTokenizerException;

	ISearchFallbackQuery CreateFallbackQuery(String query, String resultLanguage, String resultOptions) throws OpenSearchTokenizerException;

	ISearchQuery CreateTermQuery(String query, String resultLanguage, String resultOptions) throws OpenSearchTokenizerException;
	
	/**
	 * These builders take an already built ISearchQuery rather than text, so they come after
	 * CreateTermQuery or a similar builder.
	 */
	ISearchQuery CreateSpellCorrectedQuery(ISearchQuery originalQuery) throws OpenSearchTokenizerException;
	
	ISearchQuery CreateNormQuery(ISearchQuery originalQuery) throws OpenSearchTokenizerException;
	
	ISearchQuery CreateThesaurusQuery(ISearchQuery originalQuery) throws OpenSearchTokenizerException;
	
	ISearchQuery CreateBestBetQuery(String query,String qualifiers) throws OpenSearchTokenizerException;

	ISearchQuery CreateKeyQuery(String fieldName, String baseTypeName, String baseTypeValue) throws OpenSearchTokenizerException;

	ISearchQuery CreateEntireFieldQuery(String fieldName, String baseTypeName, String baseTypeValue) throws OpenSearchTokenizerException;

	ISearchQuery CreateFieldNameQuery(String fieldName) throws OpenSearchTokenizerException;

	/**
	 * And and Or return ISearchBooleanQuery, while CreateNotQuery takes one given query and
	 * returns a plain ISearchQuery; none of these three declares the tokenizer exception.
	 */
	ISearchBooleanQuery CreateAndQuery();

	ISearchBooleanQuery CreateOrQuery();

	ISearchQuery CreateNotQuery(ISearchQuery sq);

	ISearchTaggedOrQuery CreateTaggedOrQuery();

	/**
	 * Overload choice follows Java widening: 5 picks the int version and 5f picks the float
	 * version, while a long such as 5L binds to the float version and may lose precision.
	 */
	ISearchQuery CreateLessThanQuery(String fieldName, float value, boolean include);

	ISearchQuery CreateLessThanQuery(String fieldName, int value, boolean include);

	ISearchQuery CreateGreaterThanQuery(String fieldName, float value, boolean include);

	ISearchQuery CreateGreaterThanQuery(String fieldName, int value, boolean include);

	ISearchQuery CreateEqualsQuery(String fieldName, float value);

	ISearchQuery CreateEqualsQuery(String fieldName, int value);

	/**
	 * Each bound has its own include flag; mixing an int bound and a float bound, for example 1
	 * and 2.5f, resolves to the float overload.
	 */
	ISearchQuery CreateRangeQuery(String fieldName, float value1, boolean include1, float value2, boolean include2);

	ISearchQuery CreateRangeQuery(String fieldName, int value1, boolean include1, int value2, boolean include2);

	ISearchQueryRequest CreateQueryRequest(ISearchConnection sc, ISearchQuery sq);

	ISearchCheckpointRequest CreateCheckpointRequest(ISearchConnection sc);

	ISearchStatusRequest CreateStatusRequest(ISearchConnection sc);

	ISearchClusterStatusRequest CreateClusterStatusRequest(ISearchConnection sc);

	ISearchSetNodeStatusRequest CreateSetNodeStatusRequest(ISearchConnection sc, String command, String message);

	ISearchLogAnalysisRequest CreateLogAnalysisRequest(ISearchConnection sc, int bestBetCount, int resultCount, int whichLog, int recentHoursClass, int beforeHoursClass, int exceedingHoursClass);

	ISearchPingRequest CreatePingRequest(ISearchConnection sc);

	/**
	 * Rollup and partition analyses come in single-field and String[] forms; the longer rollup
	 * forms add metaTagCase, html, docOrder and separators.
	 */
	ISearchGroupingAnalysis CreateRollupAnalysis(String fieldName, int maxDocs);

	ISearchGroupingAnalysis CreateRollupAnalysis(String fieldName, int maxDocs, boolean metaTagCase, boolean html, boolean docOrder, String separators);

	ISearchGroupingAnalysis CreateRollupAnalysis(String[] fieldNames, int maxDocs);

	ISearchGroupingAnalysis CreateRollupAnalysis(String[] fieldNames, int maxDocs, boolean metaTagCase, boolean html, boolean docOrder, String separators);

	ISearchGroupingAnalysis CreateRestrictedRollupAnalysis(String filterName, String[] values, boolean caseSensitive, int maxDocs);

	ISearchGroupingAnalysis CreateRestrictedRollupAnalysis(String filterName, String[] values, boolean caseSensitive, int maxDocs, boolean metaTagCase, boolean docOrder);

	ISearchGroupingAnalysis CreateRestrictedRollupAnalysis(String[] filterNames, String[] values, boolean caseSensitive, int maxDocs);

	ISearchGroupingAnalysis CreateRestrictedRollupAnalysis(String[] filterNames, String[] values, boolean caseSensitive, int maxDocs, boolean metaTagCase, boolean docOrder);

	ISearchGroupingAnalysis CreatePartitionAnalysis(String fieldName, int maxDocs);

	ISearchGroupingAnalysis CreatePartitionAnalysis(String[] fieldNames, int maxDocs);

	ISearchGroupingAnalysis CreateClusterAnalysis(String[] fieldNames, int threshold);

	ISearchGroupingAnalysis CreateClusterAnalysis(String filterName, int threshold);

	ISearchGroupingAnalysis CreateClusterAnalysis(String[] fieldNames, int threshold, float wordSim, float labelSim);

	ISearchGroupingAnalysis CreateClusterAnalysis(String filterName, int threshold, float wordSim, float labelSim);

	ISearchPropertyExtractor CreatePropertyExtractor();

	/**
	 * Both settings are plain ints, and the interface states no range; the timeout setter names
	 * its unit as seconds.
	 */
	public int GetMaxExternalFieldBytes();

	public void SetMaxExternalFieldBytes(int numBytes);

	public int GetSearchableTimeout();

	public void SetSearchableTimeout(int seconds);
}
