package com.lansadex.openfoundation.util;

/** Thrown when a particular method has not been implemented.
  */
public class XPNotImplementedException extends XPException
{
	public XPNotImplementedException() 
	{
		super();
	}
	
	public XPNotImplementedException(String message) 
	{
		super(message);
	}
	
	public XPNotImplementedException(Throwable e) 
	{
		super(e);
	}
	
	public XPNotImplementedException(String message, Throwable e)
	{
		super(message, e);
	}
	
}
