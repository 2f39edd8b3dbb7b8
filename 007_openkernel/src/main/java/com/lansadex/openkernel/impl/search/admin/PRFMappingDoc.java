/*
 * Base class for the mapping documents. It exposes native getters for the key field and namespace,
 * for the names of the key, namespace and target fields, and for the composite PRFDocKey.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.impl.search.core.PRFDoc;
import com.lansadex.openkernel.impl.search.core.PRFDocKey;
import com.lansadex.openkernel.search.ISearchMappingDoc;

public class PRFMappingDoc extends PRFDoc implements ISearchMappingDoc {
	native public String GetKeyField();
	native public String GetNameSpace();
	
	native public String GetKeyFieldName();
	native public String GetNameSpaceFieldName();
	native public String GetTargetFieldName();

	native public PRFDocKey GetKey();
	
	private static native void initIDs();
	
	static {
	  initIDs();
	}

	protected PRFMappingDoc(long peerptr) {
		super(peerptr);
	}
}
