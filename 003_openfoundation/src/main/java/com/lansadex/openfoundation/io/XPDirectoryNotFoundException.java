package com.lansadex.openfoundation.io;

/**
 * Exception related to the directory not found.
 */
public class XPDirectoryNotFoundException extends XPIOException {

	/**
	 * No argument constructor.
	 */
	public XPDirectoryNotFoundException() {
		super();
	}

	/**
	 * Constructor with message.
	 * 
	 * @param message
	 *            Specific message for the exception.
	 */
	public XPDirectoryNotFoundException(String message) {
		super(message);
	}

	/**
	 * Constructor with cause.
	 * 
	 * @param e
	 *            Throwable that causes this exception.
	 */
	public XPDirectoryNotFoundException(Throwable e) {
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
	public XPDirectoryNotFoundException(String message, Throwable e) {
		super(message, e);
	}
}
