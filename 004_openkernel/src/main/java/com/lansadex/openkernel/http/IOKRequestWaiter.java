/*
 * Declares a collector that gathers requests with AddRequest, waits on them up to a timeout, and
 * hands them back as a list.
 */
package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.XPArrayList;

public interface IOKRequestWaiter
{

	public abstract void AddRequest(IOKHttpRequest req);

	public abstract void Wait(int iTimeoutMilliSecs);

	public abstract XPArrayList GetRequests();
}
