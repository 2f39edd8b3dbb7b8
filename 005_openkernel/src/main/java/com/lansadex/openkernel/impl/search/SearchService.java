/*
 * Provides one process-wide search service that must be set up before use and works mainly as a
 * factory for search objects. Init or InitAdminOnly first initializes the PRFSearchGlobals library
 * and then stores the single instance. GetInstance hands that instance out and throws until one of
 * them has run. ShutDown cleans up the library and clears the instance, after which the service
 * can be initialized again. The instance methods build a new connection factory, document set,
 * query, request or grouping analysis on each call. Most of them forward their arguments
 * unchecked, but the grouping-analysis factories validate field names, restriction tokens and
 * group counts first. The timeout and field-size accessors read and write settings held globally
 * in PRFSearchGlobals rather than in the instance. All four static methods synchronize on the
 * class, so initialization, shutdown and lookup cannot interleave.
 */
package com.lansadex.openkernel.impl.search;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OKObjectNotInitializedException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.impl.search.admin.PRFCheckpointRequest;
import com.lansadex.openkernel.impl.search.admin.PRFClusterStatusRequest;
import com.lansadex.openkernel.impl.search.admin.PRFLogAnalysisRequest;
import com.lansadex.openkernel.impl.search.admin.PRFMappingDocSet;
import com.lansadex.openkernel.impl.search.admin.PRFMappingIndexRequest;
import com.lansadex.openkernel.impl.search.admin.PRFMappingQueryRequest;
import com.lansadex.openkernel.impl.search.admin.PRFPingRequest;
import com.lansadex.openkernel.impl.search.admin.PRFSetNodeStatusRequest;
import com.lansadex.openkernel.impl.search.admin.PRFStatusRequest;
import com.lansadex.openkernel.impl.search.analysis.PRFClusterAnalysis;
import com.lansadex.openkernel.impl.search.analysis.PRFPartitionAnalysis;
import com.lansadex.openkernel.impl.search.analysis.PRFRestrictedRollupAnalysis;
import com.lansadex.openkernel.impl.search.analysis.PRFRollupAnalysis;
import com.lansadex.openkernel.impl.search.core.PRFClusterFailoverConFactory;
import com.lansadex.openkernel.impl.search.core.PRFDocSet;
import com.lansadex.openkernel.impl.search.core.PRFPropertyExtractor;
import com.lansadex.openkernel.impl.search.core.PRFQueryRequest;
import com.lansadex.openkernel.impl.search.core.PRFSearchGlobals;
import com.lansadex.openkernel.impl.search.core.PRFSingleHostConFactory;
import com.lansadex.openkernel.impl.search.dynindex.PRFIndexRequest;
import com.lansadex.openkernel.impl.search.dynindex.PRFProfileQuery;
import com.lansadex.openkernel.impl.search.query.PRFBestBetQuery;
import com.lansadex.openkernel.impl.search.query.PRFBooleanQuery;
import com.lansadex.openkernel.impl.search.query.PRFEntireFieldQuery;
import com.lansadex.openkernel.impl.search.query.PRFFallbackQuery;
import com.lansadex.openkernel.impl.search.query.PRFFieldNameQuery;
import com.lansadex.openkernel.impl.search.query.PRFFloatRangeQuery;
import com.lansadex.openkernel.impl.search.query.PRFInt32RangeQuery;
import com.lansadex.openkernel.impl.search.query.PRFKeyQuery;
import com.lansadex.openkernel.impl.search.query.PRFModifiedQuery;
import com.lansadex.openkernel.impl.search.query.PRFNotQuery;
import com.lansadex.openkernel.impl.search.query.PRFSearchBoxQuery;
import com.lansadex.openkernel.impl.search.query.PRFTaggedOrQuery;
import com.lansadex.openkernel.impl.search.query.PRFTermQuery;
import com.lansadex.openkernel.search.ISearchBooleanQuery;
import com.lansadex.openkernel.search.ISearchCheckpointRequest;
import com.lansadex.openkernel.search.ISearchClusterStatusRequest;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchConnectionFactory;
import com.lansadex.openkernel.search.ISearchDocSet;
import com.lansadex.openkernel.search.ISearchFallbackQuery;
import com.lansadex.openkernel.search.ISearchGroupingAnalysis;
import com.lansadex.openkernel.search.ISearchIndexRequest;
import com.lansadex.openkernel.search.ISearchLogAnalysisRequest;
import com.lansadex.openkernel.search.ISearchMappingDocSet;
import com.lansadex.openkernel.search.ISearchMappingIndexRequest;
import com.lansadex.openkernel.search.ISearchMappingQueryRequest;
import com.lansadex.openkernel.search.ISearchPingRequest;
import com.lansadex.openkernel.search.ISearchPooledConnectionFactory;
import com.lansadex.openkernel.search.ISearchProfileQuery;
import com.lansadex.openkernel.search.ISearchPropertyExtractor;
import com.lansadex.openkernel.search.ISearchQuery;
import com.lansadex.openkernel.search.ISearchQueryRequest;
import com.lansadex.openkernel.search.ISearchSearchBoxQuery;
import com.lansadex.openkernel.search.ISearchService;
import com.lansadex.openkernel.search.ISearchSetNodeStatusRequest;
import com.lansadex.openkernel.search.ISearchStatusRequest;
import com.lansadex.openkernel.search.ISearchTaggedOrQuery;

