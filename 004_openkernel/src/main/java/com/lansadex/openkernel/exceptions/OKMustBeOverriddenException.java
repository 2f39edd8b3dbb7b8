package com.lansadex.openkernel.exceptions;

/*
	Thrown by classes that are sub classed when the subclass does
	not override a method that must be overriden.
*/

/** method must be overridden */
public class OKMustBeOverriddenException extends OKException
{


	/**
	 * Constructor for OKMustBeOverriddenException
	 */
	public OKMustBeOverriddenException()
	{
		super();
	}

	/**
	 * Constructor for OKMustBeOverriddenException
	 */
	public OKMustBeOverriddenException(String error)
	{
		super(error);
	}

	/**
	 * Constructor for OKMustBeOverriddenException
	 */
	public OKMustBeOverriddenException(Throwable ex)
	{
		super(ex);
	}

}
