package com.lansadex.openfoundation.util;

/** Thrown to indicate that a class could not be found or loaded.
  */
public class XPClassNotFoundException extends XPException
{
	/**
	 * Only the underlying failure e is given; there is no separate message.
	 */
	public XPClassNotFoundException(Throwable e)
	{
		super(e);
	}
	
	public XPClassNotFoundException(String message, Throwable e)
	{
		super(message, e);
	}
}