/**
 * A service object which may be used to create and issue requests to an open-search agent.
 * The service object must be initialized before an instance can be provided.
 */
public final class SearchService implements ISearchService
{
    /**
     * The constructor is private, so Init and InitAdminOnly are the only places an instance is
     * created, and callers must obtain it through GetInstance.
     */
    private SearchService() {
    }

    /**
     * Null means the service has not been initialized yet or has been shut down. It is only
     * written inside the class-synchronized static methods.
     */
    static private SearchService SEARCH_SERVICE_INSTANCE = null;
    /**
     * Provide the global instance of the SearchService.
     * @throws com.lansadex.openkernel.exceptions.OKObjectNotInitializedException
     *   if the SearchService is not initialized.
     */
    public static synchronized SearchService GetInstance()
    {
        // GetInstance does not create the instance lazily, because creating it needs the library
        // arguments that only Init and InitAdminOnly receive.
        if ( SEARCH_SERVICE_INSTANCE == null ) {
            throw new OKObjectNotInitializedException("SearchService.Init() must complete before a SearchService instance can be provided.");
        }
        return SEARCH_SERVICE_INSTANCE;
    }

    /**
     * Call this method when the search service needs to be initialized.
     *
     * @param inxightInstallationDirectory the absolute path of the Inxight installation; must not be null or "".
     * @param doc2textCommand is the full path and program name of a program which can convert
     *                           attachments to text; must not be null or "".
     * @param enableOKLogging parameter passed to PRFSearchGlobals.InitAPILibrary().
	 * @param openLogApplicationName application name for openlog.
	 * @param openLogLocalMachineOnly parameter passed to PRFSearchGlobals.InitAPILibrary().
	 * @throws XPException if the SearchService has already been initialized.
	 * @throws XPIllegalArgumentException if the Inxight directory or the doc2text command is missing. */
    public static synchronized void Init(String inxightInstallationDirectory, String doc2textCommand, 
            boolean enableOKLogging, String openLogApplicationName, boolean openLogLocalMachineOnly)
    {
        // A second initialization is refused without touching the library; ShutDown has to run
        // before Init can succeed again.
        if ( SEARCH_SERVICE_INSTANCE != null ) {
            throw new XPException("Attempt to initialize a SearchService that has already been initialized.");
        }
        // All checks run before the library is touched, so rejected arguments leave the service
        // uninitialized and the call can be retried. Only null and the exact empty string are
        // refused; a whitespace-only path passes this check.
        if ( inxightInstallationDirectory == null ||
                inxightInstallationDirectory.equals("") ) {
            throw new XPIllegalArgumentException("Unable to initialize search api: no Inxight directory specified.");
        }
        if ( doc2textCommand == null ||
                doc2textCommand.equals("") ) {
            throw new XPIllegalArgumentException("Unable to initialize search api: no doc2text command specified.");
        }
        
        // The library is initialized before the instance is assigned. If InitAPILibrary throws,
        // the field stays null and GetInstance keeps refusing.
        PRFSearchGlobals.InitAPILibrary(inxightInstallationDirectory, doc2textCommand, enableOKLogging, openLogApplicationName, openLogLocalMachineOnly);
        SEARCH_SERVICE_INSTANCE = new SearchService();
    }
    
    
    /**
     * Call this method when the search service needs to be initialized in an java application which is
     * not going to perform documents process.
     *
     * @param enableOKLogging parameter passed to PRFSearchGlobals.InitAPILibrary().
     * @param openLogApplicationName parameter passed to PRFSearchGlobals.InitAPILibrary().
     * @param openLogLocalMachineOnly parameter passed to PRFSearchGlobals.InitAPILibrary().
	 * @throws XPException if the SearchService has already been initialized. */
    public static synchronized void InitAdminOnly(
            boolean enableOKLogging, String openLogApplicationName, boolean openLogLocalMachineOnly)
    {
        if ( SEARCH_SERVICE_INSTANCE != null ) {
            throw new XPException("Attempt to initialize a SearchService that has already been initialized.");
        }
        
        // Passes empty strings in place of the installation directory and the doc2text command,
        // values that the full Init refuses. This variant therefore skips those two checks
        // entirely.
        PRFSearchGlobals.InitAPILibrary("", "", enableOKLogging, openLogApplicationName, openLogLocalMachineOnly);
        SEARCH_SERVICE_INSTANCE = new SearchService();
    }    
    
