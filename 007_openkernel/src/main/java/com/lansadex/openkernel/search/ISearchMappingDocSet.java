/*
 * Extends ISearchDocSet with adders that create alias, related and best-bet documents from a key
 * and namespace, and parameter documents from a namespace. The alias, related and best-bet adders
 * each have an overload that also takes a language. Every adder, including AddParameterDoc, can
 * throw XPIllegalArgumentException, and each returns the typed document it created.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchDocFormatException;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;

/** A set of documents for updating or querying the index mappings */

public abstract interface ISearchMappingDocSet extends ISearchDocSet
{
    public abstract ISearchAliasDoc AddAliasDoc(String key, String namespace) throws XPIllegalArgumentException;

    public abstract ISearchAliasDoc AddAliasDoc(String key, String namespace, String language)
            throws XPIllegalArgumentException;

    public abstract ISearchRelatedDoc AddRelatedDoc(String key, String namespace) throws XPIllegalArgumentException;

    public abstract ISearchRelatedDoc AddRelatedDoc(String key, String namespace, String language)
            throws XPIllegalArgumentException;

    public abstract ISearchBestBetDoc AddBestBetDoc(String key, String namespace) throws XPIllegalArgumentException;

    public abstract ISearchBestBetDoc AddBestBetDoc(String key, String namespace, String language)
            throws XPIllegalArgumentException;

    /**
     * Unlike the other adders, AddParameterDoc takes an ISearchConnection and also declares IO,
     * syntax, request and doc-format exceptions, so callers need a connection in hand before the
     * call and must handle all of these failures.
     */
    public abstract ISearchParameterDoc AddParameterDoc(String namespace,
                                                        ISearchConnection connection)
        throws XPIllegalArgumentException, OpenSearchIOException,
        OpenSearchSyntaxException, OpenSearchRequestException,
        OpenSearchDocFormatException;

}
