/*
 * Holds the single process-wide search service and hands out the objects used to build and run
 * searches. Init validates its two required strings, sets up the shared PRFSearchGlobals library
 * state, and only then publishes the instance. GetInstance fails until that has happened, and
 * ShutDown cleans up the library state and clears the instance so Init can run again. Each factory
 * method builds a new implementation object per call and returns it through its interface type;
 * the grouping-analysis factories check field names and group counts first. The index manager is
 * created on first request and kept in a static field.
 */
package com.lansadex.openkernel.impl.search;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OKObjectNotInitializedException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.impl.search.admin.PRFLogAnalysisRequest;
import com.lansadex.openkernel.impl.search.admin.PRFMappingDocSet;
import com.lansadex.openkernel.impl.search.admin.PRFMappingIndexRequest;
import com.lansadex.openkernel.impl.search.admin.PRFMappingQueryRequest;
import com.lansadex.openkernel.impl.search.admin.PRFPingRequest;
import com.lansadex.openkernel.impl.search.admin.PRFStatusRequest;
import com.lansadex.openkernel.impl.search.analysis.PRFPartitionAnalysis;
import com.lansadex.openkernel.impl.search.analysis.PRFRollupAnalysis;
import com.lansadex.openkernel.impl.search.core.PRFDocSet;
import com.lansadex.openkernel.impl.search.core.PRFFailoverConFactory;
import com.lansadex.openkernel.impl.search.core.PRFPropertyExtractor;
import com.lansadex.openkernel.impl.search.core.PRFQueryRequest;
import com.lansadex.openkernel.impl.search.core.PRFSearchGlobals;
import com.lansadex.openkernel.impl.search.core.PRFSingleHostConFactory;
import com.lansadex.openkernel.impl.search.dynindex.PRFIndexRequest;
import com.lansadex.openkernel.impl.search.dynindex.PRFProfileQuery;
import com.lansadex.openkernel.impl.search.indexmanager.IndexManager;
import com.lansadex.openkernel.impl.search.query.PRFBestBetQuery;
import com.lansadex.openkernel.impl.search.query.PRFBooleanQuery;
import com.lansadex.openkernel.impl.search.query.PRFEntireFieldQuery;
import com.lansadex.openkernel.impl.search.query.PRFFallbackQuery;
import com.lansadex.openkernel.impl.search.query.PRFFieldNameQuery;
import com.lansadex.openkernel.impl.search.query.PRFKeyQuery;
import com.lansadex.openkernel.impl.search.query.PRFModifiedQuery;
import com.lansadex.openkernel.impl.search.query.PRFNotQuery;
import com.lansadex.openkernel.impl.search.query.PRFRangeQuery;
import com.lansadex.openkernel.impl.search.query.PRFSearchBoxQuery;
import com.lansadex.openkernel.impl.search.query.PRFTaggedOrQuery;
import com.lansadex.openkernel.impl.search.query.PRFTermQuery;
import com.lansadex.openkernel.search.ISearchBooleanQuery;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchConnectionFactory;
import com.lansadex.openkernel.search.ISearchDocSet;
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
import com.lansadex.openkernel.search.ISearchStatusRequest;
import com.lansadex.openkernel.search.ISearchTaggedOrQuery;
import com.lansadex.openkernel.search.indexmanager.ISearchIndexManager;
import com.lansadex.openkernel.search.indexmanager.OpenSearchIndexManagerParameters;

/**
 * Entry point to the Search API Implementation. Use the GetInstance() method
 * to retrieve a SearchService object. The factory methods of this object can then be used to create
 * query objects, and the ShutDown() method can be used to properly shut down the API.
 * <br><br>
 * Example usage:
 * <code>
 * <br><br>
 * SearchService.Init("c:/inxight", "C:/apachefop/fop.bat", false, "app", false);<br>
 * SearchService svc = SearchService.GetInstance();<br> 
 * ISearchQueryRequest req = svc.CreateQueryRequest(...);<br>
 * req.Execute();<br>
 * ...<br>
 * <br><br>
 * SearchService.ShutDown();<br>  
 * </code>
 */
public final class SearchService implements ISearchService
{
	/**
	 * Private so that Init is the only place an instance is created, which keeps the one-instance
	 * rule below intact.
	 */
	private SearchService() {}

    /**
     * The one published instance; null means Init has not completed or ShutDown has run. It is
     * read and written only inside static synchronized methods, so every access holds the class
     * lock.
     */
    private static SearchService SEARCH_SERVICE_INSTANCE = null;
    
