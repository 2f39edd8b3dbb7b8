package com.lansadex.openkernel.exceptions;

/** thrown when an assertion is false */
public class OKAssertError extends OKException
{

	/** constructor - exception with an empty message */
	public OKAssertError()
	{
		super();
	}

	/** constructor - exception with a message */
	public OKAssertError(String error)
	{
		super(error);
	}

	/** constructor - exception with another cause */
	public OKAssertError(Throwable ex)
	{
		super(ex);
	}

}
