package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.IXPCollection;
import com.lansadex.openfoundation.util.XPException;

public interface IOKHttpService
{

	public abstract IOKHttpSession CreateHttpSession();

	public abstract IOKUrl CreateUrl(String s) throws XPException;

	public abstract IOKUrl CreateUrl(String s, String s1) throws XPException;

	public abstract IOKProxyServer CreateProxyServer();

	public abstract IOKRedirectSpace CreateRedirectSpace();

	public abstract void WaitForRequests(IXPCollection ixpcollection, int i);

	public abstract IOKRequestWaiter GetWaiterObject();
}
