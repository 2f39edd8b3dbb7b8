/*
 * Alias mapping document whose targets go through the synonym mechanism it inherits from
 * PRFThesaurusDoc. Each AddAliasTarget overload passes its arguments unchanged to the matching
 * AddSynonym overload, so weighted and unweighted targets reach different native entry points.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchAliasDoc;

public final class PRFAliasDoc extends PRFThesaurusDoc implements ISearchAliasDoc {
	private static native void initIDs();
	
	static {
	  initIDs();
	}

	protected PRFAliasDoc(long peerptr) {
		super(peerptr);
	}
	
	public void AddAliasTarget(String input, float weight) throws XPIllegalArgumentException, OpenSearchTokenizerException {
		this.AddSynonym(input, weight);
	}
	
	public void AddAliasTarget(String input) throws XPIllegalArgumentException, OpenSearchTokenizerException {
		this.AddSynonym(input);
	}
}
