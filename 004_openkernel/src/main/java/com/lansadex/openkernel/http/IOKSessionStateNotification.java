/*
 * Declares callbacks for two session changes: a cookie set into a named jar, and a new preferred
 * IP address for a host.
 */
package com.lansadex.openkernel.http;

public interface IOKSessionStateNotification
{

	public abstract void OnSetCookie(String strCookieJar, IOKHttpCookie cookie);

	public abstract void OnPreferedHostChange(String strHostname, OKIPAddress ip);
}
