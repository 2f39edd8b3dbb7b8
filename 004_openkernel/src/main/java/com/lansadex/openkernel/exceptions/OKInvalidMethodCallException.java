package com.lansadex.openkernel.exceptions;

/**
 * Exception used to specify that the service or method call is invalid given the
 * context. For example, if a callback is not initialized for a call to a callback
 * function.
 */
public class OKInvalidMethodCallException extends OKException
{

	public OKInvalidMethodCallException()
	{
		super();
	}

	public OKInvalidMethodCallException(String error)
	{
		super(error);
	}

	public OKInvalidMethodCallException(Throwable ex)
	{
		super(ex);
	}
}
