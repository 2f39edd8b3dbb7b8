package com.lansadex.openfoundation.util;

/**
 * The Class used for a input to a method was of the wrong type. Typically this
 * happen when you expect an array of one type (such as double) and were given
 * an array containing a different type (such as Object).
 */
public class XPArrayTypeMismatchException extends XPException {

	public XPArrayTypeMismatchException() {
		super();
	}

	/**
	 * Constructs a XPArrayTypeMismatchException,with the specified detail
	 * message.
	 * 
	 * @param message - the message to be stored
	 */
	public XPArrayTypeMismatchException(String message) {
		super(message);
	}

	/**
	 * Constructs a XPArrayTypeMismatchException,with the specified system
	 * exception.
	 * 
	 * @param e - the system exception
	 */
	public XPArrayTypeMismatchException(Throwable e) {
		super(e);
	}

	/**
	 * Constructs a XPArrayTypeMismatchException,with the specified detail
	 * message and system exception
	 * 
	 * @param message - the message to be stored
	 * @param e - the system exception
	 */
	public XPArrayTypeMismatchException(String message, Throwable e) {
		super(message, e);
	}
}
