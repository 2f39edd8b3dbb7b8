/*
 * Declares proxy settings: the proxy URL (optionally with a name-resolution timeout) and its
 * resolved IP. It also holds login credentials and rules for bypassing the proxy for local
 * addresses. UseProxyToAccess answers for each target URL.
 */
package com.lansadex.openkernel.http;

public interface IOKProxyServer
{

	public abstract void SetProxyServer(IOKUrl url);

	public abstract void SetProxyServer(IOKUrl url, int iResolutionTimeoutMs);

	public abstract IOKUrl GetProxyServer();

	public abstract OKIPAddress GetProxyIP();

	public abstract void SetBypassProxyServerForLocalAddress(boolean bLocal);

	public abstract boolean GetBypassProxyServerForLocalAddress();

	/**
	 * The local addresses are held as a single string, not as a list.
	 */
	public abstract void SetLocalAddresses(String strAddresses);

	public abstract String GetLocalAddresses();

	public abstract void SetProxyLoginName(String strUserName);

	public abstract String GetProxyLoginName();

	/**
	 * The password has a setter but no getter.
	 */
	public abstract void SetProxyLoginPassword(String strPassword);

	public abstract boolean UseProxyToAccess(IOKUrl url);
}
