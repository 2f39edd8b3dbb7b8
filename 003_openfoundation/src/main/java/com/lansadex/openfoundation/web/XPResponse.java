/*
 * Wraps a servlet response so that callers write text, binary data, headers, cookies, status codes
 * and redirects through one object. Each method passes the call to the wrapped response and turns
 * any exception into an XPException via GetInstance. Text writes share one PrintWriter, which is
 * fetched lazily and cached, while GetOutputStream wraps the binary stream. ClearUnderlyingObject
 * drops both references, after which the other methods fail.
 */
package com.lansadex.openfoundation.web;

import com.lansadex.openfoundation.io.XPOutputStream;
import com.lansadex.openfoundation.util.XPException;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * Encapsulates a HttpServletResponse object, normally passed to Servlet.doPost or doGet
 */
public class XPResponse implements IXPResponse
{
	private HttpServletResponse response;
	/**
	 * Null until the first Write or WriteLine, then reused by every later text write;
	 * ClearUnderlyingObject sets it back to null.
	 */
	private PrintWriter output = null;

	/**
	 * Calls getWriter only on first use, so code that only uses GetOutputStream never asks for the
	 * writer; the servlet API rejects using both on one response, and that error surfaces as
	 * XPException.
	 */
	private PrintWriter GetWriter()
	{
		if (null == output)
		{
			try
			{
				output = response.getWriter();
			}
			catch (Exception e)
			{
				throw XPException.GetInstance(e);
			}
		}
		return output;
	}
	/**
	 * Returns XPResponse that encapsuates the response parameter.
	 * @param response	HttpServletResponse object being encapsulated
	 */
	public XPResponse(HttpServletResponse response)
	{
		try
		{
			this.response = response;
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public void Flush()
	{
		try
		{
			// Commits the response, so a later Clear, SetStatus or header change cannot alter what
			// was already sent.
			response.flushBuffer();
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	/**
	 * Returns an XPOutputStream which encapsulates the binary output stream of the response object
	 */
	public XPOutputStream GetOutputStream()
	{
		try
		{
			// Each call builds a new XPOutputStream around the same servlet stream.
			return new XPOutputStream(response.getOutputStream());
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	/**
	 * Returns encoding used for character output.
	 */
	public String GetCharacterEncoding()
	{
		try
		{
			return response.getCharacterEncoding();
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public void Clear()
	{
		try
		{
			// Clears the buffer, status and headers, but once the response is committed the
			// servlet API throws IllegalStateException, rethrown here as XPException.
			response.reset();
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public void SetContentType(String type)
	{
		try
		{
			response.setContentType(type);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public void SetDateHeader(String name, long date)
	{
		try
		{
			response.setDateHeader(name, date);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	/**
	 * Adds a cookie to the response
	 * @param cookie	Cookie to be added
	 */
	public void AddCookie(XPCookie cookie)
	{
		try
		{
			// A null cookie fails on GetUnderlyingObject, and the NullPointerException is rethrown
			// as XPException.
			response.addCookie(cookie.GetUnderlyingObject());
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public String EncodeRedirectURL(String url)
	{
		try
		{
			return response.encodeRedirectURL(url);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public void AddHeader(String name, String _value)
	{
		try
		{
			response.addHeader(name, _value);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public void Redirect(String url)
	{
		try
		{
			// Runs the URL through encodeURL, which may add the session id, before sending the
			// redirect.
			response.sendRedirect(response.encodeURL(url));
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public void SetStatus(int sc)
	{
		try
		{
			response.setStatus(sc);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public void SetStatus(int sc, String msg)
	{
		try
		{
			response.setStatus(sc, msg);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public void Write(char c)
	{
		try
		{
			GetWriter().print(c);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public void Write(Object o)
	{
		try
		{
			// PrintWriter prints a null object as the text "null".
			GetWriter().print(o);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public void Write(String s)
	{
		try
		{
			GetWriter().print(s);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}	
	public void Write(char s[])
	{
		try
		{
			// A null array makes PrintWriter throw NullPointerException, which becomes
			// XPException.
			GetWriter().print(s);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}	
	public void WriteLine(char c)
	{
		try
		{
			GetWriter().println(c);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public void WriteLine(Object o)
	{
		try
		{
			GetWriter().println(o);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public void WriteLine(String s)
	{
		try
		{
			GetWriter().println(s);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}	
	public void WriteLine(char s[])
	{
		try
		{
			// As with Write, a null array ends in XPException.
			GetWriter().println(s);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}	
	public HttpServletResponse GetUnderlyingObject()
	{
		return response;
	}
	public void ClearUnderlyingObject()
	{
		// After this, text writes fail inside GetWriter with XPException, and GetUnderlyingObject
		// returns null.
		response = null;
		output = null;
	}
}
