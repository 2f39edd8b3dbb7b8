/*
 * Mapping document held as a native peer, extending PRFDoc with native accessors for its key
 * field, namespace, field names and PRFDocKey. The protected constructor limits direct creation to
 * this package, subclasses and native code.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openkernel.impl.search.core.PRFDoc;
import com.lansadex.openkernel.impl.search.core.PRFDocKey;
import com.lansadex.openkernel.search.ISearchMappingDoc;

public class PRFMappingDoc extends PRFDoc implements ISearchMappingDoc {
	static {
		initIDs();
	}

	private static native void initIDs();

	protected PRFMappingDoc(long peer) {
		super(peer);
	}

	public native String GetKeyField();

	public native String GetNameSpace();

	public native String GetKeyFieldName();

	public native String GetNameSpaceFieldName();

	public native String GetTargetFieldName();

	public native PRFDocKey GetKey();
}
