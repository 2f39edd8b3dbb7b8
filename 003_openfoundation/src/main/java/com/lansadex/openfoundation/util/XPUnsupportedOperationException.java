package com.lansadex.openfoundation.util;

/** Thrown to indicate that an operation is not supported.
  */
public class XPUnsupportedOperationException extends XPException
{
	public XPUnsupportedOperationException(String message)
	{
		super(message);
	}
	
	/**
	 * e is passed on as the cause of the refused operation.
	 */
	public XPUnsupportedOperationException(String message, Throwable e)
	{
		super(message, e);
	}
}
