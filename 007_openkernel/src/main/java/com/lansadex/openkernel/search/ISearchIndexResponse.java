/*
 * Read-only result of an index request: its request type as a string, plus int counts of
 * documents, terms added and documents replaced.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchIndexResponse
{
    public abstract void Free();

    public abstract String GetRequestType();

    public abstract int GetNumDocuments();

    public abstract int GetNumTermsAdded();

    public abstract int GetNumDocsReplaced();
}
