package com.lansadex.openfoundation.util;

/**
 * This is the standard Comparable interface.This should be implemented by
 * classes that intend to provide a natural ordering to their objects.
 * <p>
 * This interface is not intended to be implemented by clients.
 */
public interface IXPComparable extends Comparable {
	/**
	 * Compares this object with the specified object. Returns a negative
	 * integer, zero, or a positive integer depending on whether this object
	 * value is less than, equal to, or greater than the specified object.
	 * 
	 * @param object the Object to compare to this instance.
	 * @return 0 if this instance and object are equal, a positive value if this
	 *         instance is greater than object, or a negative value if this
	 *         instance is less than object.
	 */
	public int CompareTo(Object object);

}
