/*
 * The base query contract, extended by ISearchSearchBoxQuery and ISearchFallbackQuery. A query can
 * be rendered as a string, which may throw a syntax exception. It can also be weighted, ordered by
 * a field and given scoring methods, and Free releases it.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;

public abstract interface ISearchQuery
{
  public abstract void Free();
  
  public abstract String GetQueryString()
    throws OpenSearchSyntaxException;
  
  public abstract void SetWeight(float weight);
  
  /**
   * SetScoringMethod takes one int method. The AddScoringMethod overloads select a method either
   * by int code or by field name, with weight, factor and a boolean option appended in that order.
   */
  public abstract void SetScoringMethod(int method);
  
  public abstract void SetOrderBy(String fieldName, boolean ascending);
  
  /**
   * The same as the two-argument form, with a float weight added for the field ordering.
   */
  public abstract void SetOrderBy(String fieldName, boolean ascending, float weight);
  
  public abstract void AddScoringMethod(int method);
  
  public abstract void AddScoringMethod(int method, float weight);
  
  public abstract void AddScoringMethod(int method, float weight, boolean option);
  
  public abstract void AddScoringMethod(String fieldName);
  
  public abstract void AddScoringMethod(String fieldName, float weight);
  
  public abstract void AddScoringMethod(String fieldName, float weight, float factor);
  
  public abstract void AddScoringMethod(String fieldName, float weight, float factor, boolean option);
}
