/*
 * Set of mapping documents backed by a native peer, with add methods for alias, related, best-bet
 * and parameter documents. Each add first creates the document natively. It then frees and drops
 * any cached child with the same type, key and namespace, and finally caches the new document with
 * addChild. The cache is the inherited _childMap, keyed by PRFDocKey, and nativeGet takes the same
 * key type.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openfoundation.util.XPIndexOutOfBoundsException;
import com.lansadex.openkernel.exceptions.OpenSearchDocFormatException;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchSyntaxException;
import com.lansadex.openkernel.impl.search.core.PRFDoc;
import com.lansadex.openkernel.impl.search.core.PRFDocKey;
import com.lansadex.openkernel.impl.search.core.PRFDocSet;
import com.lansadex.openkernel.search.ISearchAliasDoc;
import com.lansadex.openkernel.search.ISearchBestBetDoc;
import com.lansadex.openkernel.search.ISearchConnection;
import com.lansadex.openkernel.search.ISearchMappingDocSet;
import com.lansadex.openkernel.search.ISearchParameterDoc;
import com.lansadex.openkernel.search.ISearchRelatedDoc;

public final class PRFMappingDocSet extends PRFDocSet implements ISearchMappingDocSet {
	static {
		initIDs();
	}

	private static native void initIDs();

	private static native long createPeer();

	/**
	 * Gets a new native peer, whereas the protected constructor below wraps a peer pointer that
	 * already exists.
	 */
	public PRFMappingDocSet() {
		super(createPeer());
	}

	protected PRFMappingDocSet(long peerptr) {
		super(peerptr);
	}

	/**
	 * The lookup key holds only type, key and namespace, so a cached child that differs only in
	 * language still matches and is freed. The cast throws ClassCastException if the cached child
	 * is not a PRFMappingDoc.
	 */
	protected void freeChild(String type, String key, String namespace) {
		PRFDocKey docKey = new PRFDocKey(type, key, namespace);
		PRFMappingDoc curChild = (PRFMappingDoc) _childMap.get(docKey);
		
		if (curChild != null) {
			curChild.Free();
			// Removing the entry after Free keeps a freed wrapper out of the cache.
			_childMap.remove(docKey); 
		}
	}

	protected native PRFDoc nativeGet(PRFDocKey docKey) throws XPIndexOutOfBoundsException;

	public ISearchAliasDoc AddAliasDoc(String input, String nameSpace) throws XPIllegalArgumentException {
		return AddAliasDoc(input, nameSpace, null);
	}

	public ISearchAliasDoc AddAliasDoc(String input, String nameSpace, String language) throws XPIllegalArgumentException {
		// The native add runs first; a null result would throw NullPointerException at GetType
		// before the cache is touched.
		PRFAliasDoc alias = nativeAddAlias(input, nameSpace, language);
		// Freeing before addChild releases the older cached document with the same key, so the
		// cache ends up holding only the new one.
		freeChild(alias.GetType(), input, nameSpace);
		addChild(alias);
		return alias;
	}

	protected native PRFAliasDoc nativeAddAlias(String input, String nameSpace, String language);

	public ISearchRelatedDoc AddRelatedDoc(String input, String nameSpace) throws XPIllegalArgumentException {
		return AddRelatedDoc(input, nameSpace, null);
	}

	public ISearchRelatedDoc AddRelatedDoc(String input, String nameSpace, String language) throws XPIllegalArgumentException {
		PRFRelatedDoc related = nativeAddRelated(input, nameSpace, language);
		freeChild(related.GetType(), input, nameSpace);
		addChild(related);
		return related;
	}

	protected native PRFRelatedDoc nativeAddRelated(String input, String nameSpace, String language);

	public ISearchBestBetDoc AddBestBetDoc(String input, String nameSpace) throws XPIllegalArgumentException {
		return AddBestBetDoc(input, nameSpace, null);
	}

	public ISearchBestBetDoc AddBestBetDoc(String input, String nameSpace, String language) throws XPIllegalArgumentException {
		PRFBestBetDoc bestbet = nativeAddBestBet(input, nameSpace, language);
		freeChild(bestbet.GetType(), input, nameSpace);
		addChild(bestbet);
		return bestbet;
	}

	protected native PRFBestBetDoc nativeAddBestBet(String input, String nameSpace, String language);

	public ISearchParameterDoc AddParameterDoc(String key, ISearchConnection conn) throws XPIllegalArgumentException, OpenSearchIOException,
			OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException {
		PRFParameterDoc param = nativeAddParameter(key, conn);
		// Parameter documents take their namespace from the returned document, because this method
		// has no namespace argument.
		freeChild(param.GetType(), key, param.GetNameSpace());
		addChild(param);
		return param;
	}

	protected native PRFParameterDoc nativeAddParameter(String feature, ISearchConnection conn);
}