	/**
	 * Does not create the service on demand; callers must have run Init first, otherwise this
	 * throws instead of returning null.
	 */
	public static synchronized SearchService GetInstance()
	{
        if (SEARCH_SERVICE_INSTANCE == null)
        {
        	// This exception is unchecked, since no throws clause is declared, so callers that
        	// skip Init fail at run time rather than at compile time.
        	throw new OKObjectNotInitializedException(
        		"SearchService.Init() must complete before a SearchService instance can be provided.");
        }
        return SEARCH_SERVICE_INSTANCE;
    }
	
    public static synchronized void Init(String inxightInstallationDirectory, String doc2textCommand, boolean enableOKLogging,
    									 String openLogApplicationName, boolean openLogLocalMachineOnly)
    {
        // A second Init without an intervening ShutDown is rejected, so the library globals are
        // never set up twice.
        if (SEARCH_SERVICE_INSTANCE != null)
        {
        	throw new XPException("Attempt to initialize a SearchService that has already been initialized.");
        }
        // Only null and the exact empty string are rejected here; a whitespace-only value such as
        // " " passes, unlike the trimmed checks in the analysis factories.
        if (inxightInstallationDirectory == null || inxightInstallationDirectory.equals(""))
        {
        	throw new XPIllegalArgumentException("Unable to initialize search api: no Inxight directory specified.");
        }
        if (doc2textCommand == null || doc2textCommand.equals(""))
        {
        	throw new XPIllegalArgumentException("Unable to initialize search api: no doc2text command specified.");
        }
        // The library is set up before the instance is assigned, so if this call throws, the field
        // stays null, GetInstance keeps failing, and Init may be called again.
        PRFSearchGlobals.InitAPILibrary(inxightInstallationDirectory, doc2textCommand, enableOKLogging, 
        								openLogApplicationName, openLogLocalMachineOnly);
        SEARCH_SERVICE_INSTANCE = new SearchService();
    }
    
    /**
     * Order matters: the globals are cleaned up while the instance is still set, then the field is
     * cleared so Init is allowed again.
     */
    public static synchronized void ShutDown() 
    {
        // Calling ShutDown when nothing is initialized, or calling it twice, does nothing.
        if (SEARCH_SERVICE_INSTANCE != null)
        {
            PRFSearchGlobals.CleanupAPILibrary();
            SEARCH_SERVICE_INSTANCE = null;
        }
    }
    
	
    /**
     * Shared by all callers through the static field; it is set only by GetIndexManager.
     */
    private static IndexManager INDEX_MANAGER_INSTANCE = null;
	
