package com.lansadex.openkernel.exceptions;

/** an exception for errors related to the Counters java api to the native counter library */
public class OKJNICounterException extends OKCountersException
{

	/**
	 * Constructor for OKJNICounterException
	 */
	public OKJNICounterException()
	{
		super();
	}

	/**
	 * Constructor for OKJNICounterException
	 */
	public OKJNICounterException(String error)
	{
		super(error);
	}

	/**
	 * Constructor for OKJNICounterException
	 */
	public OKJNICounterException(Throwable ex)
	{
		super(ex);
	}

}
