package com.lansadex.openfoundation.util;

/** Thrown to indicate that a string could not be parsed.
  */
public class XPParseException extends XPException
{
	public XPParseException() 
	{
		super();
	}
	
	public XPParseException(String message) 
	{
		super(message);
	}
	
	public XPParseException(Throwable e) 
	{
		super(e);
	}
	
	public XPParseException(String message, Throwable e) 
	{
		super(message, e);
	}
}
