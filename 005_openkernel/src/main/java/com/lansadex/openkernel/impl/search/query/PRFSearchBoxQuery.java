/*
 * Query parsed from search-box text with a default field and locale. Its parse mode, default near
 * spacing, searchable fields, field aliases and exact-match aliases are then read and set through
 * native calls.
 */
package com.lansadex.openkernel.impl.search.query;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchSearchBoxQuery;

public class PRFSearchBoxQuery extends PRFBaseQuery implements
		ISearchSearchBoxQuery {
	private static native long createPeer(String query, String defaultField,
			String locale) throws OpenSearchTokenizerException;

	public PRFSearchBoxQuery(String query, String defaultField, String locale)
			throws OpenSearchTokenizerException {
		// Parsing happens when the peer is created, so a tokenizer failure surfaces from this
		// constructor.
		super(createPeer(query, defaultField, locale));
	}

	/**
	 * Lets a subclass supply a peer it created itself, as PRFFallbackQuery does.
	 */
	protected PRFSearchBoxQuery(long peerptr) {
		super(peerptr);
	}

	public native void SetParseMode(int parseMode);

	public native int GetParseMode();

	public native void SetDefaultNearSpacing(int spacing);

	public native void ClearSearchableFields();

	public native String[] GetSearchableFields();

	public native void SetFieldAliases(String field,
			String[] aliases);

	public native String[] GetFieldAliases(String field);

	public native void SetExactMatchAliases(String[] aliases);

	public native String[] GetExactMatchAliases();
}
