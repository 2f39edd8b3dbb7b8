/*
 * Implements IXPQueue over an unbounded linked blocking queue, so threads that add items and
 * threads that take them can share one instance.
 */
package com.lansadex.openkernel.impl.sharedcache.util;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPEnumerator;
import com.lansadex.openfoundation.util.XPException;

import edu.emory.mathcs.backport.java.util.concurrent.BlockingQueue;
import edu.emory.mathcs.backport.java.util.concurrent.LinkedBlockingQueue;

public class XPQueue implements IXPQueue
{
  private BlockingQueue m_queue = new LinkedBlockingQueue();

  public void Enqueue(Object item) throws XPException
  {
    // With no capacity bound, add never fails for lack of room. A null item throws
    // NullPointerException.
    m_queue.add(item);
  }

  public Object Dequeue()
  {
    // Returns null immediately when the queue is empty instead of waiting for an item.
    return m_queue.poll();
  }

  public boolean IsEmpty()
  {
    return m_queue.isEmpty();
  }

  public int GetSize()
  {
    return m_queue.size();
  }


  public IXPEnumerator GetEnumerator()
  {
    try
    {
      return new XPEnumerator(m_queue.iterator());
    }catch(Exception e)
    {
      throw XPException.GetInstance(e);
    }
  }


  public void Clear()
  {
    m_queue.clear();
  }
}
