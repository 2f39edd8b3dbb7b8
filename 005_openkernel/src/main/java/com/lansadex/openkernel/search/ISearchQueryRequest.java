/*
 * Contract for building and running a query. Setters take result fields, bounds, a per-field term
 * limit, KWIC display, analyses, log key-value pairs, a server timeout and field aliases. Execute
 * returns an ISearchQueryResponse or throws an I/O, syntax or request exception.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;

public abstract interface ISearchQueryRequest
{
  public abstract void Free();
  
  public abstract void AddResultField(String fieldName);
  
  public abstract ISearchQueryResponse Execute()
    throws OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException;
  
  public abstract void SetResultLowerBound(int lowerBound);
  
  public abstract void SetResultUpperBound(int upperBound);
  
  public abstract void SetMaxTermsPerField(int maxTerms);
  
  public abstract void ShowKWICs();
  
  /**
   * The overload with an int count; the no-argument form passes no count.
   */
  public abstract void ShowKWICs(int count);
  
  public abstract void AddAnalysis(ISearchAnalysis analysis);
  
  /**
   * Log entries are key-value strings, and ClearLogInfo is the matching reset.
   */
  public abstract void AddLogInfo(String key, String value);
  
  public abstract void ClearLogInfo();
  
  public abstract void SetServerTimeout(int timeout);
  
  public abstract void SetFieldAlias(String alias);
  
  public abstract void AddFieldAliasEntry(String fieldName, float weight);
  
  /**
   * Besides the field and the direction, takes a language and an int length.
   */
  public abstract void SetLexicographicalOrderBy(String fieldName, String language, int length, boolean ascending);
}
