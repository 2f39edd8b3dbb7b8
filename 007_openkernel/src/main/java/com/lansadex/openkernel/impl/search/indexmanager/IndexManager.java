/*
 * Queues index actions for a remote search server and runs constrained searches against it. Init
 * validates the parameters, opens an optional size-rotated log, creates the doc maker table, the
 * pending request queue and the failure store, starts a daemon IndexThread and pings the server.
 * Enqueue and EnqueueBulkDelete add entries that dequeue hands out. enqueueFailures records failed
 * batches, which RetryFailures, or automatic reconcile in IsSearchUpUncached, moves back onto the
 * pending queue. Searches AND the user query with a @type term and any extra constraints. When the
 * parameters disable search, nearly every public method returns at once with null, 0 or false.
 */
package com.lansadex.openkernel.impl.search.indexmanager;

import com.lansadex.openfoundation.io.XPIOException;
import com.lansadex.openfoundation.util.IXPDictionary;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openfoundation.util.XPNullPointerException;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.exceptions.OpenSearchUnknownTypeException;
import com.lansadex.openkernel.impl.search.util.QueueException;
import com.lansadex.openkernel.search.ISearchAnalysis;
import com.lansadex.openkernel.search.ISearchBooleanQuery;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchIndexRequest;
import com.lansadex.openkernel.search.ISearchIndexResponse;
import com.lansadex.openkernel.search.ISearchPingRequest;
import com.lansadex.openkernel.search.ISearchQuery;
import com.lansadex.openkernel.search.ISearchQueryRequest;
import com.lansadex.openkernel.search.ISearchQueryResponse;
import com.lansadex.openkernel.search.ISearchService;
import com.lansadex.openkernel.search.ISearchStatusRequest;
import com.lansadex.openkernel.search.ISearchStatusResponse;
import com.lansadex.openkernel.search.indexmanager.ISearchDocMaker;
import com.lansadex.openkernel.search.indexmanager.ISearchFailureStore;
import com.lansadex.openkernel.search.indexmanager.ISearchIndexCounters;
import com.lansadex.openkernel.search.indexmanager.ISearchIndexManager;
import com.lansadex.openkernel.search.indexmanager.ISearchIndexManagerEntry;
import com.lansadex.openkernel.search.indexmanager.OpenSearchIndexAction;
import com.lansadex.openkernel.search.indexmanager.OpenSearchIndexManagerParameters;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Init must run before the queue, doc maker and counter methods, because they use fields that stay
 * null until then.
 */
