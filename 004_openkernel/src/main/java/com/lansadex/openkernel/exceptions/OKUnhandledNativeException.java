package com.lansadex.openkernel.exceptions;

/**
 * This exception can be used to rethrow a native exception that is not
 * caught by a different OK Exception. For example, the following conditions
 * exists:
 * 
 * try
 * {
 * 	// call to native code that might throw an exception
 * }
 * catch (NativeException ex)
 * {
 * 	throw new OKUnhandledNativeException("Exception in native call -> " + ex.GetMessage() + "\r\n", ex);
 * }
 */
public class OKUnhandledNativeException extends OKException
{
	/** Constructor - you MUST set the error msg */
	public OKUnhandledNativeException()
	{
		super();
	}

	/** Constructor - you MUST set the error msg */
	public OKUnhandledNativeException(String errorMsg, Throwable ex)
	{
		super(errorMsg, ex);
	}

	/**
	 * Constructor for OKUnhandledNativeException
	 */
	public OKUnhandledNativeException(String s)
	{
		super(s);
	}

	/**
	 * Constructor for OKUnhandledNativeException
	 */
	public OKUnhandledNativeException(Throwable t)
	{
		super(t);
	}

}
