/*
 * Contract for a purge request. Execute returns an ISearchPurgeResponse or throws an I/O or
 * request exception, and Free releases the request.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;

public abstract interface ISearchPurgeRequest
{
  public abstract void Free();
  
  public abstract ISearchPurgeResponse Execute()
    throws OpenSearchIOException, OpenSearchRequestException;
}
