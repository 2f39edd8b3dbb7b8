/*
 * Declares storage for index-manager entries that failed, with ways to list them and to count
 * them.
 */
package com.lansadex.openkernel.search.indexmanager;

import com.lansadex.openfoundation.util.IXPList;

public interface ISearchFailureStore {
   void RecordFailedEntry(ISearchIndexManagerEntry entry);

   IXPList GetFailedEntries();

   int GetNumFailedEntries();
}
