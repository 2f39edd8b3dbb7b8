/*
 * Base wrapper for native query peers, covering text form, weight and a list of scoring methods
 * added by method number or by field. SetScoringMethod and SetOrderBy clear that list first and
 * then add one entry, so they replace any earlier scoring instead of adding to it.
 */
package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchQuery;

public class PRFBaseQuery extends PRFPeer implements ISearchQuery {
	protected PRFBaseQuery(long peerptr) {
		super(peerptr);
	}

	public synchronized native void nativeFree();

	public native String GetQueryString() throws OpenSearchSyntaxException;

	public native void AddScoringMethod(int method);

	public native void AddScoringMethod(int method, float weight);

	public native void AddScoringMethod(int method, float weight,
			boolean flag);

	public native void AddScoringMethod(String field);

	public native void AddScoringMethod(String field, float weight);

	public native void AddScoringMethod(String field, float weight,
			float defaultScore);

	public native void AddScoringMethod(String field, float weight,
			float defaultScore, boolean flag);

	public native void SetWeight(float weight);

	public void SetScoringMethod(int method) {
		ClearScoringMethods();
		AddScoringMethod(method);
	}

	/**
	 * Sorting is expressed as a field scoring method whose weight is 1 for descending order and -1
	 * for ascending order.
	 */
	public void SetOrderBy(String field, boolean ascending) {
		ClearScoringMethods();
		if (ascending) {
			AddScoringMethod(field, -1.0F);
		} else {
			AddScoringMethod(field, 1.0F);
		}
	}

	/**
	 * For ascending order the default score is negated along with the weight. For example, field
	 * "price" with defaultScore 5 becomes AddScoringMethod("price", -1, -5), while descending
	 * order gives ("price", 1, 5).
	 */
	public void SetOrderBy(String field, boolean ascending, float defaultScore) {
		ClearScoringMethods();
		if (ascending) {
			AddScoringMethod(field, -1.0F, -defaultScore);
		} else {
			AddScoringMethod(field, 1.0F, defaultScore);
		}
	}

	/**
	 * Private, so outside code resets scoring only through the Set methods.
	 */
	private native void ClearScoringMethods();
}
