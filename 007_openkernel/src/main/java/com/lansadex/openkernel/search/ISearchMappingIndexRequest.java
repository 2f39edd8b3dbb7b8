package com.lansadex.openkernel.search;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;

/**
 * A <code>SearchMappingIndexRequest</code> adds or deletes a set of search
 * index mapping documents in the OPEN Server
 * 
 * @see ISearchIndexResponse
 */

public abstract interface ISearchMappingIndexRequest {
	/**
	 * Frees the request
	 */
	void Free();

	public abstract ISearchIndexResponse Define(ISearchMappingDocSet mappingDocSet) throws OpenSearchIOException,
			OpenSearchRequestException;

	/**
	 * Delete the set of mapping docs
	 * 
	 * @throws XPIllegalArgumentException
	 */
	ISearchIndexResponse Delete(ISearchMappingDocSet docSet) throws OpenSearchIOException, OpenSearchRequestException,
			OpenSearchTokenizerException, XPIllegalArgumentException;

}
