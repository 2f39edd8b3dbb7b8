package com.lansadex.openfoundation.util;

/** Thrown to indicate that a character encoding is not supported.
  */
public class XPUnsupportedEncodingException extends XPException
{
	/**
	 * e is passed on as the cause; message describes the encoding problem.
	 */
	public XPUnsupportedEncodingException(String message, Throwable e)
	{
		super(message, e);
	}
}