public final class IndexManager
  implements ISearchIndexManager
{
  /**
   * Creates every connection, query and request used here, and receives the external field byte
   * limit during Init.
   */
  ISearchService _searchService;

  /**
   * Matches the literal prefix that File.createTempFile is given and that cleanupLogFiles checks
   * when it deletes old logs.
   */
  protected static final String LOG_PREFIX = "IndexManager.";

  /**
   * Matches the literal suffix used when creating log files and when cleanupLogFiles selects files
   * to delete.
   */
  protected static final String LOG_SUFFIX = ".log";

  /**
   * Null until Init. The disabled-search guards require it to be non-null, so with null params
   * they fall through. Log reads it without a null check.
   */
  protected OpenSearchIndexManagerParameters _params = null;

  /**
   * Set by Init and cleared by shutdown. Here it only decides whether Init logs a reinitialization
   * notice.
   */
  private boolean _isInitialized = false;

  /**
   * Holds pending index actions. Each Init creates a new queue object.
   */
  private IndexRequestQueue _pendingQueue = null;

  /**
   * Either an IndexFailureQueue built by Init, or an external store given to SetFailureStore when
   * the parameters ask for one. While it is null, failures are only logged.
   */
  private ISearchFailureStore _failureStore = null;

  /**
   * Maps a document type, or an explicit doc maker key, to its ISearchDocMaker. Enqueue rejects
   * any entry whose key has no maker here.
   */
  private IXPDictionary _docMakerHash = null;

  /**
   * Time in milliseconds of the last uncached check. IsSearchUp reuses _isSearchPingable while
   * less than the ping cache interval has passed since then.
   */
  private long _lastPingRequestTime = 0L;

  /**
   * Cached result of the last IsSearchUpUncached ping, returned by IsSearchUp within the cache
   * interval.
   */
  private boolean _isSearchPingable = false;

  /**
   * True only after a reconcile status check that reported zero errors. It is reset to false each
   * time a reconcile is attempted.
   */
  private boolean _isSearchErrorFree = false;

  /**
   * Started by Init only when null, marked as a daemon so it does not keep the JVM alive, and
   * halted and nulled by shutdown.
   */
  private IndexThread _indexThread = null;

  /**
   * Log file now being written. Rotation replaces it with a new temp file in _logDir.
   */
  private File _logFile = null;

  /**
   * Set only when a log directory is known. While it is null, rotateLogFile does nothing and the
   * log grows without limit.
   */
  private File _logDir = null;

  /**
   * Null when logging is off, after shutdown, or after a flush or rotation failure. Log skips file
   * writes while it is null.
   */
  private BufferedWriter _writer = null;

  public void Init(OpenSearchIndexManagerParameters params, ISearchService searchService)
    throws XPIOException
  {
    // Params must be non-null even when search is disabled, because the disabled check reads it.
    if (params == null)
      throw new XPNullPointerException("IndexManagerParameters cannot be null");
    this._params = params;
    this._searchService = searchService;
    // Returns before the queue, doc maker table and thread are created, so later calls rely on
    // their own disabled-search guards.
    if (!this._params.GetEnableSearch())
    {
      System.err.println("WARNING: Search is not enabled.");
      System.err.println("         No initialization will be performed.");
      return;
    }
    // Host and port are checked only when search is enabled. The port must satisfy 0 < port <
    // 65536.
    if ((params.GetHostName() == null) || (params.GetHostName().trim().length() == 0))
      throw new RuntimeException("IndexManager.init() : hostName of search server cannot be null or blank.");
    if ((params.GetPortNumber() <= 0) || (params.GetPortNumber() >= 65536))
      throw new RuntimeException("IndexManager.init() : portNumber of search server must be in range 1 to 65535.");
    if (this._params.GetEnableLogging())
      try
      {
        // On a repeated Init, the old writer records the reinitialization and is then closed
        // before a new file is opened.
        if (this._writer != null)
        {
          Log("REINITIALIZING INDEXMANAGER");
          this._writer.close();
          this._writer = null;
        }
        this._logFile = null;
        String indexLogDir = params.GetIndexLogDirectory();
        if (indexLogDir != null)
        {
          File dir = new File(indexLogDir);
          // A configured directory must exist, be a directory and be writable, otherwise
          // XPIOException is thrown before any file is touched.
          if ((!dir.exists()) || (!dir.isDirectory()) || (!dir.canWrite()))
            throw new XPIOException(new StringBuffer().append("IndexManager.init() : Log directory must exist and be writable. Problem accessing ").append(indexLogDir).toString());
          if (this._params.GetShouldRemoveExistingLogFiles())
            cleanupLogFiles(dir);
          this._logDir = dir;
          // createTempFile puts a unique part between prefix and suffix, so each Init starts a new
          // file rather than appending to an old one.
          this._logFile = File.createTempFile("IndexManager.", ".log", dir);
        }
        else
        {
          if (this._params.GetShouldRemoveExistingLogFiles())
          {
            // Temporary file used only to find the default temp directory
            File dummyFile = File.createTempFile("IndexManager.", ".tmp");
            // The temp directory becomes _logDir only in this branch. Without the removal option
            // this path leaves _logDir unchanged, so on a first Init it stays null and no rotation
            // happens.
            File dir = dummyFile.getParentFile();
            if (dir != null)
            {
              this._logDir = dir;
              System.err.println(new StringBuffer().append("Default tmp dir is ").append(dir.toString()).toString());
              cleanupLogFiles(dir);
            }
            // The probe file is deleted after the cleanup so that it does not linger.
            dummyFile.delete();
          }
          this._logFile = File.createTempFile("IndexManager.", ".log");
        }
        // The writer opens only after the file name is settled. The first Log line marks the start
        // of the file.
        this._writer = new BufferedWriter(new FileWriter(this._logFile));
        Log("BEGINNING INDEX MANAGER LOG FILE");
      }
      catch (IOException ioe)
      {
        // Any file creation or open failure is rethrown as XPIOException, which aborts Init before
        // the queues and the thread are set up.
        throw new XPIOException(ioe);
      }
    if (this._isInitialized)
      Log("INFO: IndexManager was previously initialized. This is a non-fatal info message.");
    this._isInitialized = true;
    // The byte limit is handed to the service before any documents can be queued.
    this._searchService.SetMaxExternalFieldBytes(this._params.GetMaxExternalFieldBytes());
    this._docMakerHash = new XPHashtable();
    this._pendingQueue = new IndexRequestQueue();
    // With an external store configured, failures are only logged until SetFailureStore supplies a
    // store.
    if (this._params.GetUseExternalFailureStore())
      this._failureStore = null;
    else
      this._failureStore = new IndexFailureQueue();
    // A reinitialization without shutdown keeps the running thread, so at most one IndexThread
    // exists per manager.
    if (this._indexThread == null)
    {
      Log("Launching indexing thread");
      this._indexThread = new IndexThread(this);
      this._indexThread.setDaemon(true);
      this._indexThread.start();
    }
    else
    {
      Log("Indexing thread already exists.");
    }
    Log("Parameter settings:");
    Log(new StringBuffer().append("hostName      = ").append(this._params.GetHostName()).toString());
    Log(new StringBuffer().append("portNumber    = ").append(this._params.GetPortNumber()).toString());
    Log(new StringBuffer().append("enableLogging = ").append(this._params.GetEnableLogging()).toString());
    Log(new StringBuffer().append("indexLogDir   = ").append(this._params.GetIndexLogDirectory()).toString());
    Log(new StringBuffer().append("enableAutomaticReconcile = ").append(this._params.GetEnableAutomaticReconcile()).toString());
    // Backdates the last ping by two cache intervals so the next IsSearchUp is forced to ping. For
    // example, with an interval of 30000 ms the stored time is now minus 60000, and 60000 >= 30000
    // fails the cache test.
    this._lastPingRequestTime = (System.currentTimeMillis() - 2L * this._params.GetPingCacheInterval());
    // IsSearchPingable does not update the cache fields, and an unreachable server only produces
    // warnings, not a failure.
    if (IsSearchPingable())
      Log("Search Server is up and responding on the configured host/port.");
    else
    {
      Log("WARNING: Search server cannot be pinged at the configured host/port.");
      Log("WARNING: Make sure to start the search server before beginning indexing operations.");
    }
    Log("Initialization complete.");
  }

  public ISearchService GetSearchService()
  {
    return this._searchService;
  }

  public void shutdown()
  {
    // When search was disabled at Init, nothing was started, so there is nothing to stop.
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return;
    Log("SHUTTING DOWN INDEXMANAGER");
    if (this._indexThread != null)
    {
      // Asks the thread to stop through its _halt flag, then join waits for it to finish. An
      // interrupt while waiting is ignored and cleanup continues.
      this._indexThread._halt = true;
      try
      {
        this._indexThread.join();
        Log("IndexThread is shut down");
      }
      catch (InterruptedException ie)
      {
      }
    }
    // The reset runs under the monitor so that it does not interleave with the synchronized queue
    // and status methods.
    synchronized (this)
    {
      this._indexThread = null;
      this._isInitialized = false;
      if (this._writer != null)
      {
        try
        {
          // Logged before closing so the final line still reaches the file.
          Log("Closing log");
          this._writer.close();
        }
        catch (IOException ioe)
        {
          ioe.printStackTrace();
        }
        // Nulling the writer makes any later Log call skip file output instead of writing to a
        // closed stream.
        this._writer = null;
      }
      this._logFile = null;
    }
  }

  public void AddDocMaker(String type, ISearchDocMaker docMaker)
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return;
    // The table exists only after an enabled Init. Calling this earlier is a usage error and
    // throws.
    if (this._docMakerHash == null)
      throw new RuntimeException("Attempt to call AddDocMaker on an uninitialized IndexManager. Call Init() before calling AddDocMaker().");
    // A null or blank type is rejected, because types are the lookup keys used by Enqueue.
    if ((type == null) || (type.trim().length() == 0))
      throw new XPNullPointerException("IndexManager.addDocMaker() : String type cannot be null.");
    if (docMaker == null)
      throw new XPNullPointerException("IndexManager.addDocMaker() : ISearchDocMaker implementation cannot be null.");
    this._docMakerHash.PutElement(type, docMaker);
  }

  /**
   * Returns null when no maker is registered for the key, and Enqueue relies on that to reject
   * unknown types.
   */
  protected ISearchDocMaker getDocMaker(String type)
  {
    ISearchDocMaker docMaker = (ISearchDocMaker)this._docMakerHash.GetElement(type);
    return docMaker;
  }

  public void SetFailureStore(ISearchFailureStore store)
  {
    // Silently ignored unless an external store is configured, so the internal IndexFailureQueue
    // cannot be replaced.
    if ((this._params == null) || (!this._params.GetUseExternalFailureStore()))
      return;
    if (store == null)
      throw new XPNullPointerException("IndexManager.SetFailureStore() : Attempt to set a null FailureStore.");
    this._failureStore = store;
  }

  public synchronized void Enqueue(String id, String type, OpenSearchIndexAction action, String data)
    throws OpenSearchUnknownTypeException
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return;
    // Passes a null key, so the type itself becomes the doc maker key.
    Enqueue(id, type, action, data, null);
  }

  public synchronized void Enqueue(String id, String type, OpenSearchIndexAction action, String data, String key)
    throws OpenSearchUnknownTypeException
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return;
    if (id == null)
      throw new XPNullPointerException("IndexManager.enqueue() : String id argument cannot be null");
    if (type == null)
      throw new XPNullPointerException("IndexManager.enqueue() : String type argument cannot be null");
    if (action == null)
      throw new XPNullPointerException("IndexManager.enqueue() : Action argument cannot be null");
    // An explicit key overrides the type for the doc maker lookup. For example, type "article"
    // with key null looks up "article", while key "article2" looks up "article2" and the entry
    // keeps type "article".
    String docMakerKey = type;
    if (key != null)
      docMakerKey = key;
    // Unknown keys are rejected when the entry is queued, not later when it is processed.
    if (getDocMaker(docMakerKey) == null)
      throw new OpenSearchUnknownTypeException(new StringBuffer().append("IndexManager.enqueue() : Could not find DocMaker for key ").append(docMakerKey).toString());
    // The entry always stores the resolved key, so a retry through RetryFailures uses the same doc
    // maker.
    IndexManager.Entry entry = new IndexManager.Entry(id, type, action, data, docMakerKey);
    try
    {
      Log(new StringBuffer().append("IndexManager: enqueuing ").append(id).append(" : ").append(action.toString()).toString());
      this._pendingQueue.enqueue(entry);
    }
    catch (QueueException qe)
    {
      // A queue failure is logged only. The caller gets no exception and the action is not queued.
      Log("ERROR: IndexManager.enqueue() exception while enqueuing failure entry");
    }
  }

  public synchronized void EnqueueBulkDelete(String type, String fieldName, String fieldValue, String languageCode)
    throws XPIllegalArgumentException
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return;
    if ((type == null) || (type.trim().equals("")))
      throw new XPIllegalArgumentException("No document type specified for bulk delete.");
    // The field filter is optional. When fieldName is null, the value and language go unchecked
    // and the deletion targets the type alone.
    if (fieldName != null)
    {
      if (fieldName.trim().equals(""))
        throw new XPIllegalArgumentException("Empty field name specified for bulk delete.");
      if ((fieldValue == null) || (fieldValue.trim().equals("")))
        throw new XPIllegalArgumentException("No field value specified for bulk delete.");
      if ((languageCode == null) || (languageCode.trim().equals("")))
        throw new XPIllegalArgumentException("No language specified for bulk delete.");
    }
    // Bulk deletes have a null id and a null doc maker key, and they store the field value in the
    // data slot, where createBulkDeleteQuery and RetryFailures read it back with GetData.
    IndexManager.Entry deletionEntry = new IndexManager.Entry(null, type, OpenSearchIndexAction.BULK_DELETE, fieldName, languageCode, fieldValue, null);
    try
    {
      Log("IndexManager: enqueuing bulk deletion action");
      this._pendingQueue.enqueue(deletionEntry);
    }
    catch (QueueException qe)
    {
      Log(new StringBuffer().append("ERROR: IndexManager.enqueueBulkDelete() exception while enqueuing entry: ").append(qe.getMessage()).toString());
    }
  }

  /**
   * Returns null when search is disabled or when the queue throws, and the error is only logged.
   */
  public synchronized ISearchIndexManagerEntry dequeue()
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return null;
    ISearchIndexManagerEntry entry = null;
    try
    {
      entry = this._pendingQueue.dequeue();
    }
    catch (QueueException qe)
    {
      Log("ERROR: IndexManager.dequeue() exception while dequeuing failure entry");
    }
    return entry;
  }

  public synchronized long GetActionQueueSize()
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return 0L;
    return this._pendingQueue.size();
  }

  public synchronized void EmptyRequestQueue()
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return;
    try
    {
      // Clears pending actions only. Entries already in the failure store are kept.
      this._pendingQueue.empty();
    }
    catch (QueueException qe)
    {
      Log("ERROR: IndexManager.empty() exception while emptying request queue");
    }
  }

  public synchronized long RetryFailures()
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return 0L;
    // Whether the store keeps the entries after returning them depends on the ISearchFailureStore
    // implementation.
    IXPList failures = dequeueFailures();
    if (failures == null)
      return 0L;
    // The count is taken before the loop and includes null elements, which are skipped, so it can
    // exceed the number of actions requeued.
    long numFailures = failures.GetSize();
    Log(new StringBuffer().append("Retrying failures, moving ").append(failures.GetSize()).append(" failed actions from the failure queue to the main indexing queue").toString());
    IXPEnumerator eFailures = failures.GetEnumerator();
    while (eFailures.MoveNext())
    {
      ISearchIndexManagerEntry entry = (ISearchIndexManagerEntry)eFailures.GetCurrent();
      if (entry == null)
        continue;
      // Bulk deletes go back through EnqueueBulkDelete with the field value from GetData. Other
      // actions keep their id, data and original doc maker key. The nested synchronized calls
      // reenter the same monitor.
      if (entry.GetAction() == OpenSearchIndexAction.BULK_DELETE)
        EnqueueBulkDelete(entry.GetType(), entry.GetFieldName(), entry.GetData(), entry.GetLanguageCode());
      else
        Enqueue(entry.GetId(), entry.GetType(), entry.GetAction(), entry.GetData(), entry.GetDocMakerKey());
    }
    Log(new StringBuffer().append("Completed moving ").append(numFailures).append(" failed actions from the failure queue to the main indexing queue").toString());
    return numFailures;
  }

  protected synchronized void enqueueFailures(IXPList indexActionList, String errorMsg)
  {
    Log(new StringBuffer().append("WARNING: IndexManager is storing a failed index request : ").append(errorMsg).toString());
    // A local copy of the store reference is used for the whole loop.
    ISearchFailureStore failureStore = this._failureStore;
    if (failureStore == null)
    {
      Log("ERROR: IndexManager.enqueueFailures(), Search index FailureStore class is null");
      return;
    }
    // Each entry is recorded on its own, so a store error on one entry is logged and the remaining
    // entries are still tried.
    IXPEnumerator eActions = indexActionList.GetEnumerator();
    while (eActions.MoveNext())
    {
      ISearchIndexManagerEntry entry = (ISearchIndexManagerEntry)eActions.GetCurrent();
      if (entry == null)
        continue;
      try
      {
        failureStore.RecordFailedEntry(entry);
        Log(new StringBuffer().append("WARNING: IndexManager.enqueueFailures(): action=").append(entry.GetAction().toString()).append(", id=").append(entry.GetId()).append(", type=").append(entry.GetType()).toString());
      }
      catch (Exception e)
      {
        Log(new StringBuffer().append("ERROR: Exception recording failed entry in search index FailureStore : ").append(e.getMessage()).toString());
      }
    }
  }

  /**
   * Returns null when no store is set or when the store throws. RetryFailures treats null as zero
   * entries to retry.
   */
  protected IXPList dequeueFailures()
  {
    IXPList failures = null;
    ISearchFailureStore failureStore = this._failureStore;
    if (failureStore == null)
    {
      Log("ERROR: IndexManager.dequeueFailures(), Search index FailureStore class is null");
      return null;
    }
    try
    {
      failures = failureStore.GetFailedEntries();
    }
    catch (Exception e)
    {
      Log(new StringBuffer().append("ERROR: Exception retrieving failed entries from search index FailureStore : ").append(e.getMessage()).toString());
    }
    return failures;
  }

  public synchronized int GetNumFailedEntries()
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return 0;
    return this._failureStore.GetNumFailedEntries();
  }

  public ISearchQueryResponse ConstrainedSearch(String search, String searchField, String docType, String languageCode, int queryType, IXPList constraints, int firstResult, int lastResult, IXPList resultFields)
    throws OpenSearchTokenizerException, OpenSearchRequestException, OpenSearchSyntaxException, OpenSearchIOException
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return null;
    return ConstrainedSearchWithAnalysis(search, searchField, docType, languageCode, queryType, constraints, firstResult, lastResult, resultFields, null);
  }

  public ISearchQueryResponse ConstrainedSearch(String search, IXPList searchFields, IXPList searchFieldWeights, String docType, String languageCode, int queryType, IXPList constraints, int firstResult, int lastResult, IXPList resultFields)
    throws OpenSearchTokenizerException, OpenSearchRequestException, OpenSearchSyntaxException, OpenSearchIOException
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return null;
    return ConstrainedSearchWithAnalysis(search, searchFields, searchFieldWeights, docType, languageCode, queryType, constraints, firstResult, lastResult, resultFields, null);
  }

  public ISearchQueryResponse ConstrainedSearchWithAnalysis(String search, String searchField, String docType, String languageCode, int queryType, IXPList constraints, int firstResult, int lastResult, IXPList resultFields, ISearchAnalysis analysis)
    throws OpenSearchTokenizerException, OpenSearchRequestException, OpenSearchSyntaxException, OpenSearchIOException
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return null;
    // Wraps the single field in one-element lists. With size 1 the list version uses the field
    // directly and builds no alias, so the weight 1.0 has no effect.
    IXPList searchFields = new XPArrayList(1);
    searchFields.Add(searchField);
    IXPList searchWeights = new XPArrayList(1);
    searchWeights.Add(new Float(1.0F));
    return ConstrainedSearchWithAnalysis(search, searchFields, searchWeights, docType, languageCode, queryType, constraints, firstResult, lastResult, resultFields, analysis);
  }

  public ISearchQueryResponse ConstrainedSearchWithAnalysis(String search, IXPList searchFields, IXPList searchFieldWeights, String docType, String languageCode, int queryType, IXPList constraints, int firstResult, int lastResult, IXPList resultFields, ISearchAnalysis analysis)
    throws OpenSearchTokenizerException, OpenSearchRequestException, OpenSearchSyntaxException, OpenSearchIOException
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return null;
    // A null or blank query string and a null or empty field list are rejected before any server
    // call.
    if ((search == null) || (search.trim().length() == 0))
      throw new OpenSearchSyntaxException("IndexManager.constrainedSearchWithAnalysis() : Null/blank query string not allowed");
    if ((searchFields == null) || (searchFields.GetSize() == 0))
      throw new OpenSearchSyntaxException("IndexManager.constrainedSearchWithAnalysis() : Null/empty list of search fields not allowed.");

    String searchField = null;
    AliasDefinition alias = null;
    // A single field is searched by name. Several fields are joined under the alias "queryalias"
    // with their weights. For example, fields [title, body] with weights [2.0, 1.0] query
    // "queryalias", and the request maps title to 2.0 and body to 1.0.
    if (searchFields.GetSize() == 1)
      searchField = (String)searchFields.GetElement(0);
    else
    {
      alias = new AliasDefinition("queryalias", searchFields, searchFieldWeights);

      searchField = "queryalias";
    }

    ISearchQuery sq = null;
    // Query type 0 builds a search box query and 1 builds a fallback query. Any other value throws
    // XPIllegalArgumentException.
    switch (queryType)
    {
    case 0:
      sq = this._searchService.CreateSearchBoxQuery(search, searchField, languageCode);
      break;
    case 1:
      sq = this._searchService.CreateFallbackQuery(search, searchField, languageCode);
      break;
    default:
      throw new XPIllegalArgumentException(new StringBuffer().append("Unknown query type ").append(queryType).toString());
    }
    return constrainedIRFQueryWithAnalysis(sq, alias, docType, languageCode, constraints, firstResult, lastResult, resultFields, analysis);
  }

  public ISearchQueryResponse ConstrainedMoreLikeThis(String exampleId, String comparisonField, String type, IXPList constraints, int firstResult, int lastResult, IXPList resultFields)
    throws OpenSearchTokenizerException, OpenSearchRequestException, OpenSearchSyntaxException, OpenSearchIOException
  {
    throw new RuntimeException("IndexManager.constrainedMoreLikeThis() is not yet implemented");
  }

  protected ISearchQueryResponse constrainedIRFQueryWithAnalysis(ISearchQuery sq, AliasDefinition alias, String type, String languageCode, IXPList constraints, int firstResult, int lastResult, IXPList resultFields, ISearchAnalysis analysis)
    throws OpenSearchTokenizerException, OpenSearchRequestException, OpenSearchSyntaxException, OpenSearchIOException
  {
    if (sq == null)
      throw new OpenSearchSyntaxException("IndexManager.constrainedIRFQueryWithAnalysis() : Null query object not allowed");
    // A connection is obtained from the host and port factory on every call.
    ISearchConnection con = getConnection();

    // All clauses are ANDed, so results must match the user query, have a @type equal to the given
    // type in that language, and match every extra constraint. Constraint list elements must be
    // ISearchQuery objects.
    ISearchBooleanQuery finalQuery = this._searchService.CreateAndQuery();
    finalQuery.AddClause(sq);

    ISearchQuery typeConstraint = this._searchService.CreateTermQuery("@type", type, languageCode);
    finalQuery.AddClause(typeConstraint);
    if (constraints != null)
    {
      IXPEnumerator eConstraints = constraints.GetEnumerator();
      while (eConstraints.MoveNext())
      {
        ISearchQuery cq = (ISearchQuery)eConstraints.GetCurrent();
        finalQuery.AddClause(cq);
      }
    }
    ISearchQueryRequest queryReq = this._searchService.CreateQueryRequest(con, finalQuery);
    // The alias name and its field and weight pairs are registered on the request so the server
    // can expand the alias the query targets. The two arrays have equal length by
    // AliasDefinition's checks.
    if (alias != null)
    {
      queryReq.SetFieldAlias(alias.getName());
      String[] fieldnames = alias.getFieldNames();
      float[] fieldweights = alias.getFieldWeights();
      for (int i = 0; i < fieldnames.length; i++)
        queryReq.AddFieldAliasEntry(fieldnames[i], fieldweights[i]);
    }
    // Keyword-in-context output is always requested, and the result bounds are passed through
    // unchanged.
    queryReq.ShowKWICs();
    queryReq.SetResultLowerBound(firstResult);
    queryReq.SetResultUpperBound(lastResult);
    if (resultFields != null)
    {
      IXPEnumerator eFields = resultFields.GetEnumerator();
      while (eFields.MoveNext())
      {
        String fieldName = (String)eFields.GetCurrent();
        queryReq.AddResultField(fieldName);
      }
    }
    if (analysis != null)
      queryReq.AddAnalysis(analysis);
    // The request and the combined query are freed after Execute. The response is returned
    // unfreed, so the caller owns it.
    ISearchQueryResponse response = queryReq.Execute();
    queryReq.Free();
    finalQuery.Free();
    return response;
  }

  public synchronized boolean IsSearchPingable()
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return false;
    boolean result = false;
    try
    {
      // Success means Execute returned without an exception. Only request and IO exceptions are
      // caught and turned into false; other exceptions propagate.
      ISearchConnection con = getConnection();
      ISearchPingRequest request = this._searchService.CreatePingRequest(con);
      request.Execute();
      result = true;
      request.Free();
      Log("Search server responds to ping");
    }
    catch (OpenSearchRequestException re)
    {
      Log(new StringBuffer().append("ERROR: IndexManager.isSearchPingable() : RequestException in response to search server ping : ").append(re.getMessage()).toString());
    }
    catch (OpenSearchIOException ioe)
    {
      Log(new StringBuffer().append("ERROR: IndexManager.isSearchPingable() : IOException in response to search server ping : ").append(ioe.getMessage()).toString());
    }
    return result;
  }

  public synchronized boolean IsSearchUp()
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return false;
    long currentTime = System.currentTimeMillis();
    // Within the cache interval the stored result is returned without contacting the server. For
    // example, with a 10000 ms interval, a check 4000 ms after the last ping returns the cached
    // value, and one after 12000 ms pings again.
    if (currentTime - this._lastPingRequestTime < this._params.GetPingCacheInterval())
      return this._isSearchPingable;
    return IsSearchUpUncached();
  }

  public synchronized boolean IsSearchUpUncached()
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return false;
    // The timestamp is taken before the ping, so the cache interval counts from the start of this
    // check.
    this._lastPingRequestTime = System.currentTimeMillis();
    this._isSearchPingable = IsSearchPingable();
    // Reconcile runs only when automatic reconcile is enabled, the server answered the ping, and
    // failed entries are waiting.
    if ((this._params.GetEnableAutomaticReconcile()) && (this._isSearchPingable))
    {
      if (GetNumFailedEntries() > 0)
      {
        this._isSearchErrorFree = false;
        try
        {
          ISearchConnection con = getConnection();
          ISearchStatusRequest request = this._searchService.CreateStatusRequest(con);
          ISearchStatusResponse response = request.Execute();
          // Retries start only when the status reports zero total errors. A null response is
          // treated like a report with errors.
          if ((response != null) && (response.GetTotalErrors() == 0))
          {
            this._isSearchErrorFree = true;
            Log("Search Server is up and reports no errors, reconciling now.");
            RetryFailures();
          }
          else
          {
            Log("Search Server responds to ping but reports errors.");
          }
          // Both the request and the response are freed here because neither leaves this method.
          request.Free();
          if (response != null)
            response.Free();
        }
        catch (OpenSearchRequestException re)
        {
          Log(new StringBuffer().append("ERROR: IndexManager.isSearchUp() : RequestException in response to search server status request : ").append(re.getMessage()).toString());
        }
        catch (OpenSearchIOException ioe)
        {
          Log(new StringBuffer().append("ERROR: IndexManager.isSearchUp() : IOException in response to search server status request : ").append(ioe.getMessage()).toString());
        }
      }
    }
    return this._isSearchPingable;
  }

  public ISearchStatusResponse GetServerStatus()
    throws OpenSearchRequestException, OpenSearchIOException
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return null;
    // The request is freed, but the returned status response belongs to the caller.
    ISearchConnection con = getConnection();
    ISearchStatusRequest request = this._searchService.CreateStatusRequest(con);
    ISearchStatusResponse response = request.Execute();
    request.Free();
    return response;
  }

  public ISearchIndexResponse BulkDelete(String type, String fieldName, String fieldValue, String languageCode)
    throws OpenSearchTokenizerException, OpenSearchRequestException, OpenSearchSyntaxException, OpenSearchIOException
  {
    // Runs the deletion directly against the server, bypassing the pending queue, with the same
    // argument checks as EnqueueBulkDelete.
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return null;
    if ((type == null) || (type.trim().equals("")))
      throw new XPIllegalArgumentException("No document type specified for bulk delete.");
    if (fieldName != null)
    {
      if (fieldName.trim().equals(""))
        throw new XPIllegalArgumentException("Empty field name specified for bulk delete.");
      if ((fieldValue == null) || (fieldValue.trim().equals("")))
        throw new XPIllegalArgumentException("No field value specified for bulk delete.");
      if ((languageCode == null) || (languageCode.trim().equals("")))
        throw new XPIllegalArgumentException("No language specified for bulk delete.");
    }
    IndexManager.Entry deletionEntry = new IndexManager.Entry(null, type, OpenSearchIndexAction.BULK_DELETE, fieldName, languageCode, fieldValue, null);
    ISearchQuery query = createBulkDeleteQuery(deletionEntry);

    ISearchIndexRequest ir = getIndexRequest();
    ISearchIndexResponse response = ir.DeleteByQuery(query);
    // The compound response keeps the request type of the first call and sums the counts of every
    // call.
    CompoundIndexResponse ret = new CompoundIndexResponse(response.GetRequestType());
    ret.AddToNumDocuments(response.GetNumDocuments());
    ret.AddToTermsAdded(response.GetNumTermsAdded());
    ret.AddToDocsReplaced(response.GetNumDocsReplaced());
    // DeleteByQuery repeats until a call reports zero documents. For example, calls deleting 500,
    // then 200, then 0 make three requests and report 700 documents.
    while (response.GetNumDocuments() > 0)
    {
      response = ir.DeleteByQuery(query);
      ret.AddToNumDocuments(response.GetNumDocuments());
      ret.AddToTermsAdded(response.GetNumTermsAdded());
      ret.AddToDocsReplaced(response.GetNumDocsReplaced());
    }
    // Frees the index request and the delete query only after the last round.
    ir.Free();
    query.Free();
    return ret;
  }

  protected ISearchQuery createBulkDeleteQuery(ISearchIndexManagerEntry deletionEntry)
    throws OpenSearchTokenizerException
  {
    ISearchQuery finalQuery = null;
    // The type term always uses language "en", whatever language the entry carries.
    ISearchQuery typeConstraint = this._searchService.CreateTermQuery("@type", deletionEntry.GetType(), "en");

    String fieldName = deletionEntry.GetFieldName();
    String fieldValue = deletionEntry.GetData();
    String languageCode = deletionEntry.GetLanguageCode();
    // The field term is added only when name, value and language are all present. Otherwise the
    // query matches every document of the type.
    if ((fieldName != null) && (fieldValue != null) && (languageCode != null))
    {
      ISearchQuery fieldConstraint = this._searchService.CreateTermQuery(fieldName, fieldValue, languageCode);

      ISearchBooleanQuery andQuery = this._searchService.CreateAndQuery();
      andQuery.AddClause(typeConstraint);
      andQuery.AddClause(fieldConstraint);
      finalQuery = andQuery;
    }
    else
    {
      finalQuery = typeConstraint;
    }
    return finalQuery;
  }

  public synchronized ISearchIndexCounters GetCounters()
  {
    if ((this._params != null) && (!this._params.GetEnableSearch()))
      return null;
    // A clone is returned, so the caller gets a snapshot that later thread updates do not change.
    // The thread must exist, which holds only after an enabled Init.
    IndexCounters counters = (IndexCounters)this._indexThread._counters.clone();
    return counters;
  }

  public void Log(String mesg)
  {
    // Returns immediately when logging is disabled, so no rotation or output happens.
    if (!this._params.GetEnableLogging())
      return;
    // Rotation is checked before each write, so a message that pushes the file over the limit
    // still goes to the old file and the next message starts the new one.
    rotateLogFile();
    try
    {
      String logMessage = new StringBuffer().append(new Date().toString()).append(" : ").append(mesg).toString();
      // ERROR and WARNING messages are also copied to stderr when system error logging is on, even
      // when the writer is null.
      if ((this._params.GetEnableSystemErrorLogging()) && (
        (mesg.startsWith("ERROR")) || (mesg.startsWith("WARNING"))))
        System.err.println(logMessage);
      if (this._writer != null)
      {
        this._writer.write(logMessage);
        this._writer.newLine();
        // Flushing every line keeps the file complete if the process stops without shutdown.
        this._writer.flush();
      }
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
  }

  protected void Log(Exception e)
  {
    if (!this._params.GetEnableLogging())
      return;
    rotateLogFile();
    // The stack trace goes to stderr only when system error logging is enabled. The file gets it
    // whenever a writer exists.
    if ((e != null) && (this._params.GetEnableSystemErrorLogging()))
      e.printStackTrace();
    try
    {
      if ((this._writer != null) && (e != null))
      {
        // Writes the message line first, then the full stack trace captured through a
        // StringWriter, prefixed with the date.
        this._writer.write(new StringBuffer().append(new Date().toString()).append(" : ").append(e.getMessage()).toString());
        this._writer.newLine();
        this._writer.flush();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        StringBuffer buf = sw.getBuffer();
        this._writer.write(new StringBuffer().append(new Date().toString()).append(" : ").append(buf.toString()).toString());
        this._writer.flush();
      }
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
  }

  protected void cleanupLogFiles(File dir)
  {
    if (dir == null)
      return;
    // list returns null when dir is not a readable directory, and then nothing is deleted.
    String[] fileList = dir.list();
    if (fileList == null)
      return;
    for (int i = 0; i < fileList.length; i++)
    {
      File path = new File(dir, fileList[i]);
      String name = path.getName();
      // Deletes every file with the log prefix and suffix, including logs from other managers that
      // share the directory. The result of each delete is ignored.
      if ((name.startsWith("IndexManager.")) && (name.endsWith(".log")))
        path.delete();
    }
  }

  protected void rotateLogFile()
  {
    // Rotation needs both the current file and its directory, so logs in the default temp location
    // without the removal option never rotate.
    if ((this._logFile == null) || (this._logDir == null))
      return;
    if (this._writer != null)
      try
      {
        // Flushing first makes length() include buffered text. A flush failure drops the writer,
        // which stops file logging and rotation.
        this._writer.flush();
      }
      catch (IOException ioe)
      {
        this._writer = null;
      }
    int maxSize = this._params.GetMaxLogFileSize();
    // Rotates only when the limit is positive and the file is strictly larger than it. For
    // example, with a limit of 1048576, a file of 1048600 bytes rotates and one of exactly 1048576
    // does not.
    if ((maxSize <= 0) || (this._logFile.length() <= maxSize) || (this._writer == null))
      return;
    try
    {
      BufferedWriter oldWriter = this._writer;
      // The new file goes in the same directory and the old file is kept.
      this._logFile = File.createTempFile("IndexManager.", ".log", this._logDir);
      BufferedWriter newWriter = new BufferedWriter(new FileWriter(this._logFile));
      newWriter.write(new StringBuffer().append(new Date().toString()).append(" : BEGINNING INDEX MANAGER LOG FILE").toString());
      newWriter.newLine();
      newWriter.flush();
      // The new writer is installed before the old one is closed, so later messages go to the new
      // file. The old file ends with a closing line.
      this._writer = newWriter;
      oldWriter.flush();
      oldWriter.write("CLOSING LOG FILE, MAX FILE SIZE REACHED");
      oldWriter.newLine();
      oldWriter.close();
    }
    catch (IOException ioe)
    {
      // On failure the writer is dropped, and _logFile may already name the new, partly written
      // file.
      this._writer = null;
    }
  }

  protected ISearchConnection getConnection()
    throws OpenSearchIOException
  {
    // A connection is obtained on each call from the factory for the configured host and port.
    ISearchConnection con = this._searchService.GetSingleHostConFactory(this._params.GetHostName(), this._params.GetPortNumber()).GetConnection();

    return con;
  }

  protected ISearchIndexRequest getIndexRequest()
    throws OpenSearchIOException, OpenSearchRequestException
  {
    ISearchConnection con = getConnection();
    // Each call opens a new connection and request, and the caller must Free the request, as
    // BulkDelete does.
    ISearchIndexRequest ir = this._searchService.CreateIndexRequest(con);
    return ir;
  }

  /**
   * Value holder for one queued action. For bulk deletes the id and doc maker key are null, and
   * data holds the field value to match.
   */
  public static class Entry
    implements ISearchIndexManagerEntry
  {
    protected String _id;
    protected String _type;
    protected OpenSearchIndexAction _action;
    protected String _fieldName = null;
    protected String _languageCode = null;

    protected String _data;
    protected String _docMakerKey = null;

    public Entry(String id, String type, OpenSearchIndexAction action, String data)
    {
      // Leaves the field name, language and doc maker key null, as plain index actions need none
      // of them.
      this(id, type, action, null, null, data, null);
    }

    public Entry(String id, String type, OpenSearchIndexAction action, String data, String docMakerKey)
    {
      this(id, type, action, null, null, data, docMakerKey);
    }

    /**
     * Argument order is id, type, action, field name, language, data, doc maker key. Bulk delete
     * callers pass the field value in the data position.
     */
    public Entry(String id, String type, OpenSearchIndexAction action, String fieldName, String languageCode, String data, String docMakerKey)
    {
      this._id = id;
      this._type = type;
      this._action = action;
      this._fieldName = fieldName;
      this._languageCode = languageCode;
      this._data = data;
      this._docMakerKey = docMakerKey;
    }

    public String GetId()
    {
      return this._id;
    }

    public String GetType()
    {
      return this._type;
    }

    public OpenSearchIndexAction GetAction()
    {
      return this._action;
    }

    public String GetFieldName()
    {
      return this._fieldName;
    }

    public String GetLanguageCode()
    {
      return this._languageCode;
    }

    public String GetData()
    {
      return this._data;
    }

    public String GetDocMakerKey()
    {
      return this._docMakerKey;
    }
  }

  /**
   * Sums the counts of several DeleteByQuery responses so BulkDelete can report totals for all its
   * rounds.
   */
  public static class CompoundIndexResponse
    implements ISearchIndexResponse
  {
    private String _requestType;
    private int _numDocs;
    private int _numTermsAdded;
    private int _numDocsReplaced;

    public CompoundIndexResponse(String requestType)
    {
      this._requestType = requestType;
    }

    /**
     * Does nothing, because this object holds only counters and no server resources.
     */
    public void Free()
    {
    }

    public void AddToNumDocuments(int num)
    {
      this._numDocs += num;
    }

    public void AddToTermsAdded(int num)
    {
      this._numTermsAdded += num;
    }

    public void AddToDocsReplaced(int num)
    {
      this._numDocsReplaced += num;
    }

    public String GetRequestType()
    {
      return this._requestType;
    }

    public int GetNumDocuments()
    {
      return this._numDocs;
    }

    public int GetNumTermsAdded()
    {
      return this._numTermsAdded;
    }

    public int GetNumDocsReplaced()
    {
      return this._numDocsReplaced;
    }
  }

  /**
   * Turns parallel lists of field names and Float weights into arrays for registering a query
   * field alias.
   */
  public static class AliasDefinition
  {
    private String _name;
    private String[] _fieldNames;
    private float[] _fieldWeights;

    public AliasDefinition(String name, IXPList fieldNames, IXPList fieldWeights)
    {
      if ((name == null) || (name.length() == 0))
      {
        throw new XPIllegalArgumentException("Invalid field alias definition contains no alias name.");
      }
      if (fieldNames == null)
      {
        throw new XPIllegalArgumentException("Invalid field alias definition: null field name list");
      }
      if (fieldWeights == null)
      {
        throw new XPIllegalArgumentException("Invalid field alias definition: null field weight list");
      }
      // The list sizes must match, which is why the weight enumerator below never runs out before
      // the name enumerator.
      if (fieldNames.GetSize() != fieldWeights.GetSize())
      {
        throw new XPIllegalArgumentException(new StringBuffer().append("Invalid field alias definition contains ").append(fieldNames.GetSize()).append(" field names and ").append(fieldWeights.GetSize()).append(" weights.").toString());
      }

      this._name = name;
      this._fieldNames = new String[fieldNames.GetSize()];
      this._fieldWeights = new float[fieldWeights.GetSize()];

      IXPEnumerator eNames = fieldNames.GetEnumerator();
      IXPEnumerator eWeights = fieldWeights.GetEnumerator();

      int i = 0;
      while (eNames.MoveNext())
      {
        this._fieldNames[i] = ((String)eNames.GetCurrent());

        eWeights.MoveNext();
        // Each weight element must be a Float object, otherwise the cast throws
        // ClassCastException.
        this._fieldWeights[i] = ((Float)eWeights.GetCurrent()).floatValue();

        i++;
      }
    }

    public String getName()
    {
      return this._name;
    }

    public String[] getFieldNames()
    {
      return this._fieldNames;
    }

    public float[] getFieldWeights()
    {
      return this._fieldWeights;
    }
  }
}
