/*
 * XPException subtype whose four constructors pass an optional message and cause unchanged to the
 * superclass; it adds no state or behaviour of its own.
 */
package com.lansadex.openfoundation.reflect;

import com.lansadex.openfoundation.util.XPException;

public class XPIllegalAccessException extends XPException
{
    public XPIllegalAccessException()
    {
    }

    public XPIllegalAccessException(String message)
    {
        super(message);
    }

    public XPIllegalAccessException(Throwable e)
    {
        super(e);
    }

    public XPIllegalAccessException(String message, Throwable e)
    {
        super(message, e);
    }
}