    /**
     * Call this method when the search service is no longer going to be used. Internal
     * state will be de-allocated.
     */
    public static synchronized void ShutDown()
    {
        // Calling ShutDown when nothing is initialized does nothing, so repeated calls are
        // harmless. Only the static field is cleared; any reference already returned by
        // GetInstance is not touched.
        if ( SEARCH_SERVICE_INSTANCE != null ) {
            PRFSearchGlobals.CleanupAPILibrary();
            SEARCH_SERVICE_INSTANCE = null;
        }
    }

    //
    // ISearchService methods implementation
    //
    public final ISearchConnectionFactory GetSingleHostConFactory(String host, int port)
    {
        // Builds a new factory on every call; host and port are forwarded without checks here.
        return new PRFSingleHostConFactory(host, port);        
    }
    
    public final ISearchPooledConnectionFactory GetClusterFailoverConFactory()
    {
        return new PRFClusterFailoverConFactory();
    }

    /**
     * This and the following document-set and request factories return a fresh object per call and
     * do not validate their arguments, including the connection.
     */
    public final ISearchMappingDocSet CreateMappingDocSet()
    {
        return new PRFMappingDocSet();
    }
    
    public final ISearchMappingIndexRequest CreateMappingIndexRequest(ISearchConnection con)
    {
        return new PRFMappingIndexRequest(con);
    }

    public final ISearchMappingQueryRequest CreateMappingQueryRequest(ISearchConnection con)
    {
        return new PRFMappingQueryRequest(con);
    }

    public final ISearchDocSet CreateDocSet()
    {
        return new PRFDocSet();
    }
    
    public final ISearchIndexRequest CreateIndexRequest(ISearchConnection con)
    {
        return new PRFIndexRequest(con);
    }
    
    public final ISearchProfileQuery CreateProfileQuery()
    {
        return new PRFProfileQuery();
    }
    
    /**
     * The query constructor may throw OpenSearchTokenizerException while processing the user
     * query; the exception reaches the caller unchanged.
     */
    public final ISearchSearchBoxQuery CreateSearchBoxQuery(String userQuery, String searchField, String queryLanguage) throws OpenSearchTokenizerException
    {
        return new PRFSearchBoxQuery(userQuery, searchField, queryLanguage);
    }
    
    public final ISearchFallbackQuery CreateFallbackQuery(String userQuery, String searchField, String queryLanguage) throws OpenSearchTokenizerException
    {
        return new PRFFallbackQuery(userQuery, searchField, queryLanguage);
    }
    
