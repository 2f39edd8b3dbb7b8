/*
 * Identifies a cached connection's key: a resolved address and port plus the destination host and
 * port it serves. The text 'ip:port:destHost:destPort' is built once and reused, and equality and
 * hashing both work on it.
 */
package com.lansadex.openkernel.impl.openhttp.core.network;

import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.http.OKIPAddress;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpBaseObject;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;

public class PTIPEndPoint extends PTOpenHttpBaseObject
{
    private OKIPAddress _ipAddr;
    private int _port;
    private String _destinationHost;
    private int _destinationPort;
    private String _str;
    
    public PTIPEndPoint(PTOpenHttpService service, OKIPAddress ipAddr, int port, 
            String destHost, int destPort)
    {
        super(service);
        _ipAddr = ipAddr;
        _port = port;
        
        _destinationHost = destHost;
        _destinationPort = destPort;
    }

    public String toString()
    {
        // Fields are set only in the constructor, so the text built on the first call stays valid
        // and is kept in _str.
        if (_str == null)
        {
            XPStringBuilder strBuilder = new XPStringBuilder(_ipAddr.toString());
            strBuilder.Append(':');
            strBuilder.Append(_port);
            strBuilder.Append(':');
            strBuilder.Append(_destinationHost);
            strBuilder.Append(':');
            strBuilder.Append(_destinationPort);
            _str = strBuilder.toString();
        }
        
        return _str;
    }
    
    public boolean equals(Object addr)
    {
        if (addr == null) return false;
        // Compares against any object's toString ignoring case, so an object of another type, such
        // as a String, with matching text also counts as equal.
        return XPStringUtility.EqualsIgnoreCase(toString(), addr.toString());
    }
    
    public int hashCode()
    {
        // Hashes the cached text so an endpoint can serve as an XPHashtable key in
        // PTConnectionCache.
        return toString().hashCode();
    }
}
