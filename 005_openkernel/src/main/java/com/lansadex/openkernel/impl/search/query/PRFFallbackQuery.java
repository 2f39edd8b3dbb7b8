/*
 * Search-box query built from a user query, a fallback field and a locale. On top of the parsing
 * settings it inherits, it adds a fallback strategy and separate weights for phrase, near and AND
 * matching. Creating the peer can throw a tokenizer exception, in which case no object is built.
 */
package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchFallbackQuery;

public final class PRFFallbackQuery extends PRFSearchBoxQuery implements
		ISearchFallbackQuery {
	private static native long createPeer(String userQuery,
			String fallbackField, String locale)
			throws OpenSearchTokenizerException;

	public PRFFallbackQuery(String userQuery, String fallbackField, String locale)
			throws OpenSearchTokenizerException {
		super(createPeer(userQuery, fallbackField, locale));
	}

	public native void SetFallbackStrategy(int strategy);

	public native int GetFallbackStrategy();

	public native void SetPhraseWeight(float weight);

	public native void SetNearWeight(float weight);

	public native void SetAndWeight(float weight);
}
