/*
 * Collection of alias, related, best-bet and parameter mapping documents, backed by a native doc
 * set. Each Add method first asks native code to create the document. It then frees and drops from
 * the inherited child map any earlier child stored under the same document type, key field and
 * namespace, and finally registers the new document through addChild.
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
	private static native void initIDs();
	private static native long createPeer();
	
	static {
	  initIDs();
	}
	
	public PRFMappingDocSet() {
		super(PRFMappingDocSet.createPeer());
	}
	
	protected PRFMappingDocSet(long peerptr) {
		super(peerptr);
	}
	
	/**
	 * Frees and forgets the child stored under the (docType, keyField, nameSpace) key, and does
	 * nothing if no child is stored there. The stored value is cast to PRFMappingDoc, so a child
	 * of another class under that key raises ClassCastException.
	 */
	protected void freeChild(String docType, String keyField, String nameSpace) {
		PRFDocKey key = new PRFDocKey(docType, keyField, nameSpace);
		PRFMappingDoc doc = (PRFMappingDoc) _childMap.get(key);

		if(null != doc) {
			// The native side is released before the entry is dropped, because once the entry is
			// removed this method has no handle left to free it with.
			doc.Free();
			_childMap.remove(key);
		}
	}
	
	public ISearchAliasDoc AddAliasDoc(String keyField, String nameSpace) throws XPIllegalArgumentException {
		// The two-argument Add overloads pass null as the language.
		return this.AddAliasDoc(keyField, nameSpace, null);
	}
	
	public ISearchAliasDoc AddAliasDoc(String keyField, String nameSpace, String language) throws XPIllegalArgumentException {
		PRFAliasDoc doc = this.nativeAddAlias(keyField, nameSpace, language);
		// The key uses the type reported by the new document itself, so only an earlier child of
		// the same type, key field and namespace is freed.
		freeChild(doc.GetType(), keyField, nameSpace);
		// Registering comes after freeChild, so removing the old entry cannot touch the new child.
		this.addChild(doc);
		
		return doc;
	}
	
	public ISearchRelatedDoc AddRelatedDoc(String keyField, String nameSpace) throws XPIllegalArgumentException {
		return this.AddRelatedDoc(keyField, nameSpace, null);
	}
	
	public ISearchRelatedDoc AddRelatedDoc(String keyField, String nameSpace, String language) throws XPIllegalArgumentException {
		PRFRelatedDoc doc = this.nativeAddRelated(keyField, nameSpace, language);
		freeChild(doc.GetType(), keyField, nameSpace);
		this.addChild(doc);	
		
		return doc;
	}
	
	public ISearchBestBetDoc AddBestBetDoc(String keyField, String nameSpace) throws XPIllegalArgumentException {
		return this.AddBestBetDoc(keyField, nameSpace, null);
	}
	
	public ISearchBestBetDoc AddBestBetDoc(String keyField, String nameSpace, String language) throws XPIllegalArgumentException {
		PRFBestBetDoc doc = this.nativeAddBestBet(keyField, nameSpace, language);
		freeChild(doc.GetType(), keyField, nameSpace);
		this.addChild(doc);
		
		return doc;
	}
	
	public ISearchParameterDoc AddParameterDoc(String keyField, ISearchConnection con)  throws XPIllegalArgumentException, OpenSearchIOException, OpenSearchSyntaxException, OpenSearchRequestException, OpenSearchDocFormatException {
		// Takes a connection in place of a namespace and language, and declares the I/O, syntax,
		// request and format exceptions of the native call.
		PRFParameterDoc doc = this.nativeAddParameter(keyField, con);
		// No namespace is passed in, so the key uses the namespace that the new document reports.
		freeChild(doc.GetType(), keyField, doc.GetNameSpace());
		this.addChild(doc);
		
		return doc;
	}
	
	native protected PRFAliasDoc nativeAddAlias(String keyField, String nameSpace, String language);
	native protected PRFRelatedDoc nativeAddRelated(String keyField, String nameSpace, String language);
	native protected PRFBestBetDoc nativeAddBestBet(String keyField, String nameSpace, String language);
	native protected PRFParameterDoc nativeAddParameter(String keyField, ISearchConnection con);
	
	native protected PRFDoc nativeGet(PRFDocKey key) throws XPIndexOutOfBoundsException;
}
