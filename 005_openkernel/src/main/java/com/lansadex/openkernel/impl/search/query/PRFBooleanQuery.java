/*
 * Native boolean query that combines child queries, with its type chosen at creation as AND_QUERY
 * (0) or OR_QUERY (1). AddClause hands each clause to the native peer and then records it in this
 * object's child list.
 */
package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchBooleanQuery;
import com.lansadex.openkernel.search.ISearchQuery;

import java.util.ArrayList;

public class PRFBooleanQuery extends PRFBaseQuery implements
		ISearchBooleanQuery {
	public static final int AND_QUERY = 0;
	public static final int OR_QUERY = 1;

	private static native long createPeer(int type);

	public PRFBooleanQuery(int type) {
		super(createPeer(type));
		children = new ArrayList();
	}

	protected PRFBooleanQuery(long peerptr) {
		super(peerptr);
	}

	/**
	 * Only empties the Java child list.
	 */
	protected void freeChildren() {
		children.clear();
	}

	public void AddClause(ISearchQuery q) {
		// Rejects the query itself as a clause, since that would make it its own child.
		if (q == this) {
			throw new XPIllegalArgumentException(
					"Attempt to add a boolean query as a child of itself.");
		}

		// The native add runs first, so if it throws, the clause is never recorded as a child.
		nativeAddClause(q);
		addChild((PRFPeer) q);
	}

	protected native void nativeAddClause(ISearchQuery clause);
}