    public final ISearchQuery CreateTermQuery(String searchField, String value, String queryLanguage) throws OpenSearchTokenizerException
    {
        return new PRFTermQuery(searchField, value, queryLanguage);        
    }

    /**
     * The three wrapping factories build the same PRFModifiedQuery class and differ only in the
     * integer code: 0 here, 1 in CreateNormQuery and 2 in CreateThesaurusQuery. The wrapped query
     * is passed through as is.
     */
    public final ISearchQuery CreateSpellCorrectedQuery(ISearchQuery query) throws OpenSearchTokenizerException {
    	return new PRFModifiedQuery(query,0);    
	}

    public final ISearchQuery CreateNormQuery(ISearchQuery query) throws OpenSearchTokenizerException {
    	return new PRFModifiedQuery(query,1);    
	}

    public final ISearchQuery CreateThesaurusQuery(ISearchQuery query) throws OpenSearchTokenizerException {
    	return new PRFModifiedQuery(query,2);    
	}

    public final ISearchQuery CreateBestBetQuery(String input, String nameSpace) throws OpenSearchTokenizerException
    {
        return new PRFBestBetQuery(input, nameSpace);        
    }

    public final ISearchQuery CreateKeyQuery(String id, String type, String queryLanguage) throws OpenSearchTokenizerException
    {
        return new PRFKeyQuery(id, type, queryLanguage);
    }
    
    public final ISearchQuery CreateEntireFieldQuery(String fieldName, String value, String queryLanguage) throws OpenSearchTokenizerException
    {
        return new PRFEntireFieldQuery(fieldName, value, queryLanguage);        
    }

    public final ISearchQuery CreateFieldNameQuery(String fieldName) throws OpenSearchTokenizerException
    {
        return new PRFFieldNameQuery(fieldName);        
    }
    
    /**
     * AND and OR queries share PRFBooleanQuery and differ only in the code passed: 0 for
     * CreateAndQuery and 1 for CreateOrQuery.
     */
    public final ISearchBooleanQuery CreateAndQuery()
    {
        return new PRFBooleanQuery(0);
    }
    
    public final ISearchBooleanQuery CreateOrQuery()
    {
        return new PRFBooleanQuery(1);        
    }
    
    public final ISearchQuery CreateNotQuery(ISearchQuery q)
    {
        return new PRFNotQuery(q);
    }

    public final ISearchTaggedOrQuery CreateTaggedOrQuery() {
    	return new PRFTaggedOrQuery();
    }
    
    /**
     * Each one-sided comparison passes a direction flag as the third argument: false for the
     * less-than factories and true for the greater-than ones. orEqualTo is forwarded as the fourth
     * argument.
     */
    public final ISearchQuery CreateLessThanQuery(String searchField, float value, boolean orEqualTo)
    {
        return new PRFFloatRangeQuery(searchField, value, false, orEqualTo);
    }
    
    /**
     * Java picks the overload from the static type of value. For example, CreateLessThanQuery("f",
     * 5, true) binds here and becomes PRFInt32RangeQuery("f", 5, false, true), while 5f would
     * select the float version above.
     */
    public final ISearchQuery CreateLessThanQuery(String searchField, int value, boolean orEqualTo)
    {
        return new PRFInt32RangeQuery(searchField, value, false, orEqualTo);
    }
    
    public final ISearchQuery CreateGreaterThanQuery(String searchField, float value, boolean orEqualTo)
    {
        return new PRFFloatRangeQuery(searchField, value, true, orEqualTo);
    }

    public final ISearchQuery CreateGreaterThanQuery(String searchField, int value, boolean orEqualTo)
    {
        // For example, CreateGreaterThanQuery("n", 3, false) becomes PRFInt32RangeQuery("n", 3,
        // true, false).
        return new PRFInt32RangeQuery(searchField, value, true, orEqualTo);
    }
    
    /**
     * Equality is expressed as a two-sided range whose lower and upper bounds are both value, with
     * both exclusive flags false.
     */
    public final ISearchQuery CreateEqualsQuery(String searchField, float value)
    {
        return new PRFFloatRangeQuery(searchField, value, false, value, false);
    }
    
