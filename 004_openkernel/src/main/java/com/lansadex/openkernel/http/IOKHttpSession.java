/*
 * Declares a session that creates requests and holds settings shared by them: form login, cookies,
 * proxy server, a default selector and a state-change callback. CreateRequest can take an explicit
 * selector or omit it.
 */
package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPHashtable;

public interface IOKHttpSession
{

	public IOKHttpRequest CreateRequest(IOKUrl url);

	public IOKHttpRequest CreateRequest(IOKUrl url, IOKSelector selector);

	public void SetFormLoginUrl(IOKUrl formUrl, IOKUrl postToUrl);

	public void SetFormLoginPattern(String formUrlPattern, IOKUrl postToUrl);

	public void AddFormLoginVariable(String strVariableName, String strVariableValue, boolean bEncodeArguments);

	public void ClearFormLoginInfo();

	public IOKHttpCookie CreateCookie(String strName, String strValue, String strDomain, String strPath, boolean bSecure, XPDateTime dtExpirationDate);

	public void SetCookie(IOKHttpCookie cookie);

	/**
	 * Stores the cookie under a named jar, while the one-argument form names no jar. Requests
	 * choose a jar with SetCookieJarID.
	 */
	public void SetCookie(String strCookieJar, IOKHttpCookie cookie);

	public void ClearCookies();

	/**
	 * Returns all cookies as a hashtable, unlike IOKHttpHeaders.GetCookies, which returns an
	 * enumerator.
	 */
	public XPHashtable GetCookies();

	public void SetProxyServer(IOKProxyServer proxyServer);

	public IOKProxyServer GetProxyServer();

	public IOKSelector GetDefaultSelector();

	public void SetSessionStateChangeCallback(IOKSessionStateNotification callback);
}
