/*
 * Contract for a checkpoint request. Create, Restore, Commit, Abort and Status each return an
 * ISearchCheckpointResponse and may throw an I/O or request exception. Free releases the request.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;

public abstract interface ISearchCheckpointRequest
{
  public abstract void Free();
  
  public abstract ISearchCheckpointResponse Create()
    throws OpenSearchIOException, OpenSearchRequestException;
  
  /**
   * An overload of Create that takes one boolean option; the no-argument form passes none.
   */
  public abstract ISearchCheckpointResponse Create(boolean option)
    throws OpenSearchIOException, OpenSearchRequestException;
  
  public abstract ISearchCheckpointResponse Restore()
    throws OpenSearchIOException, OpenSearchRequestException;
  
  /**
   * An overload of Restore that takes an explicit restore path; the no-argument form takes no
   * path.
   */
  public abstract ISearchCheckpointResponse Restore(String restorePath)
    throws OpenSearchIOException, OpenSearchRequestException;
  
  /**
   * The returned response declares its own Free, separate from the Free of this request.
   */
  public abstract ISearchCheckpointResponse Commit()
    throws OpenSearchIOException, OpenSearchRequestException;
  
  public abstract ISearchCheckpointResponse Abort()
    throws OpenSearchIOException, OpenSearchRequestException;
  
  public abstract ISearchCheckpointResponse Status()
    throws OpenSearchIOException, OpenSearchRequestException;
}
