/*
 * Extends the search-box query with a fallback strategy passed as a plain int, plus three separate
 * float weights for phrase, near and AND matching.
 */
package com.lansadex.openkernel.search;

public abstract interface ISearchFallbackQuery
  extends ISearchSearchBoxQuery
{
  public abstract void SetFallbackStrategy(int strategy);
  
  public abstract int GetFallbackStrategy();
  
  public abstract void SetPhraseWeight(float weight);
  
  public abstract void SetNearWeight(float weight);
  
  public abstract void SetAndWeight(float weight);
}
