/*
 * Exception type for format errors; each constructor passes its arguments unchanged to the
 * matching XPException constructor.
 */
package com.lansadex.openfoundation.util;

public class XPFormatException extends XPException
{
	public XPFormatException()
	{
		super();
	}
	
	public XPFormatException(String message)
	{
		super(message);
	}
	
	public XPFormatException(Throwable e)
	{
		super(e);
	}
	
	public XPFormatException(String message, Throwable e)
	{
		super(message, e);
	}
}