    /**
     * For example, CreateEqualsQuery("n", 7) becomes PRFInt32RangeQuery("n", 7, false, 7, false),
     * a closed range from 7 to 7.
     */
    public final ISearchQuery CreateEqualsQuery(String searchField, int value)
    {
        return new PRFInt32RangeQuery(searchField, value, false, value, false);
    }
    
    /**
     * The bounds are forwarded unchecked; this method does not verify that lowerBound is at most
     * upperBound.
     */
    public final ISearchQuery CreateRangeQuery(String searchField, float lowerBound, boolean lowerBoundExclusive, float upperBound, boolean upperBoundExclusive)
    {
        return new PRFFloatRangeQuery(searchField, lowerBound, lowerBoundExclusive, upperBound, upperBoundExclusive);
    }
    
    /**
     * The literal types choose the overload: CreateRangeQuery("f", 1, false, 9, true) uses this
     * int version, and 1f and 9f would select the float one.
     */
    public final ISearchQuery CreateRangeQuery(String searchField, int lowerBound, boolean lowerBoundExclusive, int upperBound, boolean upperBoundExclusive)
    {
        return new PRFInt32RangeQuery(searchField, lowerBound, lowerBoundExclusive, upperBound, upperBoundExclusive);
    }
    
    public final ISearchQueryRequest CreateQueryRequest(ISearchConnection con, ISearchQuery query)
    {
        return new PRFQueryRequest(con, query);
    }
    
    public final ISearchCheckpointRequest CreateCheckpointRequest(ISearchConnection con)
    {
        return new PRFCheckpointRequest(con);
    }

    public final ISearchStatusRequest CreateStatusRequest(ISearchConnection con)
    {
        return new PRFStatusRequest(con);
    }

    public final ISearchClusterStatusRequest CreateClusterStatusRequest(ISearchConnection con) {
        return new PRFClusterStatusRequest(con);
    }

	/**
	 * The state and durability strings are passed through without validation.
	 */
	public final ISearchSetNodeStatusRequest CreateSetNodeStatusRequest(ISearchConnection con, String state, String durability) 
	{
		return new PRFSetNodeStatusRequest(con, state, durability);
	}

    /**
     * The date parts are forwarded as six separate integers, and no calendar or start-before-end
     * check is made here.
     */
    public final ISearchLogAnalysisRequest CreateLogAnalysisRequest(ISearchConnection con, int startYear, int startMonth, int startDay,
                                                                      int endYear, int endMonth, int endDay)
    {
        return new PRFLogAnalysisRequest(con, startYear, startMonth, startDay,
                                             endYear, endMonth, endDay);
    }
    
    
    public final ISearchPingRequest CreatePingRequest(ISearchConnection con) {
    	return new PRFPingRequest(con);
	}

    /**
     * The field must be non-null and non-blank after trimming, so "  " is refused. numGroups may
     * be -1 or larger: -2 throws, while -1 and 0 are accepted. Each restriction token must be
     * non-null and non-blank. An empty token array passes, but a null array throws
     * NullPointerException when its length is read.
     */
    public final ISearchGroupingAnalysis CreateRestrictedRollupAnalysis(String field,
                                                                        String[] restrictTokens,
                                                                        boolean  doInclude,
                                                                        int      numGroups)
    {
        if ((field == null) || (field.trim().length() == 0))
        {
            throw new XPIllegalArgumentException("The analysis field cannot be null and cannot be an empty string");
        }
        if (numGroups < -1)
        {
            throw new XPIllegalArgumentException("The number of groups must be a non-negative integer, or -1 to indicate all groups");
        }
        // The tokens are checked only after the field and the group count, so when several
        // arguments are bad the field message wins.
        for (int i = 0; i < restrictTokens.length; i++)
        {
            if ((restrictTokens[i] == null) || (restrictTokens[i].trim().length() == 0))
            {
                throw new XPIllegalArgumentException("Restriction tokens cannot be null and cannot be an empty string");
            }
        }	    	
        // The constructor takes numGroups before restrictTokens, which is the opposite of this
        // method's parameter order.
        return new PRFRestrictedRollupAnalysis(field, numGroups, restrictTokens, doInclude);
    }

