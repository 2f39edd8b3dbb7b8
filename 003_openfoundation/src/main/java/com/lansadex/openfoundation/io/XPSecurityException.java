package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;

/** Thrown to indicate that an access to a file or directory was denied.
  */
public class XPSecurityException extends XPException
{
	public XPSecurityException(String message, Throwable e)
	{
		super(message, e);
	}
}
