/*
 * Declares per-request timing figures for an HTTP request, plus whether the response came from
 * cache.
 */
package com.lansadex.openkernel.http;

public interface IOKHttpRequestTimingInfo
{

	public long GetTotalRequestTime();

	public long GetNameResolutionTime();

	public long GetTransmissionTime();

	public long GetReceptionTime();

	public boolean IsResponseFromCache();
}