    /**
     * The validation matches the four-argument overload; normalizeScore and useIDFWeighting are
     * forwarded untouched.
     */
    public final ISearchGroupingAnalysis CreateRestrictedRollupAnalysis(String field,
            String[] restrictTokens,
            boolean  doInclude,
            int      numGroups,
            boolean  normalizeScore,
            boolean  useIDFWeighting)
    {
        if ((field == null) || (field.trim().length() == 0))
        {
            throw new XPIllegalArgumentException("The analysis field cannot be null and cannot be an empty string");
        }
        if (numGroups < -1)
        {
            throw new XPIllegalArgumentException("The number of groups must be a non-negative integer or -1 to indicate all groups");
        }
        for (int i = 0; i < restrictTokens.length; i++)
        {
            if ((restrictTokens[i] == null) || (restrictTokens[i].trim().length() == 0))
            {
                throw new XPIllegalArgumentException("Restriction tokens cannot be null and cannot be an empty string");
            }
        }	    	
        return new PRFRestrictedRollupAnalysis(field,  numGroups,
                restrictTokens, doInclude, normalizeScore, useIDFWeighting);
    }

    /**
     * The multi-field form checks every field entry first, then every token, then numGroups, and
     * that order decides which message a caller sees. Empty fields or tokens arrays pass
     * validation, while a null array fails on its length.
     */
    public final ISearchGroupingAnalysis CreateRestrictedRollupAnalysis(String[]    fields,
                                                                        String[] restrictTokens,
                                                                        boolean  doInclude,
                                                                        int      numGroups)
    {
        for (int i = 0; i < fields.length; i++)
        {
            if ((fields[i] == null) || (fields[i].trim().length() == 0))
            {
                throw new XPIllegalArgumentException("Analysis fields cannot be null and cannot be an empty string");
            }
        }    	
        for (int i = 0; i < restrictTokens.length; i++)
        {
            if ((restrictTokens[i] == null) || (restrictTokens[i].trim().length() == 0))
            {
                throw new XPIllegalArgumentException("Restriction tokens cannot be null and cannot be an empty string");
            }
        }	    			
        if (numGroups < -1)
        {
            throw new XPIllegalArgumentException("The number of groups must be a non-negative integer or -1 to indicate all groups");
        }
        return new PRFRestrictedRollupAnalysis(fields, numGroups, restrictTokens, doInclude);
    }

    /**
     * The checks are the same as the four-argument multi-field overload, with the two scoring
     * flags forwarded unchanged.
     */
    public final ISearchGroupingAnalysis CreateRestrictedRollupAnalysis(String[]    fields,
                        String[] restrictTokens,
                        boolean  doInclude,
                        int      numGroups,
                        boolean  normalizeScore,
                        boolean  useIDFWeighting)
    {
        for (int i = 0; i < fields.length; i++)
        {
            if ((fields[i] == null) || (fields[i].trim().length() == 0))
            {
                throw new XPIllegalArgumentException("Analysis fields cannot be null and cannot be an empty string");
            }
        }    	
        for (int i = 0; i < restrictTokens.length; i++)
        {
            if ((restrictTokens[i] == null) || (restrictTokens[i].trim().length() == 0))
            {
                throw new XPIllegalArgumentException("Restriction tokens cannot be null and cannot be an empty string");
            }
        }	    			
        if (numGroups < -1)
        {
            throw new XPIllegalArgumentException("The number of groups must be a non-negative integer or -1 to indicate all groups");
        }
        return new PRFRestrictedRollupAnalysis(fields, numGroups, restrictTokens,
                doInclude, normalizeScore, useIDFWeighting);
    }

