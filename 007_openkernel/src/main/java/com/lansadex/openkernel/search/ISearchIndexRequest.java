/*
 * Sends index changes built from an ISearchDocSet and returns an ISearchIndexResponse, or checks a
 * doc set against a profile query and returns an ISearchProfileResponse. The five doc-set
 * operations declare a convert exception, while the query-based ones declare a syntax exception
 * instead. Free is the only member with no checked exception.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchConvertException;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;

public abstract interface ISearchIndexRequest
{
    public abstract void Free();

    public abstract ISearchIndexResponse Add(ISearchDocSet docSet) throws OpenSearchIOException,
            OpenSearchRequestException, OpenSearchConvertException;

    /**
     * Update, UpdateAddAll and UpdateExisting share Add's signature, so the kind of update is
     * chosen by which method is called, not by an argument.
     */
    public abstract ISearchIndexResponse Update(ISearchDocSet docSet) throws OpenSearchIOException,
            OpenSearchRequestException, OpenSearchConvertException;

    public abstract ISearchIndexResponse UpdateAddAll(ISearchDocSet docSet) throws OpenSearchIOException,
            OpenSearchRequestException, OpenSearchConvertException;

    public abstract ISearchIndexResponse UpdateExisting(ISearchDocSet docSet) throws OpenSearchIOException,
            OpenSearchRequestException, OpenSearchConvertException;

    public abstract ISearchIndexResponse Delete(ISearchDocSet docSet) throws OpenSearchIOException,
            OpenSearchRequestException, OpenSearchConvertException;

    /**
     * DeleteByQuery selects documents by query rather than by doc set, so its exceptions swap the
     * convert exception for a syntax exception.
     */
    public abstract ISearchIndexResponse DeleteByQuery(ISearchQuery query) throws OpenSearchIOException,
            OpenSearchRequestException, OpenSearchSyntaxException;

    /**
     * The three profile methods each pair a doc set with an ISearchProfileQuery; the response's
     * MatchedQuery then answers per document id, type and tag index, and the query's GetTagCount
     * gives its count of tags.
     */
    public abstract ISearchProfileResponse ProfileAddAll(ISearchDocSet docSet,
            ISearchProfileQuery profileQuery) throws OpenSearchIOException, OpenSearchRequestException,
            OpenSearchSyntaxException;

    public abstract ISearchProfileResponse ProfileAddMatching(ISearchDocSet docSet,
            ISearchProfileQuery profileQuery) throws OpenSearchIOException, OpenSearchRequestException,
            OpenSearchSyntaxException;

    public abstract ISearchProfileResponse ProfileExisting(ISearchDocSet docSet,
            ISearchProfileQuery profileQuery) throws OpenSearchIOException, OpenSearchRequestException,
            OpenSearchSyntaxException;
}
