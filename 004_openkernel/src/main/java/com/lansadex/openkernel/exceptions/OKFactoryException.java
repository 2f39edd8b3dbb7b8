/*
 * OKException subtype with the same four constructors, each forwarding message and/or cause
 * unchanged, so it adds no state of its own.
 */
package com.lansadex.openkernel.exceptions;

public class OKFactoryException extends OKException {

	public OKFactoryException()
	{
		super();
	}

	public OKFactoryException(String error)
	{
		super(error);
	}

	public OKFactoryException(Throwable ex) {
        super(ex);
    }

    public OKFactoryException(String error, Throwable ex) {
        super(error, ex);
    }

}
