/*
 * A request whose Execute returns nothing and signals failure through the declared
 * OpenSearchIOException or OpenSearchRequestException.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;

public abstract interface ISearchPingRequest
{
    public abstract void Free();

    public abstract void Execute() throws OpenSearchIOException, OpenSearchRequestException;
}
