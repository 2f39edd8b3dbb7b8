/*
 * Reports a mismatch between an expected and an actual HTTP request state. The expected state goes
 * to the OKHttpException base, the actual state and optional error text are kept here, and
 * GetMessage combines them into one message.
 */
package com.lansadex.openkernel.exceptions;

import com.lansadex.openkernel.http.OKHttpRequestState;

/**
 * Throw this exception when the HTTP request state expected by the calling 
 * code does not match the actual state of the request.
 */
public class OKHttpInvalidStateException extends OKHttpException
{
	private OKHttpRequestState m_objRequestStateActual = null;
	private String m_strError = null;
	
	public OKHttpInvalidStateException(OKHttpRequestState stateExpected, OKHttpRequestState stateActual)
	{
		super(stateExpected);
		m_objRequestStateActual = stateActual;
	}
	
	public OKHttpInvalidStateException(OKHttpRequestState stateExpected, OKHttpRequestState stateActual, String strError)
	{
		super(stateExpected, strError);
		m_objRequestStateActual = stateActual;
		m_strError = strError;
	}
	
	public String GetExceptionName()
	{
		return "OKHttpInvalidStateException";
	}
	
	public String GetMessage()
	{
		// The actual state is null only if a caller passes null; the base class's message is then
		// returned unchanged.
		if (null != m_objRequestStateActual)
		{
			// With the two-argument constructor m_strError stays null, so no description is added
			// and the message ends right after "]. ".
			String strDetailedError = (m_strError == null) ? "" : "Error description: [" + m_strError + "]";
			String strErrorMessage = GetExceptionName() + " - Exception occured while processing HTTP request." + "\r\n" +
										 "Expected request state was [" + GetRequestProcessingStage().GetStatusID() + " - " + GetRequestProcessingStage().GetStatusDescription() + "]" +
											" while actual request state was [" + m_objRequestStateActual.GetStatusID() + " - " + m_objRequestStateActual.GetStatusDescription() + "]. " + strDetailedError;
			
			return strErrorMessage;
		}
		else
		{
			return super.GetMessage();
		}
	}
}
