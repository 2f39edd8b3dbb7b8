/*
 * Mirrors a native document set and caches the Java PRFDoc wrappers it hands out in _childMap,
 * keyed by PRFDocKey. Add, Remove and Clear free the matching cached wrappers around their changes
 * to the native set. Get fills the cache lazily, so repeated lookups of one key return the same
 * wrapper. Contains, Size, GetScore and enumeration go straight to native code and bypass the
 * cache.
 */
package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPEnumerator;
import com.lansadex.openfoundation.util.XPIndexOutOfBoundsException;
import com.lansadex.openkernel.search.ISearchDoc;
import com.lansadex.openkernel.search.ISearchDocSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A Peer class wrapping an OpenSearchDocSet.
 * Documents handed out by this set are cached by their key and
 * freed together with the set.
 */
public class PRFDocSet extends PRFPeer implements ISearchDocSet {
  
  protected Map _childMap = new HashMap();
  
  static {
    initIDs();
  }
  private static native void initIDs();  
 
  private native static long createPeer();
  
  public PRFDocSet() {
    super(createPeer());
  }
  
  protected PRFDocSet(long peerptr) {
    super(peerptr);
  }
  
  /**
   * Replaces any entry with an equal key. The replaced document is not freed here, which is why
   * Add calls freeChild first.
   */
  protected void addChild(PRFDoc doc){
     PRFDocKey key = doc.GetKey();
     _childMap.put(key, doc);
  }  

  /**
   * The lookup relies on PRFDocKey's native equals and hash. A key with no cached document leaves
   * the map untouched.
   */
  protected void freeChild(String docId, String docType){
    PRFDocKey key = new PRFDocKey(docId,docType);
    PRFDoc doc = (PRFDoc)_childMap.get(key);
    if (doc != null) {
      doc.Free();
      _childMap.remove(key);
    }
  }  
  
  /**
   * Free the cached child documents.
   */
  protected void freeChildren() {
    Iterator iter = _childMap.values().iterator();
    
    while (iter.hasNext()){
      PRFDoc doc = (PRFDoc)iter.next();
      doc.Free();
    }
    // The map is cleared after the loop rather than by removing entries inside it, which would
    // break the iteration.
    _childMap.clear();
  }
  
  /** @see com.lansadex.openkernel.impl.search.core.PRFPeer#nativeFree **/
  protected synchronized native void nativeFree();
  
  protected native PRFDoc nativeAdd(String docId, String docType);
  public ISearchDoc Add(String docId, String docType){
    PRFDoc doc = nativeAdd(docId,docType);
    // This runs after nativeAdd and before addChild. In the other order, freeChild would find and
    // free the document just added.
    freeChild(docId,docType);//need to make sure we free previous instances
    addChild(doc);
    return doc;
  }  

  protected native boolean nativeRemove(String docId, String docType);
  public boolean Remove(String docId, String docType){
    // The cached wrapper is freed even when nativeRemove then returns false.
    freeChild(docId,docType);
    return nativeRemove(docId,docType);
  }

  protected native void nativeClear();
  public void Clear(){
    // Java-side wrappers are freed before the native set is emptied.
    freeChildren();
    nativeClear();
  }

  /** @see com.lansadex.openkernel.search.ISearchDocSet#Contains(String, String) */
  public native boolean Contains(String docId, String docType);
  
  protected native PRFDocSetIterator iterator();
  
  /** @see com.lansadex.openkernel.search.ISearchDocSet#GetEnumerator() */
  public IXPEnumerator GetEnumerator() {
    return new XPEnumerator(iterator());
  }
    
  /** @see com.lansadex.openkernel.search.ISearchDocSet#Size() */
  public native int Size();
  
  protected native PRFDoc nativeGet(PRFDocKey key) throws XPIndexOutOfBoundsException;
  
  
  /**
   * On a cache miss the native result is stored under the caller's key. If nativeGet throws,
   * nothing is cached.
   */
  public ISearchDoc Get(PRFDocKey key) throws XPIndexOutOfBoundsException {
    PRFDoc doc = (PRFDoc)_childMap.get(key);
    if (doc != null) {
        return doc;
    }else {
        doc = nativeGet(key);
        _childMap.put(key,doc);
        return doc;
    }
  }

  public ISearchDoc Get(String docId, String docType) throws XPIndexOutOfBoundsException {
      PRFDocKey key = new PRFDocKey(docId, docType);
      return Get(key);
  }

  /** @see com.lansadex.openkernel.search.ISearchDocSet#GetScore(String, String) */
  public native float GetScore(String docId, String docType)
    throws XPIndexOutOfBoundsException;

}
