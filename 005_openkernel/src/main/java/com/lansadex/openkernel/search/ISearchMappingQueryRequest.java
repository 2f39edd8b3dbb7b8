/*
 * Contract for listing mappings. Setters take lower and upper result bounds, a server timeout and
 * a custom-only flag. The ListMappings and ListBestBetMappingsByTarget overloads each return an
 * ISearchQueryResponse. Every list call declares the same four exceptions: I/O, syntax, request
 * and doc format. Results therefore arrive in the same response type as an ordinary query and are
 * read through its doc set.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchDocFormatException;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;

public abstract interface ISearchMappingQueryRequest
{
  public abstract void Free();
  
  /**
   * The bounds are set through two separate int setters.
   */
  public abstract void SetResultLowerBound(int lowerBound);
  
  public abstract void SetResultUpperBound(int upperBound);
  
  public abstract void SetServerTimeout(int timeout);
  
  /**
   * Takes no argument and has no matching clear method in this interface.
   */
  public abstract void SetCustomOnly();
  
  /**
   * The overloads grow by appending parameters in a fixed order: mapping type, then key, value and
   * scope. A scope therefore cannot be given without also giving a key and a value.
   */
  public abstract ISearchQueryResponse ListMappings(String mappingType)
    throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException;
  
  public abstract ISearchQueryResponse ListMappings(String mappingType, String key)
    throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException;
  
  public abstract ISearchQueryResponse ListMappings(String mappingType, String key, String value)
    throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException;
  
  public abstract ISearchQueryResponse ListMappings(String mappingType, String key, String value, String scope)
    throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException;
  
  /**
   * These follow the same pattern with a target in the key's place, from two arguments up to four.
   */
  public abstract ISearchQueryResponse ListBestBetMappingsByTarget(String mappingType, String target)
    throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException;
  
  public abstract ISearchQueryResponse ListBestBetMappingsByTarget(String mappingType, String target, String value)
    throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException;
  
  public abstract ISearchQueryResponse ListBestBetMappingsByTarget(String mappingType, String target, String value, String scope)
    throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException;
}
