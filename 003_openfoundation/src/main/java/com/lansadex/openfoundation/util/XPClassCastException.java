package com.lansadex.openfoundation.util;

/** Thrown to indicate that an object could not be cast to a type.
  */
public class XPClassCastException extends XPException
{
	public XPClassCastException(String message)
	{
		// The message alone describes the failed cast; no cause is attached.
		super(message);
	}
	
	/**
	 * e is passed on as the cause of the failed cast.
	 */
	public XPClassCastException(String message, Throwable e)
	{
		super(message, e);
	}
}
