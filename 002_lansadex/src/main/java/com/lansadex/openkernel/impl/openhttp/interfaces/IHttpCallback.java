/*
 * Declares the hooks a plug-in implements to take part in a request's life: initialization,
 * submission, request headers and body sent, response headers and body received, timeout and
 * finish. Each hook returns a boolean to its caller.
 */
package com.lansadex.openkernel.impl.openhttp.interfaces;

import com.lansadex.openkernel.http.IOKHttpHeaders;
import com.lansadex.openkernel.impl.openhttp.core.PTRequest;

/** 
* @exclude
*/
public interface IHttpCallback 
{
	// IHttpCallback interface
	String	GetName  ();
	boolean	OnRequestSubmitted       (PTRequest	req);
	boolean	OnRequestHeadersSent     ();
	boolean	OnRequestBodySent        ();
	boolean	OnResponseHeadersReceived(PTRequest	req,IOKHttpHeaders	responseHeaders);
	boolean	OnResponseBodyReceived   ();
	boolean	OnTimeout();
	boolean	OnInitialize(IHttpCallback	current);
	boolean	OnRequestFinished(PTRequest	req);
}
