/*
 * XPException subtype whose four constructors pass an optional message and cause to the
 * superclass; XPReflect throws it, with the method name, when no single match exists.
 */
package com.lansadex.openfoundation.reflect;

import com.lansadex.openfoundation.util.XPException;

public class XPNoSuchMethodException extends XPException
{
    public XPNoSuchMethodException()
    {
    }

    public XPNoSuchMethodException(String message)
    {
        super(message);
    }

    public XPNoSuchMethodException(Throwable e)
    {
        super(e);
    }

    public XPNoSuchMethodException(String message, Throwable e)
    {
        super(message, e);
    }
}
