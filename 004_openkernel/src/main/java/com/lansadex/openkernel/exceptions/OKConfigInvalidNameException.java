package com.lansadex.openkernel.exceptions;

/**
 * Exception indicating the a configuration name attempted to be set or get has an invalid format.
 */
public class OKConfigInvalidNameException extends OKConfigException
{

	public OKConfigInvalidNameException()
	{
		super();
	}
	public OKConfigInvalidNameException(String error)
	{
		super(error);
	}
	public OKConfigInvalidNameException(Throwable ex)
	{
		super(ex);
	}
}
