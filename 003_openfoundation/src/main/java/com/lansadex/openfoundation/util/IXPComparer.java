package com.lansadex.openfoundation.util;

import java.util.Comparator;

/**
 * Compares two Objects for ordering. Provides the ability to order objects for
 * the purpose of sorting.
 * <p>
 * This interface is not intended to be implemented by clients.
 * 
 */
public interface IXPComparer extends Comparator {

	/**
	 * Compares two objects and returns an indication of their relative values.
	 * This may be used for sorting, but does not need to actually create any
	 * new objects.
	 * <P>
	 * Returns a negative integer, zero, or a positive integer depending on
	 * whether the first argument is less than, equal to, or greater than the
	 * second argument.
	 * <P>
	 * You may assume that the objects compared via the comparator are mutually
	 * comparable.
	 * 
	 * @param arg0 the first Object to compare.
	 * @param arg1 the second Object to compare.
	 * @return a negative integer, zero, or a positive integer as the first
	 *         argument is less than, equal to, or greater than the second.
	 */
	int Compare(Object arg0, Object arg1);

}
