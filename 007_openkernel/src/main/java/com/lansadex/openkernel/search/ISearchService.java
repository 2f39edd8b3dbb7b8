package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.indexmanager.ISearchIndexManager;
import com.lansadex.openkernel.search.indexmanager.OpenSearchIndexManagerParameters;

/**
 * Interface for the search service factory methods and system property
 * retrieval methods
 */

public abstract interface ISearchService {
	ISearchIndexManager GetIndexManager(OpenSearchIndexManagerParameters params);

	/**
	 * Get a simple connection factory for connections to one server
	 */
	ISearchConnectionFactory GetSingleHostConFactory(String hostName, int port);

	/**
	 * Get a Pooling connection factory which implements failover so all
	 * requests made on the connection will be distributed to servers in this
	 * connection pool. Caution should be used with this connection factory as
	 * requests like add/update/delete may end up on multiple servers - resulting
	 * in an index count discrepency
	 */
	ISearchPooledConnectionFactory GetFailoverConFactory();

	/**
	 * Create a <code>ISearchMappingDocSet</code> instance to manipulate a set of
	 * search index document mappings
	 */
	ISearchMappingDocSet CreateMappingDocSet();

	/**
	 * Construct a new SearchMappingIndexRequest to send mappings to the server
	 */
	ISearchMappingIndexRequest CreateMappingIndexRequest(ISearchConnection connection);

	/**
	 * Construct a new SearchMappingQueryRequest to retrieve mappings from the
	 * server
	 */
	ISearchMappingQueryRequest CreateMappingQueryRequest(ISearchConnection connection);

	/**
	 * Create a <code>SearchDocSet</code> instance to manipulate a docset object
	 */
	ISearchDocSet CreateDocSet();

	/**
	 * Construct a new SearchIndexRequest to update a search index on the server
	 */
	ISearchIndexRequest CreateIndexRequest(ISearchConnection connection);

	/**
	 * Construct a new ProfileQueryBuilder for queries used in the user profile
	 * matching process
	 */
	ISearchProfileQuery CreateProfileQuery();

	/**
	 * Construct a new SearchQuery for a general query using the new OPEN Server
	 * parser
	 */
	ISearchSearchBoxQuery CreateSearchBoxQuery(String query, String lang, String defaultfield)
			throws OpenSearchTokenizerException;

	/**
	 * Construct a new SearchQuery using the default monolingual English parser
	 */
	ISearchQuery CreateFallbackQuery(String query, String field, String operator) throws OpenSearchTokenizerException;

	/**
	 * Construct a new SearchQuery that builds a simple term query
	 */
	ISearchQuery CreateTermQuery(String query, String lang, String defaultfield) throws OpenSearchTokenizerException;

	/**
	 * Construct a new SearchQuery, wrapping a new term query with spelling
	 * correction enabled
	 */
	ISearchQuery CreateSpellCorrectedQuery(ISearchQuery query) throws OpenSearchTokenizerException;

	/**
	 * Construct a new SearchQuery, wrapping a term query to collapse multiples
	 */
	ISearchQuery CreateNormQuery(ISearchQuery query) throws OpenSearchTokenizerException;

	/**
	 * Construct a new SearchQuery, wrapping a new term query with thesaurus
	 * enabled
	 */
	ISearchQuery CreateThesaurusQuery(ISearchQuery query) throws OpenSearchTokenizerException;

	/**
	 * Construct a new SearchQuery, wrapping a new term query with best bets
	 * ranking enabled
	 */
	ISearchQuery CreateBestBetQuery(String query, String lang) throws OpenSearchTokenizerException;

	/**
	 * Construct a new SearchQuery, wrapping a new term query that looks up the
	 * key field of the ISearchIndexMappingDoc mappings
	 */
	ISearchQuery CreateKeyQuery(String query, String lang, String namespace) throws OpenSearchTokenizerException;

	/**
	 * Construct a new SearchQuery, wrapping a new term query/phrase query to
	 * match the entire contents of named field including whitespace, e.g
	 * 'phrase' would only match a document containing entirely 'phrase'
	 */
	ISearchQuery CreateEntireFieldQuery(String query, String field, String lang) throws OpenSearchTokenizerException;

	/**
	 * Construct a <code>SearchQuery</code> query that queries the fields of the
	 * document set, effectively returning all documents matching a given field
	 * name.
	 */
	ISearchQuery CreateFieldNameQuery(String query) throws OpenSearchTokenizerException;

