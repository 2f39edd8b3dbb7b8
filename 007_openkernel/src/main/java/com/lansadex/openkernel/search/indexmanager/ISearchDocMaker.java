/*
 * Declares a callback that populates a search document for a given index action and id, and may
 * throw any exception.
 */
package com.lansadex.openkernel.search.indexmanager;

import com.lansadex.openkernel.search.ISearchDoc;

public interface ISearchDocMaker {
   void PopulateDoc(ISearchDoc doc, OpenSearchIndexAction action, String id) throws Exception;
}
