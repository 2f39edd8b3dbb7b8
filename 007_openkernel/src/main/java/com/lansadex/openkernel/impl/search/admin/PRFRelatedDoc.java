/*
 * Related-terms mapping document built on the thesaurus synonym mechanism. Each AddRelatedTarget
 * overload passes its arguments to the AddSynonym overload of the same shape, so weighted and
 * unweighted targets take separate native paths. Instances come from
 * PRFMappingDocSet.AddRelatedDoc.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchRelatedDoc;

public final class PRFRelatedDoc extends PRFThesaurusDoc implements ISearchRelatedDoc {
	private static native void initIDs();
	
	static {
	  initIDs();
	}
	
	protected PRFRelatedDoc(long peerptr) {
		super(peerptr);
	}
	
	public void AddRelatedTarget(String input, float weight) throws XPIllegalArgumentException, OpenSearchTokenizerException {
		this.AddSynonym(input, weight);
	}
	
	public void AddRelatedTarget(String input) throws XPIllegalArgumentException, OpenSearchTokenizerException {
		this.AddSynonym(input);
	}
}
