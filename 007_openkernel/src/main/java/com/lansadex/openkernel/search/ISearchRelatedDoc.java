package com.lansadex.openkernel.search;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;

/**
 * Used with the RelatedQuery. Related doc indicate that when a specific portal
 * object key or URL is part of the EPR search result, all related objects
 * should be listed
 * 
 */
public interface ISearchRelatedDoc extends ISearchMappingDoc {
	/**
	 * Add a target for this index mapping.
	 */
	void AddRelatedTarget(String key, float timeBacked) throws XPIllegalArgumentException, OpenSearchTokenizerException;

	/**
	 * Add a target for this index mapping.
	 * 
	 * @param key
	 *            the target key
	 */
	void AddRelatedTarget(String key) throws XPIllegalArgumentException, OpenSearchTokenizerException;

}
