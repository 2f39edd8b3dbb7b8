/*
 * Declares a first-in, first-out queue of objects with adding, removing, size, enumeration and
 * clearing, implemented by XPQueue.
 */
package com.lansadex.openkernel.impl.sharedcache.util;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPException;

public interface IXPQueue
{
  public abstract void Enqueue(Object item) throws XPException;

  public abstract Object Dequeue();

  public abstract boolean IsEmpty();

  public abstract int GetSize();

  public abstract IXPEnumerator GetEnumerator();

  public abstract void Clear();
}
