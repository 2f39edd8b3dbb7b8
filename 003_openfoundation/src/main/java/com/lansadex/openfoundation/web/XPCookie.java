package com.lansadex.openfoundation.web;

import javax.servlet.http.Cookie;

/**
 * Encapsulates a Cookie object
 */
public class XPCookie
{
	private Cookie cookie;
	/** Returns an XPCookie object
	 * @param cookie	Cookie object being encapsulated
	 */
	public XPCookie(Cookie cookie)
	{
		this.cookie = cookie;
	}

	/** Returns the Cookie object encapsulated by this object */
	public Cookie GetUnderlyingObject()
	{
		return cookie;
	}
}
