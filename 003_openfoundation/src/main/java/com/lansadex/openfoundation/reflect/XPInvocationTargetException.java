/*
 * XPException subtype that passes message and cause to its superclass and also unwraps a
 * reflective invocation failure, so callers reach the exception the invoked method itself threw.
 * GetCauseException takes that unwrapped throwable and runs it through XPException.GetInstance.
 */
package com.lansadex.openfoundation.reflect;

import com.lansadex.openfoundation.util.XPException;

import java.lang.reflect.InvocationTargetException;

public class XPInvocationTargetException extends XPException
{
    public XPInvocationTargetException()
    {
    }

    public XPInvocationTargetException(String message)
    {
        super(message);
    }

    public XPInvocationTargetException(Throwable e)
    {
        super(e);
    }

    public XPInvocationTargetException(String message, Throwable e)
    {
        super(message, e);
    }

    /**
     * Returns Java cause exception.
     * @return Cause exception.
     *
     */
    public XPException GetCauseException()
    {
        return XPException.GetInstance(GetInnerException());
    }

    /**
     * Returns java inner cause exception.
     * @return Cause exception.
     */
    public Throwable GetInnerException()
    {
        Throwable t = super.GetInnerException();

        // A null inner exception is returned as is; otherwise it must be an
        // InvocationTargetException, or the cast below fails.
        if (null != t)
        {
            return ((InvocationTargetException)t).getTargetException();
        }
        return t;
    }
}
