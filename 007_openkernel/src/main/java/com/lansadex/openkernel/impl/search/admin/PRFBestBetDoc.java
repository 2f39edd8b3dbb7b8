/*
 * Best-bet mapping document backed by a native peer. Its only added behaviour is the native
 * AddBestBetTarget, which records a target by id, type and weight; the key and namespace accessors
 * come from PRFMappingDoc.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchBestBetDoc;

public class PRFBestBetDoc extends PRFMappingDoc implements ISearchBestBetDoc {
	public native void AddBestBetTarget(String id, String type, float weight) throws XPIllegalArgumentException, OpenSearchTokenizerException;
	
	private static native void initIDs();
	
	static {
	  initIDs();
	}

	protected PRFBestBetDoc(long peerptr) {
		super(peerptr);
	}
}
