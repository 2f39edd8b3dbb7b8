/*
 * Declares int counters for indexing: total requests, successful adds, deletes and updates, failed
 * requests and items, and current doc-set size.
 */
package com.lansadex.openkernel.search.indexmanager;

public interface ISearchIndexCounters {
   int GetNumTotalRequests();

   int GetNumSuccessfulAdds();

   int GetNumSuccessfulDeletes();

   int GetNumSuccessfulUpdates();

   int GetNumFailedRequests();

   int GetNumFailedItems();

   int GetCurrentDocSetSize();
}
