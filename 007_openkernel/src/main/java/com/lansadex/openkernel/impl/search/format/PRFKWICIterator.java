/*
 * Wraps a native iterator over keyword-in-context hits as a Java Iterator. Each hit comes from the
 * native side through nativeNext, and next() attaches every non-null hit to this peer as a child
 * before returning it. Removal is not supported.
 */
package com.lansadex.openkernel.impl.search.format;

import com.lansadex.openfoundation.util.XPIndexOutOfBoundsException;
import com.lansadex.openfoundation.util.XPUnsupportedOperationException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;

import java.util.ArrayList;
import java.util.Iterator;

public final class PRFKWICIterator extends PRFPeer implements Iterator {
  protected int idx = 0;

  static {
    initIDs();
  }
  private native static void initIDs();
  protected PRFKWICIterator(long peer) {
    super(peer);
    // Gives this peer an empty children list when it is built, before next() ever calls addChild.
    children = new ArrayList();
  }

  public synchronized native void nativeFree();
  
  public native boolean hasNext();
  /**
   * Returns whatever nativeNext yields, which may be null, and records only non-null hits with
   * addChild.
   */
  public Object next() throws XPIndexOutOfBoundsException {
    PRFKWIC next = nativeNext();

    if(next != null) {
      addChild(next);
    }

    return next;
  }
  protected native PRFKWIC nativeNext() throws XPIndexOutOfBoundsException;

  public void remove() throws XPUnsupportedOperationException {
    // Always throws, whatever the iterator's state.
    throw new XPUnsupportedOperationException("DocSet Iterator does not support remove()");
  }
}