	/**
	 * Construct a new AndQueryBuilder for building a nested boolean query
	 */
	ISearchBooleanQuery CreateAndQuery();

	/**
	 * Construct a new OrQueryBuilder for building a nested boolean query
	 */
	ISearchBooleanQuery CreateOrQuery();

	/**
	 * Construct a new <code>SearchQuery</code> for building a nested boolean
	 * <code>not</code> query. <code>not</code> queries operate in the
	 * opposite way to <code>and,or and tags</code>.
	 */
	ISearchQuery CreateNotQuery(ISearchQuery subQuery);

	/**
	 * Construct a new <code>ISearchTaggedOrQuery</code> for building a nested
	 * boolean query
	 */
	ISearchTaggedOrQuery CreateTaggedOrQuery();

	/**
	 * Construct a new SearchQuery that matches documents having fields values
	 * that are less than the given value
	 */
	ISearchQuery CreateLessThanQuery(String field, float value, boolean inclusive);

	/**
	 * Construct a new SearchQuery that matches documents having fields values
	 * that are greater than the given value
	 */
	ISearchQuery CreateGreaterThanQuery(String field, float value, boolean inclusive);

	/**
	 * Construct a new SearchQuery that matches document fields containing
	 * numbers exactly equal to the given value
	 */
	ISearchQuery CreateEqualsQuery(String field, float value);

	/**
	 * Construct a new SearchQuery that matches document fields containing
	 * numbers between two values
	 */
	ISearchQuery CreateRangeQuery(String field, float rangeStart, boolean startInclusive, float rangeEnd,
			boolean endInclusive);

	/**
	 * Construct a new QueryRequest to run a query on the server
	 */
	ISearchQueryRequest CreateQueryRequest(ISearchConnection connection, ISearchQuery query);

	/**
	 * Construct a new status request to return the current status of an online
	 * server
	 */
	ISearchStatusRequest CreateStatusRequest(ISearchConnection connection);

	/**
	 * Construct a new LogAnalysisRequest to run server side query log analysis
	 */
	ISearchLogAnalysisRequest CreateLogAnalysisRequest(ISearchConnection connection, int numDays, int step,
			int startDayOfMonth, int startMonth, int startYear, int minQueryLength);

	/**
	 * Create a ping request. A ping request will send an empty execute message
	 * to the server
	 */
	ISearchPingRequest CreatePingRequest(ISearchConnection connection);

	/**
	 * Construct a new ISearchRollupAnalysis analysis object
	 */
	ISearchGroupingAnalysis CreateRollupAnalysis(String field, int scope);

	/**
	 * Construct a new SearchAnalysisRollup analysis object by rolling up on the
	 * vector of the given field
	 */
	ISearchGroupingAnalysis CreateRollupAnalysis(String field, int scope, boolean useAllDocuments,
			boolean ignoreSearchTokens, boolean applyStopwordList, String subsetQuery);

	ISearchGroupingAnalysis CreateRollupAnalysis(String fields[], int scope);

	/**
	 * Construct a new SearchAnalysisRollup, rolling up on the vector of the
	 * given fields
	 */
	ISearchGroupingAnalysis CreateRollupAnalysis(String fields[], int scope, boolean useAllDocuments,
			boolean ignoreSearchTokens, boolean applyStopwordList, String subsetQuery);

	/**
	 * Construct a new SearchAnalysisPartition object on a single field
	 */
	ISearchGroupingAnalysis CreatePartitionAnalysis(String field, int scope);

	/**
	 * Construct a new SearchAnalysisPartition object for a related set of
	 * categorical fields
	 */
	ISearchGroupingAnalysis CreatePartitionAnalysis(String fields[], int scope);

	/**
	 * Create a new instance of <code>ISearchPropertyExtractor</code>
	 */
	ISearchPropertyExtractor CreatePropertyExtractor();

	/**
	 * Get the maximum bytes per field that will be sent in the external field
	 * message tag - beyond this limit , the field will only be send partially
	 */
	int GetMaxExternalFieldBytes();

	/**
	 * Set the maximum bytes per field that will be sent in the external field
	 * message tag - beyond this limit , the field will only be send partially
	 */
	void SetMaxExternalFieldBytes(int maxBytes);

}
