package com.lansadex.openfoundation.util;

/**
 * Exception thrown when a thread is interrupted while it is waiting, sleeping or otherwise occupied.
 *
 * @see XPThread
 */

public class XPThreadInterruptedException extends XPException
{
        /**
         * Contstructs an empty exception
         */
        public XPThreadInterruptedException()
        {
                super();
        }

        /**
         * Contstructs an thread interuppted exception with the given message
         *
         * @param str the message
         */
        public XPThreadInterruptedException(String str)
        {
                super(str);
        }

        /**
     * Wraps an exception in a Thread Interrupted exception type, with an empty exception message.
     *
     * @param throwable the exception to wrap.
     * @see XPException
     */
    public XPThreadInterruptedException(Throwable throwable)
    {
        super(throwable);
    }

    /**
     * Wraps an exception with a description.
     * @param throwable the exception to wrap.
     * @param desc long description of the exception
     * @see XPException
     */
    public XPThreadInterruptedException(String desc, Throwable throwable)
    {
        super(desc, throwable);
    }

}
