/*
 * Wraps another query in a native peer that applies one modifier to it, chosen as SPELLCORRECT
 * (0), NORM (1) or THESAURUS (2). The wrapped query is kept as the only entry of this object's
 * child list, which freeChildren empties.
 */
package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.impl.search.core.PRFPeer;
import com.lansadex.openkernel.search.ISearchQuery;

import java.util.ArrayList;

public final class PRFModifiedQuery extends PRFBaseQuery {
	public static final int SPELLCORRECT = 0;
	public static final int NORM = 1;
	public static final int THESAURUS = 2;

	private static native long createPeer(ISearchQuery query, int modifier);

	public PRFModifiedQuery(ISearchQuery query, int modifier) {
		super(createPeer(query, modifier));
		if (query == this) {
			throw new XPIllegalArgumentException(
					"Attempt to create a modified query as a wrapper around itself.");
		}

		children = new ArrayList();
		// The wrapped query must be a PRFPeer subclass; any other ISearchQuery fails this cast.
		addChild((PRFPeer) query);
	}

	protected void freeChildren() {
		children.clear();
	}
}
