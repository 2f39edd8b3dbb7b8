package com.lansadex.openkernel.exceptions;

/** The exception thrown if the counter initialization has an error */
public class OKCounterInitException extends OKException
{

	/**
	 * Constructor for OKCounterInitException
	 */
	public OKCounterInitException()
	{
		super();
	}

	/**
	 * Constructor for OKCounterInitException
	 */
	public OKCounterInitException(String s)
	{
		super(s);
	}

	/**
	 * Constructor for OKCounterInitException
	 */
	public OKCounterInitException(Throwable t)
	{
		super(t);
	}

}
