/*
 * Declares the entry point that creates sessions, URLs, proxy settings and redirect spaces, and
 * waits on groups of requests.
 */
package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.IXPCollection;
import com.lansadex.openfoundation.util.XPException;

public interface IOKHttpService
{

	public abstract IOKHttpSession CreateHttpSession();

	public abstract IOKUrl CreateUrl(String strUrl) throws XPException;

	/**
	 * Builds a URL from a base path and a relative path. Both CreateUrl forms declare XPException.
	 */
	public abstract IOKUrl CreateUrl(String strBasePath, String strRelativePath) throws XPException;

	public abstract IOKProxyServer CreateProxyServer();

	public abstract IOKRedirectSpace CreateRedirectSpace();

	/**
	 * Waits on a whole collection of requests for up to iMillis. GetWaiterObject instead returns
	 * an IOKRequestWaiter, to which requests are added one by one.
	 */
	public abstract void WaitForRequests(IXPCollection requests, int iMillis);

	public abstract IOKRequestWaiter GetWaiterObject();
}
