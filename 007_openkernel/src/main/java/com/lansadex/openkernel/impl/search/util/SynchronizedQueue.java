package com.lansadex.openkernel.impl.search.util;

/**Description: An interface for a FIFO queue that has blocking functionality.  This interface is essentially 
 * the same <code>Queue</code> interface but with more blocking dequeue operations!
 * Implementations of this interface must be thread-safe.  ie: API functions of the interface are
 * not allowed to be interrupted.
 */
public interface SynchronizedQueue extends Queue
{

/**
     * Get the object at the head of the queue.
     * The element is removed from the queue.  If the queue
     * is empty, the call will block and wait forever until something
     * is placed on the queue.
     * @return The object at the front of the queue.
     */
    public Object dequeue() throws QueueException;

    /**
     * Get the object at the head of the queue.
     * The element is removed from the queue.  If the queue
     * is empty, the call will block and wait for up to the specified timeout period
     * for something to be places on the queue.
     * @param timeout The amount of time to wait for something to be enqueued.
     *                A value of 0 means to wait forever for something to be enqueued.  A
     *                negative timeout means don't wait.
     * @return The object at the front of the queue.  If nothing was enqueued within
     * the timeout period, this method will return null.
     */
    public Object dequeue( long timeout ) throws QueueException;
    
    /**
     * Get the object at the head of the queue.
     * The element is removed from the queue.  If the queue
     * is empty, a null object is returned immediately.
     * @return The currently enqueued object at the front of the queue.
     */
    public Object dequeueIfAvailable()
      throws QueueException;


    /**
     * Test if the queue is empty
     * @return true if the queue is empty, false if not.
     */
    public boolean isEmpty();

    /**
     * Return the number of elements currently on the queue.
     * @return The nubmer of elements on the queue.
     * @throws UnsupportedOperationException if the size is not supported
     */
    public long size()
      throws UnsupportedOperationException;
    
    /**
     * Empty all elements from the queue.
     * @throws QueueException if the queue encounters an error
     */
    public void empty() throws QueueException;


}
