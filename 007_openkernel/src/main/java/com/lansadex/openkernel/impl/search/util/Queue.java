package com.lansadex.openkernel.impl.search.util;

/**
 * Interface for Queue objects, FIFOs.
 */
public interface Queue
{
    /**
     * Add an object to the end of the queue.
     * @param obj The object to enqueue.
     * @throws QueueException if the queue encounters an error
     */
    public void enqueue( Object obj )
      throws QueueException;

    /**
     * Get the object at the head of the queue.
     * The element is removed from the queue.
     * @return The currently enqueued object at the front of the queue.
     */
    public Object dequeue()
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

}
