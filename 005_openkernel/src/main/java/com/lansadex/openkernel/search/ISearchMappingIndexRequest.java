/*
 * Contract for defining and deleting mappings from an ISearchMappingDocSet. Each call returns an
 * ISearchIndexResponse. An int wait time can be set and read back, and Free releases the request.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;

public abstract interface ISearchMappingIndexRequest
{
  public abstract void Free();
  
  public abstract ISearchIndexResponse Define(ISearchMappingDocSet docSet)
    throws OpenSearchIOException, OpenSearchRequestException;
  
  /**
   * Beyond the I/O and request exceptions that Define declares, Delete adds tokenizer and
   * illegal-argument exceptions, so a caller of Delete handles four exception types.
   */
  public abstract ISearchIndexResponse Delete(ISearchMappingDocSet docSet)
    throws OpenSearchIOException, OpenSearchRequestException, OpenSearchTokenizerException, XPIllegalArgumentException;
  
  /**
   * The wait time is a plain int paired with GetTimeToWaitUntilCompleted.
   */
  public abstract void SetTimeToWaitUntilCompleted(int timeToWait);
  
  public abstract int GetTimeToWaitUntilCompleted();
}
