package com.lansadex.openkernel.exceptions;

/** the exception thrown due to invalid input parameters */
public class OKInvalidParamException extends OKException
{

	/** constructor - exception with an empty message */
	public OKInvalidParamException()
	{
		super();
	}

	/** constructor - exception with a message */
	public OKInvalidParamException(String error)
	{
		super(error);
	}

	/** constructor - exception with another cause */
	public OKInvalidParamException(Throwable ex)
	{
		super(ex);
	}

}
