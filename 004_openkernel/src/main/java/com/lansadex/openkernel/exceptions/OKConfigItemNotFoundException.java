package com.lansadex.openkernel.exceptions;

/**
 * Exception indicating that the configuration name and/or id provided were not found.
 */
public class OKConfigItemNotFoundException extends OKConfigException
{

	public OKConfigItemNotFoundException()
	{
		super();
	}
	public OKConfigItemNotFoundException(String error)
	{
		super(error);
	}
	public OKConfigItemNotFoundException(Throwable ex)
	{
		super(ex);
	}
}
