package com.lansadex.openkernel.exceptions;

/** thrown when the object is not correctly initialized */
public class OKObjectNotInitializedException extends OKException
{


	/**
	 * Constructor for OKObjectNotInitializedException
	 */
	public OKObjectNotInitializedException()
	{
		super();
	}

	/**
	 * Constructor for OKObjectNotInitializedException
	 */
	public OKObjectNotInitializedException(String error)
	{
		super(error);
	}

	/**
	 * Constructor for OKObjectNotInitializedException
	 */
	public OKObjectNotInitializedException(Throwable ex)
	{
		super(ex);
	}

}
