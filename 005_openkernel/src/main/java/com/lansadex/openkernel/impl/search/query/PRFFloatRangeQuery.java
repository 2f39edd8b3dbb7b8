/*
 * Range query over a float field, built with either a single bound or a lower and an upper bound.
 */
package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.search.ISearchQuery;

public final class PRFFloatRangeQuery extends PRFBaseQuery implements
		ISearchQuery {
	/**
	 * In this form greaterThan picks the side and orEqualTo is named for including the bound. The
	 * two-bound flags are named for excluding each end, so passing true means opposite things in
	 * the two forms.
	 */
	private static native long createOneBoundPeer(String field, float bound,
			boolean greaterThan, boolean orEqualTo);

	private static native long createTwoBoundPeer(String field,
			float lowerBound, boolean lowerBoundExclusive, float upperBound,
			boolean upperBoundExclusive);

	public PRFFloatRangeQuery(String field, float bound, boolean greaterThan,
			boolean orEqualTo) {
		super(createOneBoundPeer(field, bound, greaterThan, orEqualTo));
	}

	public PRFFloatRangeQuery(String field, float lowerBound,
			boolean lowerBoundExclusive, float upperBound, boolean upperBoundExclusive) {
		super(createTwoBoundPeer(field, lowerBound, lowerBoundExclusive, upperBound,
				upperBoundExclusive));
	}
}
