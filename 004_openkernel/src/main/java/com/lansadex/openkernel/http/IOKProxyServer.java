package com.lansadex.openkernel.http;

public interface IOKProxyServer
{

	public abstract void SetProxyServer(IOKUrl iokurl);

	public abstract void SetProxyServer(IOKUrl iokurl, int i);

	public abstract IOKUrl GetProxyServer();

	public abstract OKIPAddress GetProxyIP();

	public abstract void SetBypassProxyServerForLocalAddress(boolean flag);

	public abstract boolean GetBypassProxyServerForLocalAddress();

	public abstract void SetLocalAddresses(String s);

	public abstract String GetLocalAddresses();

	public abstract void SetProxyLoginName(String s);

	public abstract String GetProxyLoginName();

	public abstract void SetProxyLoginPassword(String s);

	public abstract boolean UseProxyToAccess(IOKUrl iokurl);
}