    /**
     * Rollup accepts -1 as the group count, which the messages describe as all groups; any lower
     * value is refused.
     */
    public final ISearchGroupingAnalysis CreateRollupAnalysis(String field,
    															   int numGroups)
    {
    	if ((field == null) || (field.trim().length() == 0))
    	{
    		throw new XPIllegalArgumentException("The analysis field cannot be null and cannot be an empty string");
    	}
    	if (numGroups < -1)
    	{
    		throw new XPIllegalArgumentException("The number of groups must be a non-negative integer, or -1 to indicate all groups");
    	}
    	return new PRFRollupAnalysis(field, numGroups);
	}

	/**
	 * useTermFrequency, the two scoring flags and metric are forwarded unchecked, so a null metric
	 * reaches the PRFRollupAnalysis constructor as is.
	 */
	public final ISearchGroupingAnalysis CreateRollupAnalysis(String field,
		int numGroups, boolean useTermFrequency,
		boolean normalizeScore, boolean useIDFWeighting, String metric)
	{
		if ((field == null) || (field.trim().length() == 0))
		{
			throw new XPIllegalArgumentException("The analysis field cannot be null and cannot be an empty string");
		}
		if (numGroups < -1)
		{
			throw new XPIllegalArgumentException("The number of groups must be a non-negative integer or -1 to indicate all groups");
		}
		return new PRFRollupAnalysis(field, numGroups, useTermFrequency,
			normalizeScore, useIDFWeighting, metric);
	}

    /**
     * Each field entry is validated before the group count. For example, fields {"a", " "} with
     * numGroups -5 reports the blank field, not the count.
     */
    public final ISearchGroupingAnalysis CreateRollupAnalysis(String[] fields,
                                                                  int      numGroups)
    {
        for (int i = 0; i < fields.length; i++)
        {
            if ((fields[i] == null) || (fields[i].trim().length() == 0))
            {
                throw new XPIllegalArgumentException("Analysis fields cannot be null and cannot be an empty string");
            }
        }    	
        if (numGroups < -1)
        {
            throw new XPIllegalArgumentException("The number of groups must be a non-negative integer or -1 to indicate all groups");
        }
        return new PRFRollupAnalysis(fields, numGroups);
    }

	/**
	 * Validation matches the two-argument array overload; the extra options are passed straight to
	 * the constructor.
	 */
	public final ISearchGroupingAnalysis CreateRollupAnalysis(
		String[] fields, int numGroups, boolean useTermFrequency,
		boolean normalizeScore, boolean useIDFWeighting, String metric)
	{
		for (int i = 0; i < fields.length; i++)
		{
			if ((fields[i] == null) || (fields[i].trim().length() == 0))
			{
				throw new XPIllegalArgumentException("Analysis fields cannot be null and cannot be an empty string");
			}
		}    	
		if (numGroups < -1)
		{
			throw new XPIllegalArgumentException("The number of groups must be a non-negative integer or -1 to indicate all groups");
		}
		return new PRFRollupAnalysis(fields, numGroups, useTermFrequency,
			normalizeScore, useIDFWeighting, metric);
	}
    
    /**
     * Unlike rollup, partition refuses -1: any negative count throws, so
     * CreatePartitionAnalysis("f", -1) fails where CreateRollupAnalysis("f", -1) succeeds.
     */
    public final ISearchGroupingAnalysis CreatePartitionAnalysis(String field,
                                                                  int numGroups) throws XPIllegalArgumentException
    {
    	if ((field == null) || (field.trim().length() == 0))
    	{
    		throw new XPIllegalArgumentException("The analysis field cannot be null and cannot be an empty string");
    	}
    	if (numGroups < 0)
    	{
    		throw new XPIllegalArgumentException("The number of groups must be a nonnegative integer");
    	}
    	return new PRFPartitionAnalysis(field, numGroups);
	}

    /**
     * Fields are checked before the count, and a zero group count is allowed.
     */
    public final ISearchGroupingAnalysis CreatePartitionAnalysis(String[] fields,
                                                                  int numGroups)
    {
        for (int i = 0; i < fields.length; i++)
        {
            if ((fields[i] == null) || (fields[i].trim().length() == 0))
            {
                throw new XPIllegalArgumentException("Analysis fields cannot be null and cannot be an empty string");
            }
        }    	
        if (numGroups < 0)
        {
            throw new XPIllegalArgumentException("The number of groups must be a nonnegative integer");
        }
        return new PRFPartitionAnalysis(fields, numGroups);
    }
    
