/*
 * Range query over an int field with the same two forms as the float range query: a one-sided
 * range or one with both ends.
 */
package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.search.ISearchQuery;

public final class PRFInt32RangeQuery extends PRFBaseQuery implements
		ISearchQuery {
	private static native long createOneBoundPeer(String field, int bound,
			boolean greaterThan, boolean orEqualTo);

	/**
	 * Each end carries its own exclusive flag, so for example bounds 1 and 10 can include 1 while
	 * excluding 10.
	 */
	private static native long createTwoBoundPeer(String field, int lowerBound,
			boolean lowerBoundExclusive, int upperBound, boolean upperBoundExclusive);

	public PRFInt32RangeQuery(String field, int bound, boolean greaterThan,
			boolean orEqualTo) {
		super(createOneBoundPeer(field, bound, greaterThan, orEqualTo));
	}

	public PRFInt32RangeQuery(String field, int lowerBound,
			boolean lowerBoundExclusive, int upperBound, boolean upperBoundExclusive) {
		super(createTwoBoundPeer(field, lowerBound, lowerBoundExclusive, upperBound,
				upperBoundExclusive));
	}
}
