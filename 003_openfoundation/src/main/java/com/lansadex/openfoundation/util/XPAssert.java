package com.lansadex.openfoundation.util;

/**
 * This class is used for debugging and testing purposes. It can be used to
 * check for a series of conditions such as indices being in range.
 */
public class XPAssert {

	/**
	 * Checks whether the specified object is <code> null</code> and throws an
	 * exception accordingly.
	 * 
	 * @param message is the exception Message.
	 * @param arg is the object to test.
	 * @throws XPIllegalArgumentException if arg is <code> null</code>.
	 */
	public static void AssertArgumentNotNull(String message, Object arg) {
		if (arg == null) {
			throw new XPIllegalArgumentException(message);
		}
	}

	/**
	 * Checks whether the specified object is <code> null</code> and throws an
	 * exception accordingly.
	 * 
	 * @param message is the exception Message.
	 * @param arg is the object to test.
	 * @throws XPNullPointerException if arg is <code> null</code>.
	 */

	public static void AssertNull(String message, Object arg) {
		if (null == arg) {
			throw new XPNullPointerException(message);
		}
	}

	/**
	 * Checks whether the specified int lies within the given inclusive range
	 * and throws an exception accordingly.
	 * 
	 * @param message is the exception Message.
	 * @param lowRange is the lower bound of the range.
	 * @param highRange is the upper bound of the range.
	 * @param arg is the int to test.
	 * @throws XPIllegalArgumentException if arg is outside the range.
	 */
	public static void AssertArgumentOutOfRange(String message, int lowRange, int highRange, int arg) {
		if (arg < lowRange || arg > highRange) {
			throw new XPIllegalArgumentException(message);
		}
	}
}
