package com.lansadex.openkernel.exceptions;

public class OKCountersException extends OKException
{

	/**
	 * Constructor for OKCountersException
	 */
	public OKCountersException()
	{
		super();
	}

	/**
	 * Constructor for OKCountersException
	 */
	public OKCountersException(String error)
	{
		super(error);
	}

	/**
	 * Constructor for OKCountersException
	 */
	public OKCountersException(Throwable ex)
	{
		super(ex);
	}

}
