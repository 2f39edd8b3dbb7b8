/*
 * Notified with the output stream when that stream can accept more data.
 */
package com.lansadex.openkernel.impl.openhttp.interfaces;

import com.lansadex.openkernel.http.IOKHttpOutputStream;

/** 
* @exclude
*/
public interface IHttpStreamingCallback 
{	
	void OnStreamSpaceAvailable(IOKHttpOutputStream	stream);
}
