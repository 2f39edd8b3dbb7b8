package com.lansadex.openkernel.exceptions;

/**
 * Exception indicating an illegal attempt to read or update the attribute of an OK configuration object.
 */
public class OKConfigIllegalAccessException extends OKConfigException
{

	public OKConfigIllegalAccessException()
	{
		super();
	}
	public OKConfigIllegalAccessException(String error)
	{
		super(error);
	}
	public OKConfigIllegalAccessException(Throwable ex)
	{
		super(ex);
	}
}
