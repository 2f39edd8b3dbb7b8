package com.lansadex.openkernel.impl.search.util;

/**
 * A general queue exception.
 */
public final class QueueException extends Exception
{
    /**
     * Create a default exception.
     */
    public QueueException() { super(); }

    /**
     * Create an exception with an error message.
     * @param msg The error message
     */
    public QueueException(String msg) { super(msg); }

}
