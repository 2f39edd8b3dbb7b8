package com.lansadex.openhttp.impl.threadpool;

public interface Channel {

    /**
     * Place item in channel, possibly waiting indefinitely until
     * it can be accepted.
     * @param item the element to be inserted.
     * @exception InterruptedException if interrupted while waiting
     */
    void put(Object item) throws InterruptedException;

    /**
     * Place item in channel, waiting if necessary up to the
     * specified wait time.
     * @param item the element to be inserted.
     * @param msecs the number of milliseconds to wait.
     * @return true if accepted, else false
     * @exception InterruptedException if interrupted while waiting.
     */
    boolean offer(Object item, long msecs) throws InterruptedException;

    /**
     * Return and remove an item from channel, possibly waiting
     * indefinitely until such an item exists.
     * @exception InterruptedException if interrupted while waiting
     * @return some item from the channel
     */
    Object take() throws InterruptedException;

    /**
     * Return and remove an item from channel, waiting
     * if necessary up to the specified wait time if none are yet present.
     * @param msecs the number of milliseconds to wait.
     * @return some item, or null if the channel is empty.
     * @exception InterruptedException if interrupted while waiting
     */
    Object poll(long msecs) throws InterruptedException;

    /**
     * Return, but do not remove object at head of queue, or null if empty.
     * @return the head item, or null if none or the channel is empty.
     */
    Object peek();

}
