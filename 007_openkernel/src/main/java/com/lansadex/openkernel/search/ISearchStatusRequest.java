/*
 * Declares a request whose Execute call returns a search server status response or throws an I/O
 * or request exception; Free is the only other member.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;
import com.lansadex.openkernel.exceptions.OpenSearchRequestException;

public interface ISearchStatusRequest {
   void Free();

   ISearchStatusResponse Execute() throws OpenSearchIOException, OpenSearchRequestException;
}
