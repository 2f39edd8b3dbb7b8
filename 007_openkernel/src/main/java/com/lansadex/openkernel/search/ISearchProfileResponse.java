/*
 * Result offering an int total and a per-document match test by id, type and tag index.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchProfileResponse
{
    public abstract void Free();

    public abstract int GetTotal();

    public abstract boolean MatchedQuery(String docId, String docType, int tagIndex);
}
