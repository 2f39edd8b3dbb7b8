package com.lansadex.openfoundation.util;

/** Thrown when the application is passed an improperly constructed URL.
  */
public class XPMalformedURLException extends XPException
{
	public XPMalformedURLException(Throwable e) 
	{
		super(e);
	}
	
	public XPMalformedURLException(String msg) 
	{
		super(msg);
	}
	
	public XPMalformedURLException(String msg, Throwable e)
	{
		super(msg, e);
	}
}
