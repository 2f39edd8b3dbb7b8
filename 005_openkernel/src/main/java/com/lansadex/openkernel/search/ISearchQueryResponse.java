/*
 * The result of an executed query. It gives the document set, counts (total, matches, first and
 * last), flags for timeout, expansion limit and partial results, duration, and per-analysis
 * groups. Documents printed in a group, or in no group, are handed out through IXPEnumerator, and
 * each has a matching count method.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openfoundation.util.IXPEnumerator;

public abstract interface ISearchQueryResponse
{
  public abstract void Free();
  
  public abstract ISearchDocSet GetDocSet();
  
  public abstract int GetTotal();
  
  public abstract int GetMatches();
  
  public abstract int GetFirst();
  
  public abstract int GetLast();
  
  public abstract boolean QueryTimedOut();
  
  public abstract boolean MaxExpansionsExceeded();
  
  public abstract float GetDuration();
  
  public abstract String GetClient();
  
  public abstract int GetSteps();
  
  public abstract ISearchAnalysisGroup[] GetAnalysisResults(ISearchAnalysis analysis);
  
  /**
   * Returns a String rather than a number type, so the value must be parsed before any arithmetic.
   */
  public abstract String GetNumUncategorizedForAnalysis(ISearchAnalysis analysis);
  
  public abstract boolean AnalysisIsPartial(ISearchAnalysis analysis);
  
  /**
   * The count and the enumerator are separate calls for the same group.
   */
  public abstract int GetNumPrintedDocsInGroup(ISearchAnalysisGroup group);
  
  public abstract IXPEnumerator GetPrintedDocsInGroup(ISearchAnalysisGroup group);
  
  public abstract int GetNumPrintedDocsNotInAnyGroup();
  
  public abstract IXPEnumerator GetPrintedDocsNotInAnyGroup();
  
  /**
   * Looked up per ISearchDoc.
   */
  public abstract ISearchKWICSet GetKWICSet(ISearchDoc doc);
  
  public abstract ISearchSpellingCorrection[] GetSpellingCorrections();
  
  public abstract boolean QueryIsPartial();
}
