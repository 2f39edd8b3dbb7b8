/*
 * A soft-reset request: Execute returns its response or throws an I/O or request exception, and
 * Free releases the request.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;

public interface ISearchSoftResetRequest {
	public void Free();

	public ISearchSoftResetResponse Execute() throws OpenSearchIOException, OpenSearchRequestException;
}
