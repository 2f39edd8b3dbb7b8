package com.lansadex.openkernel.exceptions;

public class OKJMXConfigException extends OKJMXException
{
	/** Constructor - you must pass in a descriptive message for the exception */
	public OKJMXConfigException()
	{
		super();
	}

	/** Constructor - you must pass in a descriptive message for the exception */
	public OKJMXConfigException(String error)
	{
		super(error);
	}

	/**
	 * Constructs a new exception with
	 * the specified cause
	 */
	public OKJMXConfigException(Throwable ex)
	{
		super(ex);
	}
}
