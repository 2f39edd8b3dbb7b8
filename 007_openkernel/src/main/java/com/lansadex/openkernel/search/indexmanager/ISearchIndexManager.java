/*
 * Declares an index manager that queues add, update, delete and bulk-delete actions, and also runs
 * searches, liveness checks, status queries and bulk deletes against the search server. Doc makers
 * are registered under a string key with AddDocMaker. Each Enqueue call names such a key, tying
 * the queued entry to a maker added under it. Failed entries can be routed to a store set with
 * SetFailureStore, counted, and retried with RetryFailures. Request and result totals are read
 * through GetCounters.
 */
package com.lansadex.openkernel.search.indexmanager;

import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.exceptions.OpenSearchUnknownTypeException;
import com.lansadex.openkernel.search.ISearchAnalysis;
import com.lansadex.openkernel.search.ISearchIndexResponse;
import com.lansadex.openkernel.search.ISearchQueryResponse;
import com.lansadex.openkernel.search.ISearchStatusResponse;

public interface ISearchIndexManager {
   void SetFailureStore(ISearchFailureStore failureStore);

   void AddDocMaker(String docMakerKey, ISearchDocMaker docMaker);

   /**
    * Same as the next overload but without a data string; both declare
    * OpenSearchUnknownTypeException for the type argument.
    */
   void Enqueue(String id, String type, OpenSearchIndexAction action, String docMakerKey) throws OpenSearchUnknownTypeException;

   void Enqueue(String id, String type, OpenSearchIndexAction action, String docMakerKey, String data) throws OpenSearchUnknownTypeException;

   /**
    * Queues a delete selected by field name, language and data rather than by document id. Unlike
    * Enqueue, it declares no checked exception.
    */
   void EnqueueBulkDelete(String type, String fieldName, String languageCode, String data);

   /**
    * The queue size and RetryFailures results are long, while GetNumFailedEntries is an int.
    */
   long GetActionQueueSize();

   void EmptyRequestQueue();

   int GetNumFailedEntries();

   long RetryFailures();

   /**
    * Constrains a query by a single docType. The overload below uses lists of field names and
    * values instead. Paging is startIndex plus maxResults. OpenSearchIndexManagerConstants in this
    * package defines SEARCHBOX_QUERY as 0 and FALLBACK_QUERY as 1 as int query modes.
    */
   ISearchQueryResponse ConstrainedSearch(String queryString, String constraintQuery, String languageCode, String docType, int queryMode, IXPList returnFields, int startIndex, int maxResults, IXPList sortFields) throws OpenSearchTokenizerException, OpenSearchRequestException, OpenSearchSyntaxException, OpenSearchIOException;

   ISearchQueryResponse ConstrainedSearch(String queryString, IXPList fieldNames, IXPList fieldValues, String constraintQuery, String languageCode, int queryMode, IXPList returnFields, int startIndex, int maxResults, IXPList sortFields) throws OpenSearchTokenizerException, OpenSearchRequestException, OpenSearchSyntaxException, OpenSearchIOException;

   /**
    * Takes the same parameters as the matching ConstrainedSearch overload, plus a trailing
    * ISearchAnalysis argument.
    */
   ISearchQueryResponse ConstrainedSearchWithAnalysis(String queryString, String constraintQuery, String languageCode, String docType, int queryMode, IXPList returnFields, int startIndex, int maxResults, IXPList sortFields, ISearchAnalysis analysis) throws OpenSearchTokenizerException, OpenSearchRequestException, OpenSearchSyntaxException, OpenSearchIOException;

   ISearchQueryResponse ConstrainedSearchWithAnalysis(String queryString, IXPList fieldNames, IXPList fieldValues, String constraintQuery, String languageCode, int queryMode, IXPList returnFields, int startIndex, int maxResults, IXPList sortFields, ISearchAnalysis analysis) throws OpenSearchTokenizerException, OpenSearchRequestException, OpenSearchSyntaxException, OpenSearchIOException;

   /**
    * Starts from a document id instead of a query string and takes neither queryMode nor docType.
    */
   ISearchQueryResponse ConstrainedMoreLikeThis(String docId, String constraintQuery, String languageCode, IXPList returnFields, int startIndex, int maxResults, IXPList sortFields) throws OpenSearchTokenizerException, OpenSearchRequestException, OpenSearchSyntaxException, OpenSearchIOException;

   boolean IsSearchPingable();

   boolean IsSearchUp();

   /**
    * The uncached form is named apart from IsSearchUp; OpenSearchIndexManagerParameters carries a
    * pingCacheInterval defaulting to 60000.
    */
   boolean IsSearchUpUncached();

   /**
    * Returns the same ISearchStatusResponse type that ISearchStatusRequest.Execute produces.
    */
   ISearchStatusResponse GetServerStatus() throws OpenSearchRequestException, OpenSearchIOException;

   /**
    * Takes the same arguments as EnqueueBulkDelete, but returns an ISearchIndexResponse and
    * declares the search exceptions.
    */
   ISearchIndexResponse BulkDelete(String type, String fieldName, String languageCode, String data) throws OpenSearchTokenizerException, OpenSearchRequestException, OpenSearchSyntaxException, OpenSearchIOException;

   ISearchIndexCounters GetCounters();

   void Log(String message);
}