    /**
     * The parameters are used only on the call that creates the manager; later calls return the
     * existing manager and ignore whatever initParams they pass.
     */
    public final synchronized ISearchIndexManager GetIndexManager(OpenSearchIndexManagerParameters initParams)
    {
    	if (INDEX_MANAGER_INSTANCE == null)
    	{
	    	IndexManager im = new IndexManager();
	    	// The manager is handed this service, so it can reach the same factory methods that
	    	// callers use.
	    	im.Init(initParams, this);
	    	// The field is set only after Init returns, so a manager whose Init throws is never
	    	// published and the next call tries again with fresh parameters.
	    	INDEX_MANAGER_INSTANCE = im;
    	}
    	return INDEX_MANAGER_INSTANCE;
    }
    
    
    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#GetSingleHostConFactory(java.lang.String, int)
     */
    public final ISearchConnectionFactory GetSingleHostConFactory(String host, int port)
    {
        // A new factory is built on every call, and host and port are passed on without being
        // checked here.
        return new PRFSingleHostConFactory(host, port);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#GetFailoverConFactory()
     */
    public final ISearchPooledConnectionFactory GetFailoverConFactory()
    {
        // Takes no arguments, unlike the single-host factory, and returns a new pooled factory on
        // each call.
        return new PRFFailoverConFactory();
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateMappingDocSet()
     */
    public final ISearchMappingDocSet CreateMappingDocSet()
    {
        return new PRFMappingDocSet();
    }
    
    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateMappingIndexRequest(com.lansadex.openkernel.search.ISearchConnection)
     */
    public final ISearchMappingIndexRequest CreateMappingIndexRequest(
        ISearchConnection con)
    {
        return new PRFMappingIndexRequest(con);
    }
    
    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateMappingQueryRequest(com.lansadex.openkernel.search.ISearchConnection)
     */
    public final ISearchMappingQueryRequest CreateMappingQueryRequest(
        ISearchConnection con)
    {
        return new PRFMappingQueryRequest(con);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateDocSet()
     */
    public final ISearchDocSet CreateDocSet()
    {
        // Each call gives an independent, empty-state document set; nothing is cached or shared
        // between calls.
        return new PRFDocSet();
    }
    
    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateIndexRequest(com.lansadex.openkernel.search.ISearchConnection)
     */
    public final ISearchIndexRequest CreateIndexRequest(
        ISearchConnection con)
    {
        // The connection is passed through unchanged, and no null check is made at this level.
        return new PRFIndexRequest(con);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateProfileQuery()
     */
    public final ISearchProfileQuery CreateProfileQuery()
    {
        return new PRFProfileQuery();
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateSearchBoxQuery(String,
     *      String, String)
     */
    public final ISearchSearchBoxQuery CreateSearchBoxQuery(String userQuery, String searchField, String queryLanguage)
        throws OpenSearchTokenizerException
    {
        // Any OpenSearchTokenizerException raised while the query text is processed in the
        // constructor reaches the caller directly.
        return new PRFSearchBoxQuery(userQuery, searchField, queryLanguage);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateFallbackQuery(java.lang.String, java.lang.String, java.lang.String)
     */
    public final ISearchQuery CreateFallbackQuery(String userQuery, String searchField, String queryLanguage)
        throws OpenSearchTokenizerException
    {
        return new PRFFallbackQuery(userQuery, searchField, queryLanguage);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateTermQuery(String,
     *      String, String)
     */
    public final ISearchQuery CreateTermQuery(String searchField, String value, String queryLanguage)
        throws OpenSearchTokenizerException
    {
        return new PRFTermQuery(searchField, value, queryLanguage);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateSpellCorrectedQuery(com.lansadex.openkernel.search.ISearchQuery)
     */
    public final ISearchQuery CreateSpellCorrectedQuery(ISearchQuery query)
        throws OpenSearchTokenizerException
    {
        // The spell-corrected, normalized and thesaurus factories all build the same
        // PRFModifiedQuery around the given query and differ only in the integer mode: 0 here, 1
        // for CreateNormQuery and 2 for CreateThesaurusQuery.
        return new PRFModifiedQuery(query, 0);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateNormQuery(com.lansadex.openkernel.search.ISearchQuery)
     */
    public final ISearchQuery CreateNormQuery(ISearchQuery query)
        throws OpenSearchTokenizerException
    {
        // Mode 1 selects this variant of PRFModifiedQuery.
        return new PRFModifiedQuery(query, 1);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateThesaurusQuery(com.lansadex.openkernel.search.ISearchQuery)
     */
    public final ISearchQuery CreateThesaurusQuery(ISearchQuery query)
        throws OpenSearchTokenizerException
    {
        // Mode 2 selects this variant of PRFModifiedQuery.
        return new PRFModifiedQuery(query, 2);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateBestBetQuery(String, String)
     */
    public final ISearchQuery CreateBestBetQuery(String input, String nameSpace)
        throws OpenSearchTokenizerException
    {
        return new PRFBestBetQuery(input, nameSpace);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateKeyQuery(String, String, String)
     */
    public final ISearchQuery CreateKeyQuery(String id, String type, String queryLanguage)
        throws OpenSearchTokenizerException
    {
        return new PRFKeyQuery(id, type, queryLanguage);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateEntireFieldQuery(java.lang.String, java.lang.String, java.lang.String)
     */
    public final ISearchQuery CreateEntireFieldQuery(String fieldName,
        String value, String queryLanguage)
        throws OpenSearchTokenizerException
    {
        return new PRFEntireFieldQuery(fieldName, value, queryLanguage);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateFieldNameQuery(String)
     */
    public final ISearchQuery CreateFieldNameQuery(String fieldName)
        throws OpenSearchTokenizerException
    {
        return new PRFFieldNameQuery(fieldName);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateAndQuery()
     */
    public final ISearchBooleanQuery CreateAndQuery()
    {
        // AND and OR share PRFBooleanQuery and differ only in the mode passed: 0 here, 1 in
        // CreateOrQuery.
        return new PRFBooleanQuery(0);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateOrQuery()
     */
    public final ISearchBooleanQuery CreateOrQuery()
    {
        // Mode 1 marks this boolean query as OR.
        return new PRFBooleanQuery(1);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateNotQuery(com.lansadex.openkernel.search.ISearchQuery)
     */
    public final ISearchQuery CreateNotQuery(ISearchQuery q)
    {
        return new PRFNotQuery(q);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateTaggedOrQuery()
     */
    public final ISearchTaggedOrQuery CreateTaggedOrQuery()
    {
        return new PRFTaggedOrQuery();
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateLessThanQuery(String,
     *      float, boolean)
     */
    public final ISearchQuery CreateLessThanQuery(String searchField, float value, boolean orEqualTo)
    {
        // Less-than and greater-than use the same four-argument PRFRangeQuery constructor and
        // differ only in the third argument: false here, true in CreateGreaterThanQuery. orEqualTo
        // is forwarded as given.
        return new PRFRangeQuery(searchField, value, false, orEqualTo);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateGreaterThanQuery(String,
     *      float, boolean)
     */
    public final ISearchQuery CreateGreaterThanQuery(
        String searchField,
        float value,
        boolean orEqualTo)
    {
        // The third argument is true here, which is the only difference from CreateLessThanQuery.
        return new PRFRangeQuery(searchField, value, true, orEqualTo);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateEqualsQuery(String, float)
     */
    public final ISearchQuery CreateEqualsQuery(String searchField, float value)
    {
        // Built as a range whose bounds are both the given value, with both exclusive flags false.
        // For example, value 5 gives the range from 5 to 5 with both ends included, so only 5
        // matches.
        return new PRFRangeQuery(searchField, value, false, value, false);
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#CreateRangeQuery(String,
     *      float, boolean, float, boolean)
     */
    public final ISearchQuery CreateRangeQuery(
        String searchField,
        float lowerBound,
        boolean lowerBoundExclusive,
        float upperBound,
        boolean upperBoundExclusive)
    {
        // All five arguments are forwarded in order without checks, so the bounds and exclusive
        // flags reach PRFRangeQuery exactly as the caller gave them.
        return new PRFRangeQuery(
            searchField,
            lowerBound,
            lowerBoundExclusive,
            upperBound,
            upperBoundExclusive);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateQueryRequest(com.lansadex.openkernel.search.ISearchConnection, com.lansadex.openkernel.search.ISearchQuery)
     */
    public final ISearchQueryRequest CreateQueryRequest(
        ISearchConnection con,
        ISearchQuery query)
    {
        // Only pairs the connection with the query; the search itself runs when the caller
        // executes the returned request.
        return new PRFQueryRequest(con, query);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateStatusRequest(com.lansadex.openkernel.search.ISearchConnection)
     */
    public final ISearchStatusRequest CreateStatusRequest(ISearchConnection con)
    {
        return new PRFStatusRequest(con);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateLogAnalysisRequest(com.lansadex.openkernel.search.ISearchConnection, int, int, int, int, int, int)
     */
    public final ISearchLogAnalysisRequest CreateLogAnalysisRequest(
        ISearchConnection con,
        int startYear,
        int startMonth,
        int startDay,
        int endYear,
        int endMonth,
        int endDay)
    {
    		// The six date parts are forwarded as given, with no range or ordering check at this
    		// level.
    		return new PRFLogAnalysisRequest(con, startYear, startMonth, startDay, endYear, endMonth, endDay);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreatePingRequest(com.lansadex.openkernel.search.ISearchConnection)
     */
    public final ISearchPingRequest CreatePingRequest(ISearchConnection con)
    {
        return new PRFPingRequest(con);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateRollupAnalysis(java.lang.String, int)
     */
    public final ISearchGroupingAnalysis CreateRollupAnalysis(
        String field,
        int numGroups)
    {
        // Trimming means a whitespace-only field such as " " is rejected as well as null and "".
        if (field == null || field.trim().length() == 0)
        {
            throw new XPIllegalArgumentException(
                "The analysis field cannot be null and cannot be an empty string");
        }
        // -1 is allowed and, per the message, asks for all groups. For example, -1 and 0 pass,
        // while -2 throws.
        if (numGroups < -1)
        {
            throw new XPIllegalArgumentException(
                "The number of groups must be a non-negative integer, or -1 to indicate all groups");
        }

        return new PRFRollupAnalysis(field, numGroups);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateRollupAnalysis(java.lang.String, int, boolean, boolean, boolean, java.lang.String)
     */
    public final ISearchGroupingAnalysis CreateRollupAnalysis(
        String field,
        int numGroups,
        boolean useTermFrequency,
        boolean normalizeScore,
        boolean useIDFWeighting,
        String metric)
    {
        // The same field and group-count rules as the two-argument overload apply, and the field
        // is checked first, so a bad field is reported even when numGroups is also invalid.
        if (field == null || field.trim().length() == 0)
        {
            throw new XPIllegalArgumentException(
                "The analysis field cannot be null and cannot be an empty string");
        }
        if (numGroups < -1)
        {
            throw new XPIllegalArgumentException(
                "The number of groups must be a non-negative integer or -1 to indicate all groups");
        }
        // The three flags and metric are forwarded without checks; only field and numGroups are
        // validated.
        return new PRFRollupAnalysis(
            field,
            numGroups,
            useTermFrequency,
            normalizeScore,
            useIDFWeighting,
            metric);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateRollupAnalysis(java.lang.String[], int)
     */
    public final ISearchGroupingAnalysis CreateRollupAnalysis(
        String[] fields,
        int numGroups)
    {
        // A null array fails on fields.length with a NullPointerException rather than the argument
        // exception. An empty array passes the loop with nothing checked, and the first bad
        // element stops the loop.
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i] == null || fields[i].trim().length() == 0)
            {
                throw new XPIllegalArgumentException(
                    "Analysis fields cannot be null and cannot be an empty string");
            }
        }

        // The group count is checked only after every field has passed.
        if (numGroups < -1)
        {
            throw new XPIllegalArgumentException(
                "The number of groups must be a non-negative integer or -1 to indicate all groups");
        }
        return new PRFRollupAnalysis(fields, numGroups);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreateRollupAnalysis(java.lang.String[], int, boolean, boolean, boolean, java.lang.String)
     */
    public final ISearchGroupingAnalysis CreateRollupAnalysis(
        String[] fields,
        int numGroups,
        boolean useTermFrequency,
        boolean normalizeScore,
        boolean useIDFWeighting,
        String metric)
    {
        // The same per-element rules as the two-argument array overload apply: a null array fails
        // on fields.length, an empty array passes, and each element is trimmed before the empty
        // check.
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i] == null || fields[i].trim().length() == 0)
            {
                throw new XPIllegalArgumentException(
                    "Analysis fields cannot be null and cannot be an empty string");
            }
        }

        if (numGroups < -1)
        {
            throw new XPIllegalArgumentException(
                "The number of groups must be a non-negative integer or -1 to indicate all groups");
        }

        // The flags and metric are passed through without validation.
        return new PRFRollupAnalysis(
            fields,
            numGroups,
            useTermFrequency,
            normalizeScore,
            useIDFWeighting,
            metric);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreatePartitionAnalysis(java.lang.String, int)
     */
    public final ISearchGroupingAnalysis CreatePartitionAnalysis(
        String field,
        int numGroups)
        throws XPIllegalArgumentException
    {
        if (field == null || field.trim().length() == 0)
        {
            throw new XPIllegalArgumentException(
                "The analysis field cannot be null and cannot be an empty string");
        }
        // Stricter than the rollup factories: any negative count, including -1, is rejected, so
        // there is no "all groups" value here. For example, 0 passes and -1 throws.
        if (numGroups < 0)
        {
            throw new XPIllegalArgumentException(
                "The number of groups must be a nonnegative integer");
        }
        return new PRFPartitionAnalysis(field, numGroups);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreatePartitionAnalysis(java.lang.String[], int)
     */
    public final ISearchGroupingAnalysis CreatePartitionAnalysis(
        String[] fields,
        int numGroups)
    {
        // As in the rollup array overloads, a null array throws from fields.length and an empty
        // array passes.
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i] == null || fields[i].trim().length() == 0)
            {
                throw new XPIllegalArgumentException(
                    "Analysis fields cannot be null and cannot be an empty string");
            }
        }

        // Again, -1 is rejected here even though the rollup factories accept it.
        if (numGroups < 0)
        {
            throw new XPIllegalArgumentException(
                "The number of groups must be a nonnegative integer");
        }
        return new PRFPartitionAnalysis(fields, numGroups);
    }

    /* (non-Javadoc)
     * @see com.lansadex.openkernel.search.ISearchService#CreatePropertyExtractor()
     */
    public final ISearchPropertyExtractor CreatePropertyExtractor()
    {
        // Each call returns a new extractor with nothing shared between calls.
        return new PRFPropertyExtractor();
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#GetMaxExternalFieldBytes()
     */
    public final int GetMaxExternalFieldBytes()
    {
        // The limit lives in PRFSearchGlobals, so its value is shared by everything in the process
        // that uses that library state.
        return PRFSearchGlobals.GetMaxExternalFieldBytes();
    }

    /**
     * @see com.lansadex.openkernel.search.ISearchService#SetMaxExternalFieldBytes(int)
     */
    public final void SetMaxExternalFieldBytes(int maxNumBytes)
    {
        // The value is written straight to the shared globals without a range check here, and the
        // change affects every later user of that setting.
        PRFSearchGlobals.SetMaxExternalFieldBytes(maxNumBytes);
    }

}
