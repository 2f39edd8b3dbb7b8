package com.lansadex.openfoundation.util;

/**
 * Indicates an arithmetic error, such as a division by zero.
 */
public class XPArithmeticException extends XPException {

	public XPArithmeticException() {
		super();
	}

	/**
	 * Constructs a XPArithmeticException,with the specified detail message.
	 * 
	 * @param message - the message to be stored
	 */
	public XPArithmeticException(String message) {
		super(message);
	}

	/**
	 * Constructs a XPArithmeticException,with the specified system exception.
	 * 
	 * @param e - the system exception
	 */
	public XPArithmeticException(Throwable e) {
		super(e);
	}

	/**
	 * Constructs a XPArithmeticException,with the specified detail message and
	 * system exception
	 * 
	 * @param message - the message to be stored
	 * @param e - the system exception
	 */
	public XPArithmeticException(String message, Throwable e) {
		super(message, e);
	}
}
