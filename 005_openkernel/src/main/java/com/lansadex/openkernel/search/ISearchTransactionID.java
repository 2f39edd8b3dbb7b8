/*
 * A comparable transaction identifier that reports whether it is valid; Comparable is raw here, so
 * compareTo accepts any Object.
 */
package com.lansadex.openkernel.search;

public interface ISearchTransactionID extends Comparable {
	String toString();

	boolean isValid();
}
