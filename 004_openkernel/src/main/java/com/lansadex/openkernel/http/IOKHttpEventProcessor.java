/*
 * Declares a callback that decides whether to stream, judging from both the response and the
 * request headers.
 */
package com.lansadex.openkernel.http;

public interface IOKHttpEventProcessor
{

	public boolean ShouldStream(IOKHttpHeaders responseHeaders, IOKHttpHeaders requestHeaders);
}
