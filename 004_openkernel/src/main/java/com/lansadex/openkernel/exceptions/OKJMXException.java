package com.lansadex.openkernel.exceptions;

public class OKJMXException extends OKException
{
	/** Constructor - you must pass in a descriptive message for the exception */
	public OKJMXException()
	{
		super();
	}

	/** Constructor - you must pass in a descriptive message for the exception */
	public OKJMXException(String error)
	{
		super(error);
	}

	/**
	 * Constructs a new exception with
	 * the specified cause
	 */
	public OKJMXException(Throwable ex)
	{
		super(ex);
	}
}
