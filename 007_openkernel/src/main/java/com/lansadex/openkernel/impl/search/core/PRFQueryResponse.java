/*
 * Wraps a native query response and caches the Java objects it produces: the document set, one
 * KWIC set per document, the analysis groups per analysis, and the spelling corrections. Each
 * cached getter calls native code only while its cache entry is null, then returns the stored
 * object, so repeated calls share one wrapper. freeChildren releases every cached native child and
 * resets the caches, after which the getters fetch again. Counts, timing flags and the
 * printed-document enumerators are not cached and go to native code on each call.
 */
package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPEnumerator;
import com.lansadex.openkernel.impl.search.format.PRFKWICSet;
import com.lansadex.openkernel.search.ISearchAnalysis;
import com.lansadex.openkernel.search.ISearchAnalysisGroup;
import com.lansadex.openkernel.search.ISearchDoc;
import com.lansadex.openkernel.search.ISearchDocSet;
import com.lansadex.openkernel.search.ISearchKWICSet;
import com.lansadex.openkernel.search.ISearchQueryResponse;
import com.lansadex.openkernel.search.ISearchSpellingCorrection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Peer class for a OpenSearchQueryResponse
 */
public final class PRFQueryResponse extends PRFPeer 
                                    implements ISearchQueryResponse { 

  /**
   * Null until GetDocSet first runs, and null again after freeChildren.
   */
  protected PRFDocSet _docset = null;
  /**
   * Keyed by the document object passed to GetKWICSet, so lookups use that object's equals and
   * hashCode.
   */
  protected Map _kwicMap = new HashMap();
  /**
   * Maps each analysis to the group array returned for it.
   */
  protected Map _analysisMap = new HashMap();
  /**
   * Null until GetSpellingCorrections fills it. The stored array itself is returned to callers.
   */
  protected ISearchSpellingCorrection[] _corrections = null;

  static {
    initIDs();
  }
  private static native void initIDs();  
  
  /**
   * Construct a peer interface for the given response object.
   * @param peerptr the native peer handle for the object.
   */  
  protected PRFQueryResponse(long peerptr) {
    super(peerptr);
  }  
  
  /**
   * Every cached KWIC set, analysis group and correction is cast to PRFPeer and freed. An object
   * that is not a PRFPeer throws ClassCastException and stops the release part way.
   */
  protected void freeChildren() {
    Iterator iter = _kwicMap.values().iterator();
    PRFPeer child = null;

    while (iter.hasNext()) {
      child = (PRFPeer) iter.next();
      child.Free();
    }
    // Each map is cleared only after its loop ends, so its iterator is never invalidated.
    _kwicMap.clear();

    iter = _analysisMap.values().iterator();
    ISearchAnalysisGroup[] groups = null;
    
    while (iter.hasNext()) {
      groups = (ISearchAnalysisGroup[]) iter.next();
      
      for (int i=0; i < groups.length; i++) {
        child = (PRFPeer) groups[i];
        child.Free();
      }
    }
    _analysisMap.clear();
    
    if (_corrections != null) {
      for (int i=0; i < _corrections.length; i++) {
        child = (PRFPeer) _corrections[i];
        child.Free();
      }
      // Resetting to null lets GetSpellingCorrections fetch a new array later.
      _corrections = null;
    }
    // The doc set is freed last, after the KWIC sets, analysis groups and corrections.
    if (_docset != null) {
      _docset.Free();
      _docset = null;
    }
  }
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetDocSet */
  public ISearchDocSet GetDocSet() {
    // For example, a first call with _docset null makes one native call, and a second call returns
    // the same PRFDocSet with no native call.
    if (_docset == null) {
      _docset = nativeGetDocSet();
    }
    return _docset;
  }  
  protected native PRFDocSet nativeGetDocSet();
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetKWICSet(ISearchDoc) */
  public ISearchKWICSet GetKWICSet(ISearchDoc doc){
    PRFKWICSet kwicset = (PRFKWICSet)_kwicMap.get(doc);
    // A null native result is stored but still counts as a miss, so the next call asks native code
    // again.
    if (kwicset == null){
      kwicset = nativeGetKWICSet(doc);
      _kwicMap.put(doc,kwicset);
    }
    return kwicset;
  }
  protected native PRFKWICSet nativeGetKWICSet(ISearchDoc doc);
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetAnalysisResults(ISearchAnalysis) */
  public ISearchAnalysisGroup[] GetAnalysisResults(ISearchAnalysis analysis) {
    ISearchAnalysisGroup[] groups = 
      (ISearchAnalysisGroup[])_analysisMap.get(analysis);
    // Each analysis is fetched from native code once; a later call with an equal analysis returns
    // the same array.
    if (groups == null) {
      groups = nativeGetAnalysisResults(analysis);
      _analysisMap.put(analysis,groups);
    }
    return groups;
  }
  protected native ISearchAnalysisGroup[] nativeGetAnalysisResults(ISearchAnalysis analysis);
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetNumUncategorizedForAnalysis(ISearchAnalysis) */
  public native String GetNumUncategorizedForAnalysis(ISearchAnalysis analysis);
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetNumPrintedDocsInGroup(ISearchAnalysisGroup) */
  public native int GetNumPrintedDocsInGroup(ISearchAnalysisGroup analysisGroup);
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetNumPrintedDocsNotInAnyGroup() */
  public native int GetNumPrintedDocsNotInAnyGroup();  
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetSpellingCorrections() */
  public ISearchSpellingCorrection[] GetSpellingCorrections() {
    if (_corrections == null) {
      _corrections = nativeGetSpellingCorrections();
    }
    return _corrections;
  }
  protected native ISearchSpellingCorrection[] nativeGetSpellingCorrections();  
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetTotal() */
  public native int GetTotal();
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetMatches() */
  public native int GetMatches();
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetFirst() */
  public native int GetFirst();
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetLast() */
  public native int GetLast();
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#QueryTimedOut() */
  public native boolean QueryTimedOut();
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#MaxExpansionsExceeded() */
  public native boolean MaxExpansionsExceeded();
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetDuration() */
  public native float GetDuration();
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetClient() */
  public native String GetClient();
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetSteps() */
  public native int GetSteps();
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetPrintedDocsInGroup(ISearchAnalysisGroup)  */
  public IXPEnumerator GetPrintedDocsInGroup(
                           ISearchAnalysisGroup group){
    // Each call wraps the iterator from a separate native call; nothing is cached.
    return new XPEnumerator(nativeGetPrintedDocsInGroup(group));
  }
  protected native Iterator nativeGetPrintedDocsInGroup(
                              ISearchAnalysisGroup group);
  
  /** @see com.lansadex.openkernel.search.ISearchQueryResponse#GetPrintedDocsNotInAnyGroup()  */
  public IXPEnumerator GetPrintedDocsNotInAnyGroup(){
    return new XPEnumerator(nativeGetPrintedDocsNotInAnyGroup());
  }  
  protected native Iterator nativeGetPrintedDocsNotInAnyGroup();
  
  /** @see com.lansadex.openkernel.impl.search.core.PRFPeer#nativeFree **/
  public synchronized native void nativeFree();
  
}
