package com.lansadex.openkernel.exceptions;

/*
	Thrown by the Soap API classes
*/

/** general soap exception */
public class OKSoapException extends OKException
{

	/** Constructor - you MUST set the error msg */
	public OKSoapException()
	{
		super();
	}

	/** Constructor - you MUST set the error msg */
	public OKSoapException(String errorMsg, Throwable ex)
	{
		super(errorMsg, ex);
	}

	/**
	 * Constructor for OKSoapException
	 */
	public OKSoapException(String s)
	{
		super(s);
	}

	/**
	 * Constructor for OKSoapException
	 */
	public OKSoapException(Throwable t)
	{
		super(t);
	}

}