	 /**
	  * Cluster analysis uses the same rules as partition: every field must be non-null and
	  * non-blank, and numGroups must be zero or more.
	  */
	 public final ISearchGroupingAnalysis CreateClusterAnalysis(String[] fields, int numGroups) throws XPIllegalArgumentException
	 {
            for (int i = 0; i < fields.length; i++)
            {
                if ((fields[i] == null) || (fields[i].trim().length() == 0))
                {
                    throw new XPIllegalArgumentException("Analysis fields cannot be null and cannot be an empty string");
                }
            }    	
            if (numGroups < 0)
            {
                throw new XPIllegalArgumentException("The number of groups must be a nonnegative integer");
            }
            return new PRFClusterAnalysis(fields, numGroups);
	 }

	 /**
	  * Wraps the single field in a one-element array and delegates. A null or blank field
	  * therefore gets the "Analysis fields" message from the array version rather than a
	  * single-field message.
	  */
	 public final ISearchGroupingAnalysis CreateClusterAnalysis(String field, int numGroups) throws XPIllegalArgumentException
	 {
            String[] fields = new String[1];
            fields[0] = field;
            return CreateClusterAnalysis(fields, numGroups);
	 }

    /**
     * The cast holds because CreateClusterAnalysis(String[], int) always constructs a
     * PRFClusterAnalysis. The two tuning values are set only after the field and count checks
     * pass, and neither value is validated here.
     */
    public final ISearchGroupingAnalysis CreateClusterAnalysis(String[] fields,
                                                               int numGroups, 
                                                               float backgroundProb, 
                                                               float maxFrequency) throws XPIllegalArgumentException 
    {
        PRFClusterAnalysis cpa = (PRFClusterAnalysis) CreateClusterAnalysis(fields, numGroups);
        cpa.SetBackgroundProb(backgroundProb);
        cpa.SetMaxFrequency(maxFrequency);
        return cpa;
    }
    
    /**
     * Goes through the single-field overload, which itself delegates to the array version, so
     * field and count validation happens once before the setters run.
     */
    public final ISearchGroupingAnalysis CreateClusterAnalysis(String field,
                                                               int numGroups, 
                                                               float backgroundProb, 
                                                               float maxFrequency) throws XPIllegalArgumentException 
    {
        PRFClusterAnalysis cpa = (PRFClusterAnalysis) CreateClusterAnalysis(field, numGroups);
        cpa.SetBackgroundProb(backgroundProb);
        cpa.SetMaxFrequency(maxFrequency);
        return cpa;
    }

   /**
    * Returns a new extractor on each call; nothing is shared between the returned objects.
    */
   public final ISearchPropertyExtractor CreatePropertyExtractor()
   {
      return new PRFPropertyExtractor();
   }

    /**
     * Reads a library-wide value from PRFSearchGlobals, so the result is the same whichever
     * instance reference is used.
     */
    public final int GetMaxExternalFieldBytes()
    {
        return PRFSearchGlobals.GetMaxExternalFieldBytes();
    }
    
    /**
     * The new limit is stored globally in PRFSearchGlobals with no range check here, and it
     * affects every user of the library in the process.
     */
    public final void SetMaxExternalFieldBytes(int maxNumBytes)
    {
        PRFSearchGlobals.SetMaxExternalFieldBytes(maxNumBytes);
    }
    
    /**
     * Returns the library-wide timeout value held in PRFSearchGlobals.
     */
    public final int GetSearchableTimeout()
    {
        return PRFSearchGlobals.GetSearchableTimeout();
    }
    
    /**
     * The timeout value, in seconds according to its parameter name, is forwarded unchecked, so
     * zero or negative values reach PRFSearchGlobals as is.
     */
    public final void SetSearchableTimeout(int timeoutSeconds)
    {
        PRFSearchGlobals.SetSearchableTimeout(timeoutSeconds);
    }
}
