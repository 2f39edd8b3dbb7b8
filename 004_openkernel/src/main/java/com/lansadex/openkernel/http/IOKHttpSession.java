package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPHashtable;

public interface IOKHttpSession
{

	public IOKHttpRequest CreateRequest(IOKUrl iokurl);

	public IOKHttpRequest CreateRequest(IOKUrl iokurl, IOKSelector ioksel);

	public void SetFormLoginUrl(IOKUrl iokurl, IOKUrl iokurl1);

	public void SetFormLoginPattern(String s, IOKUrl iokurl);

	public void AddFormLoginVariable(String s, String s1, boolean flag);

	public void ClearFormLoginInfo();

	public IOKHttpCookie CreateCookie(String s, String s1, String s2, String s3, boolean flag, XPDateTime xpdatetime);

	public void SetCookie(IOKHttpCookie iokhttpcookie);

	public void SetCookie(String s, IOKHttpCookie iokhttpcookie);

	public void ClearCookies();

	public XPHashtable GetCookies();

	public void SetProxyServer(IOKProxyServer iokproxyserver);

	public IOKProxyServer GetProxyServer();

	public IOKSelector GetDefaultSelector();

	public void SetSessionStateChangeCallback(IOKSessionStateNotification ioksessionstatenotification);
}
