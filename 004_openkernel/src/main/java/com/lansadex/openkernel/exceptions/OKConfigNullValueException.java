package com.lansadex.openkernel.exceptions;

/**
 * Exception indicating the a configuration value attempted to be set or get has a null value.
 */
public class OKConfigNullValueException extends OKConfigException
{

	public OKConfigNullValueException()
	{
		super();
	}
	public OKConfigNullValueException(String error)
	{
		super(error);
	}
	public OKConfigNullValueException(Throwable ex)
	{
		super(ex);
	}
}
