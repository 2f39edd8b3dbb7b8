package com.lansadex.openkernel.impl.openhttp.util;

import com.lansadex.openkernel.http.IOKHttpHeaders;
import com.lansadex.openkernel.http.OKHttpRequestState;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpBaseObject;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;

/**
 * <code>PTRequestData</code> is a container class for the data needed for 
 * sending an HTTP request headers and body to the remote host.
 * It keeps track of the number of bytes of both headers and body sent to 
 * the other side.
 * It exposes a facility for retrieving a full chunk of data that needs to be sent 
 * including both headers and body.
 */
public class PTRequestData extends PTOpenHttpBaseObject
{
    /**
     * A byte array containing the HTTP request headers.
     */
    private byte[] m_barrHeaders = null;

    /**
     * A byte array containing the HTTP request body.
     */
    private byte[] m_barrBody = null;
	
	
	/**
	 * Keeps track of the number of bytes that have already 
	 * been sent to the other side.
	 */
	private int m_lBytesSent = 0;
	
	

    public PTRequestData(PTOpenHttpService service)
    {
        this(service, null, null);
    }


    public PTRequestData(PTOpenHttpService service, IOKHttpHeaders headers, byte[] barrBody)
	{
		super(service);
		if (null != headers) m_barrHeaders = headers.ToByteArray();
        m_barrBody = barrBody; 
		m_lBytesSent = 0;
	}


    /**
     * @return The length of the requeat body byte array.
     */
    private int GetBodyLength() { return (m_barrBody != null) ? m_barrBody.length : 0; }
    
    
    /**
     * @return The length of the requeat headers byte array.
     */
    private int GetHeadersLength() { return (m_barrHeaders != null) ? m_barrHeaders.length : 0; }
    
    
	/**
     * Sets the body of the message to be sent. A <CODE>false</CODE> 
     * return value indicates that the full body wasn't set and 
     * should be provided some other way.
     * @param barrBody The byte array containing the body to be sent.
	 * @return <CODE>true</CODE> if the full body was set successfully,
	 * <CODE>false</CODE> otherwise.
	 */
    public boolean SetBody(byte[] barrBody) 
	{ 
		if (m_lBytesSent < 1)
		{
			m_barrBody = barrBody; 
			return true;
		}
		return false;
	}
	
	
    /**
     * Sets the headers of the message to be sent. A <CODE>false</CODE> 
     * return value indicates that the full headers weren't set and 
     * should be provided some other way.
     * @param barrHeaders The byte array containing the headers to be sent.
     * @return <CODE>true</CODE> if the full headers were set successfully,
     * <CODE>false</CODE> otherwise.
     */
    public boolean SetHeaders(byte[] barrHeaders) 
    { 
        if (m_lBytesSent < 1)
        {
            m_barrHeaders = barrHeaders; 
            return true;
        }
        return false;
    }
	
	
	/**
	 * Checks whether there is data left to be sent to the other side.
	 * @return <CODE>true</CODE> if there is more data to be sent, <CODE>false</CODE> otherwise.
	 */
	public boolean HaveDataToSend()
	{
		return (m_lBytesSent < GetHeadersLength() + GetBodyLength());
	}
	
	
	/**
	 * Gets the byte array that should be read from in order to send 
	 * a request chunk to the remote server. It could return either 
	 * the request headers byte array or the request body byte array,
	 * depending on whether the request headers have been yet fully sent.
	 * @return The byte array that data should be read from.
	 */
	public byte[] GetData()
	{
		if (m_lBytesSent < GetHeadersLength()) return m_barrHeaders; 
		return m_barrBody;
	}

	
	/**
	 * Gets the offset from which data is available for reading from 
	 * the byte array containing the data that needs to be sent to 
	 * the remote server. The byte array is provided by <see cref="GetData">GetData</see>.
	 * @return The offset from which to read.
	 */
	public int GetDataOffset()
	{
		if (m_lBytesSent < GetHeadersLength()) return m_lBytesSent; 
		return (m_lBytesSent - GetHeadersLength());
	}
	
	
	/**
	 * Increments the count of bytes already sent to the 
	 * remote server by the provided amount. A negative parameter may
	 * be used to make the bytes sent value decreased by that amount.
	 * @param lBytesSent The amount to add to the current bytes sent value.
	 * @return The new value of the Bytes Sent.
	 */
	public int RegisterDataSent(int lBytesSent)
	{
		m_lBytesSent += lBytesSent;
		return m_lBytesSent;
	}


	/**
	 * Returns the OK HTTP request state corresponding to the state of sending the request.
	 * @return The OpenKernel HTTP request-state flag.
	 */
	public OKHttpRequestState GetSendingState()
	{
		if (m_lBytesSent < GetHeadersLength())
			return OKHttpRequestState.SENDING_REQUEST_HEADERS;
		return OKHttpRequestState.SENDING_REQUEST_BODY;
	}


	/**
	 * Returns the byte array containing the sent request body.
	 * @return The byte array containing the whole body of the request sent.
	 */
	public byte[] GetBody() { return m_barrBody; }


	/**
	 * Returns the byte array containing the sent request headers.
	 * @return The byte array containing the headers of the sent request headers.
	 */
	public byte[] GetHeaders() { return m_barrHeaders; }
}
