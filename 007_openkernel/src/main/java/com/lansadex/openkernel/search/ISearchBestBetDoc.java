package com.lansadex.openkernel.search;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;

/**
 * Used to store a best bet set mapping in the system/searchIndexMappings
 * namespace. These mappings can be based upon an exact key (i.e. url) match, a
 * regular expression match against the key, or an or query against the document
 * fields.
 * 
 */
public interface ISearchBestBetDoc extends ISearchMappingDoc {
	/**
	 * Add a target for this index mapping, as well as one or more tags to
	 * display.
	 */
	void AddBestBetTarget(String key, String tags, float timeBacked) throws XPIllegalArgumentException,
			OpenSearchTokenizerException;

}
