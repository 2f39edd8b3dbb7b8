/*
 * Receives parsed response headers and body data as byte arrays, each hook returning a boolean.
 */
package com.lansadex.openkernel.impl.openhttp.interfaces;

import com.lansadex.openkernel.http.IOKHttpHeaders;

/** 
* @exclude
*/
public interface IHttpParsingCallbacks 
{	
	boolean	OnResponseHeadersReceived(IOKHttpHeaders	responseHeaders);
	boolean OnBodyDataReceived(byte[] arrbData);
}
