package com.lansadex.openfoundation.io;

public class XPFileNotFoundException extends XPIOException {

	/**
	 * No argument constructor.
	 */
	public XPFileNotFoundException() {
		super();
	}

	/**
	 * Constructor with message.
	 * 
	 * @param message
	 *            Specific message for the exception.
	 */
	public XPFileNotFoundException(String message) {
		super(message);
	}

	/**
	 * Constructor with cause.
	 * 
	 * @param e
	 *            Throwable that causes this exception.
	 */
	public XPFileNotFoundException(Throwable e) {
		super(e);
	}

	/**
	 * Constructor with message and cause.
	 * 
	 * @param message
	 *            Specific message for the exception.
	 * 
	 * @param e
	 *            Throwable that causes this exception.
	 */
	public XPFileNotFoundException(String message, Throwable e) {
		super(message, e);
	}
}
