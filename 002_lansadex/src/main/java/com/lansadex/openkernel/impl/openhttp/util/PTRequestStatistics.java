package com.lansadex.openkernel.impl.openhttp.util;

import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpBaseObject;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;

/**
 * <c>PTRequestStatistics</c> is a container class for keeping track of the data sent
 * and received on the connection bound to an HTTP request. It is used for statistics and tracing.
 */
public class PTRequestStatistics extends PTOpenHttpBaseObject
{
    /**
     * The number of bytes received of the request.
     */
    private long m_lBytesReceived = 0;


    /**
     * The number of bytes sent of the request.
     */
	private long m_lBytesSent = 0;


    /**
     * Initializes a new instance.
     * @param service The Open HTTP service instance that dispatches the requests. 
     * It is used as a provider for configuration and utility data.
     */
    public PTRequestStatistics(PTOpenHttpService service)
    {
        super(service);
    }
    
    
    /**
     * Adds the specified amount to the number of bytes received for this request.
     * To reflect an increment of 1, provide a 1 to the method call.
     * @param lBytesRead The number of bytes read to add to the current number of bytes received.
     * @return The new total number of bytes received so far.
     */
    public long AddBytesReceived(long lBytesRead)
    {
        m_lBytesReceived += lBytesRead;
        return m_lBytesReceived;
    }
    
    
    /**
     * Adds the specified amount to the number of bytes sent for this request.
     * To reflect an increment of 1, provide a 1 to the method call.
     * @param lBytesWritten The number of bytes written to add to the current number of bytes sent.
     * @return The new total number of bytes sent so far.
     */
    public long AddBytesSent(long lBytesWritten)
    {
        m_lBytesSent += lBytesWritten;
        return m_lBytesSent;
    }
    
    
    /**
     * Returns the current number of bytes received.
     * @return The current number of bytes received.
     */
    public long GetBytesReceived()
    {
        return m_lBytesReceived;
    }
    
    
    /**
     * Returns the current number of bytes sent.
     */
    public long GetBytesSent()
    {
        return m_lBytesSent;
    }
}
