/*
 * Contract for a cluster status request. Execute returns an ISearchClusterStatusResponse or throws
 * an I/O or request exception, and Free releases the request.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;

public abstract interface ISearchClusterStatusRequest
{
  public abstract void Free();
  
  public abstract ISearchClusterStatusResponse Execute()
    throws OpenSearchIOException, OpenSearchRequestException;
}
