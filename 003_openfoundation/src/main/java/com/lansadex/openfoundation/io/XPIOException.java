package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;

public class XPIOException extends XPException {
	/**
	 * No argument constructor.
	 */
	public XPIOException() {
		super();
	}

	/**
	 * Constructor with message.
	 * 
	 * @param message
	 *            Specific message for the exception.
	 */
	public XPIOException(String message) {
		super(message);
	}

	/**
	 * Constructor with cause.
	 * 
	 * @param e
	 *            Throwable that causes this exception.
	 */
	public XPIOException(Throwable e) {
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
	public XPIOException(String message, Throwable e) {
		super(message, e);
	}
}
