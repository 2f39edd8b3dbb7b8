/*
 * Base for mapping documents that take synonym targets. The public AddSynonym overloads each pass
 * their arguments to a separate native method, one carrying a weight and one without, so the
 * weightless form supplies no default weight from Java. PRFAliasDoc and PRFRelatedDoc build their
 * target methods on these overloads.
 */
package com.lansadex.openkernel.impl.search.admin;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;

public class PRFThesaurusDoc extends PRFMappingDoc {
	public void AddSynonym(String target, float weight) throws XPIllegalArgumentException, OpenSearchTokenizerException {
		this.nativeAddSynonymWithWeight(target, weight);
	}
	
	public void AddSynonym(String target) throws XPIllegalArgumentException, OpenSearchTokenizerException {
		this.nativeAddSynonym(target);
	}
	
	native protected void nativeAddSynonymWithWeight(String target, float weight);
	native protected void nativeAddSynonym(String target);
	
	private static native void initIDs();
	
	static {
	  initIDs();
	}

	protected PRFThesaurusDoc(long peerptr) {
		super(peerptr);
	}

}
