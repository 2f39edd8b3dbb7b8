package com.lansadex.openkernel.search;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;

/**
 * Used to store a search index alias mapping in the system/searchIndexMappings
 * namespace. These mappings can be used to alias a key (i.e. a phrase) in the
 * document to one or more other documents
 */
public interface ISearchAliasDoc extends ISearchMappingDoc {
	void AddAliasTarget(String key, float timeBacked) throws XPIllegalArgumentException, OpenSearchTokenizerException;

	/**
	 * Add a target alias for this index mapping.
	 * 
	 * @param key
	 *            the target alias key
	 */
	void AddAliasTarget(String key) throws XPIllegalArgumentException, OpenSearchTokenizerException;

}
