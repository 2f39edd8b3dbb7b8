package com.lansadex.openfoundation.web;

import com.lansadex.openfoundation.util.XPException;

import javax.servlet.http.HttpSession;

/**
 * Encapsulates a HttpSession object
 */
public class XPSession implements IXPSession
{
	private HttpSession session;
	/** Returns an XPSession object
	 * @param session	HttpSession object being encapsulated
	 */
	public XPSession(HttpSession session)
	{
		try
		{
			this.session = session;
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public Object GetAttribute(String name)
	{
		try
		{
			return session.getAttribute(name);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public void SetAttribute(String name, Object _value)
	{
		try
		{
			session.setAttribute(name, _value);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	/**
	 * Removes named attribute from the session
	 * @param name	Name of attribute to be removed
	 */
	public void RemoveAttribute(String name)
	{
		try
		{
			session.removeAttribute(name);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	/**
	 * Invalidates the session
	 */
	public void Abandon()
	{
		try
		{
			session.invalidate();
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public HttpSession GetUnderlyingObject()
	{
		return session;
	}
}
