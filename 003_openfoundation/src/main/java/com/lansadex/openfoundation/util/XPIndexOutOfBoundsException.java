package com.lansadex.openfoundation.util;

/** Thrown when a program attempts to access a nonexistent index in an object such as a list or string.
  */
public class XPIndexOutOfBoundsException extends XPException
{
	public XPIndexOutOfBoundsException() 
	{
		super();
	}
	
	public XPIndexOutOfBoundsException(String message) 
	{
		super(message);
	}
	
	public XPIndexOutOfBoundsException(Throwable e)
	{
		super(e);
	}
	
	public XPIndexOutOfBoundsException(String message, Throwable e)
	{
		super(message, e);
	}
}
