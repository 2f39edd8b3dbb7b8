package com.lansadex.openkernel.exceptions;

import com.lansadex.openkernel.http.OKHttpRequestState;

/**
 * Throw this exception to indicate that the requested 
 * HTTP host cannot be reached by using the specified hostname
 * either due to a network communications problem, an invalid
 * network address, or invalid host location.
 */
public class OKHttpHostResolutionException extends OKHttpException
{
	private String m_strHostname = null;
	
	public OKHttpHostResolutionException(String strHostname, String strError)
	{
		super(OKHttpRequestState.RESOLVING_HOSTNAME, strError);
		m_strHostname = strHostname;
	}
	
	public OKHttpHostResolutionException(String strHostname, Throwable ex)
	{
		super(OKHttpRequestState.RESOLVING_HOSTNAME, ex);
		m_strHostname = strHostname;
	}
	
	public String GetExceptionName()
	{
		return "OKHttpHostResolutionException";
	}
	
	public String GetMessage()
	{
		String strErrorMessage = GetExceptionName() + " - Exception occured resolving server name [" + m_strHostname + "].\r\n" +
								 "Error description:\r\n[" + super.GetMessage() + "]";
		return strErrorMessage;
	}
}
