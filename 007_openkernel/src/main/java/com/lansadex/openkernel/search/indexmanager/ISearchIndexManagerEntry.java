/*
 * Declares the fields of one queued index action: id, type, action, field name, language code,
 * data and doc-maker key.
 */
package com.lansadex.openkernel.search.indexmanager;

public interface ISearchIndexManagerEntry {
   String GetId();

   String GetType();

   OpenSearchIndexAction GetAction();

   String GetFieldName();

   String GetLanguageCode();

   String GetData();

   String GetDocMakerKey();
}
