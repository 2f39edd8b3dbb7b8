package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openfoundation.util.XPIndexOutOfBoundsException;
import com.lansadex.openfoundation.util.XPUnsupportedOperationException;

import java.util.Iterator;

/**
 * Peer class wrapping an OpenSearchDocSet::iterator. This
 * Iterator does not support removal (throws 
 * XPUnsupportedOperationException).
 */
public final class PRFDocSetIterator extends PRFPeer implements Iterator {
  
  private PRFDocSet docset = null;
  
  static {
    initIDs();
  }
  private static native void initIDs();    
  
  /**
   * Create a peer interface for the given iterator.
   * @param peerptr - native peer handle for the iterator.
   * @param jdocset - the doc set being iterated.
   */
  protected PRFDocSetIterator(long peerptr, PRFDocSet jdocset) {
    super(peerptr);
    docset = jdocset;
  }  

  /** @see com.lansadex.openkernel.impl.search.core.PRFPeer#nativeFree **/
  public synchronized native void nativeFree();
  
  /** @see java.util.Iterator#hasNext() */
  public native boolean hasNext();
  
  /** @see java.util.Iterator#next() */
  public native Object next() throws XPIndexOutOfBoundsException;
  
  /** @see java.util.Iterator#remove() */
  public void remove() 
    throws XPUnsupportedOperationException {
  
    throw new XPUnsupportedOperationException(
        "DocSet Iterator does not support remove()");
  }
  
}
