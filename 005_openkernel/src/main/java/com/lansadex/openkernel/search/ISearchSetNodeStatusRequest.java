/*
 * A set-node-status request: Execute returns its response or throws an I/O or request exception,
 * and Free releases the request.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;

public interface ISearchSetNodeStatusRequest {
	public void Free();

	public ISearchSetNodeStatusResponse Execute() throws OpenSearchIOException, OpenSearchRequestException;
}
