package com.lansadex.openkernel.exceptions;

/** thrown by classes that do not provide a method */
public class OKNotImplementedException extends OKException
{


	/**
	 * Constructor for OKNotImplementedException
	 */
	public OKNotImplementedException()
	{
		super();
	}

	/**
	 * Constructor for OKNotImplementedException
	 */
	public OKNotImplementedException(String error)
	{
		super(error);
	}

}
