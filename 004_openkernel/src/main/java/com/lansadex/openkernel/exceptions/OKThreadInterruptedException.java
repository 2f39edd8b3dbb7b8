package com.lansadex.openkernel.exceptions;

/**
 * This exception is used to indicate that a thread received an interrupt signal from another thread.
 * Utilize this exception when a native exception is thrown due to the calling thread receiving an 
 * interrupt signal and the exception does not have an appropriate OKException type.
 */
public class OKThreadInterruptedException extends OKException
{
	/** Constructor - you must pass in a descriptive message for the exception */
	public OKThreadInterruptedException()
	{
		super();
	}

	/** Constructor - you must pass in a descriptive message for the exception */
	public OKThreadInterruptedException(String error)
	{
		super(error);
	}

	/**
	 * Constructs a new exception with
	 * the specified cause
	 */
	public OKThreadInterruptedException(Throwable ex)
	{
		super(ex);
	}
	/**
	 * Constructs a new exception with
	 * the specified cause and detail
	 */
	public OKThreadInterruptedException(String error, Throwable ex)
	{
		super(error, ex);
	}
}
