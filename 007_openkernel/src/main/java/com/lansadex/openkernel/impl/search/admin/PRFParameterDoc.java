/*
 * Parameter mapping document that exposes a numeric value along with its default, hard minimum,
 * hard maximum and description, all read from the native peer. SetValue writes a new value back.
 * Instances come back from PRFMappingDocSet.AddParameterDoc, since the constructor is protected.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchParameterDoc;

public final class PRFParameterDoc extends PRFMappingDoc implements ISearchParameterDoc {
	
	native public long GetValue() throws OpenSearchException;
	native public long GetDefaultValue() throws OpenSearchException;
	native public long GetHardMin() throws OpenSearchException;
	native public long GetHardMax() throws OpenSearchException;
	native public String GetDescription() throws OpenSearchException;
	/**
	 * The Java side does not compare the value with GetHardMin or GetHardMax before the native
	 * call.
	 */
	native public void SetValue(long value) throws XPIllegalArgumentException, OpenSearchTokenizerException;
	
	private static native void initIDs();
	
	static {
	  initIDs();
	}

	protected PRFParameterDoc(long peerptr) {
		super(peerptr);
	}
}
