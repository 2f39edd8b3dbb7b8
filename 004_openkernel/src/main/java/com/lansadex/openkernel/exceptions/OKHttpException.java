package com.lansadex.openkernel.exceptions;

import com.lansadex.openkernel.http.OKHttpRequestState;

/**
 * Throw this exception if something goes wrong during the processing of 
 * the HTTP request. This could happen outside of the actual communication
 * with the destination server.
 */
public class OKHttpException extends OKException
{
	private OKHttpRequestState m_objRequestState = null;
	private long m_lBytesReceived = -1;
	private long m_lBytesSent = -1;
	
	private OKHttpException()
	{
	}
	
	public OKHttpException(OKHttpRequestState requestState)
	{
		super();
		m_objRequestState = requestState;
	}
	
	public OKHttpException(OKHttpRequestState requestState, String strError)
	{
		super(strError);
		m_objRequestState = requestState;
	}

	public OKHttpException(OKHttpRequestState requestState, String strError, Throwable ex)
	{
		super(strError, ex);
		m_objRequestState = requestState;
	}
	
	public OKHttpException(OKHttpRequestState requestState, Throwable ex)
	{
		super(ex);
		m_objRequestState = requestState;
	}
	
	public OKHttpException(OKHttpRequestState requestState, int lBytesReceived, int lBytesSent)
	{
		super();
		m_objRequestState = requestState;
		m_lBytesReceived = lBytesReceived;
		m_lBytesSent = lBytesSent;
	}
	
	public OKHttpException(OKHttpRequestState requestState, long lBytesReceived, long lBytesSent, Throwable ex)
	{
		super(ex);
		m_objRequestState = requestState;
		m_lBytesReceived = lBytesReceived;
		m_lBytesSent = lBytesSent;
	}

	/**
	 * Gets the request processing stage when the exception occured. This value might be
	 * null unless the constructor that sets it specifically was used.
	 */
	public OKHttpRequestState GetRequestProcessingStage()
	{
		return m_objRequestState;
	}
	
	public String GetExceptionName()
	{
		return "OKHttpException";
	}
	
	public String GetMessage()
	{
		if (null != m_objRequestState)
		{
			String strProcessingStage = "Request processing stage was [" + m_objRequestState.GetStatusID() + " - " + m_objRequestState.GetStatusDescription() + "]\r\n";
			if ( (m_lBytesSent != -1) || (m_lBytesReceived != -1) )
			{
				strProcessingStage = strProcessingStage + "Bytes sent: [" + m_lBytesSent + "]; Bytes received: [" + m_lBytesReceived + "]" + "\r\n";
			}
			
			String strErrorMessage = GetExceptionName() + " - Exception occured while processing HTTP request." + "\r\n" +
										strProcessingStage + 
									  "Error description:" + "\r\n[" + super.GetMessage() + "]";
			return strErrorMessage;
		}
		else
		{
			return super.GetMessage();
		}
	}
}
