/*
 * Resolves a string in 'host:port' form into one OKIPAddress per address that InetAddress returns
 * for the host, each paired with the same parsed port, after checking the form and the port range.
 */
package com.lansadex.openkernel.impl.openhttp.core.network;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.http.OKIPAddress;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpBaseObject;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;
import com.lansadex.openkernel.impl.openhttp.interfaces.IOKDNSResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class PTDNS extends PTOpenHttpBaseObject implements IOKDNSResolver 
{
    public PTDNS(PTOpenHttpService service)
    {
        super(service);
    }
    
	public OKIPAddress[] GetIPAddresses(java.lang.String hostName)
    {
        try
        {
            //parse out the port number specified in the IP string
            String [] splitName = hostName.split(":");
            //error check and parse to get port number
            if (splitName.length != 2)
            {
                // Splitting on every ':' accepts exactly one colon, so a bare host or an IPv6
                // literal with its own colons is rejected here.
                throw new XPException("Invalid host name (" + hostName + "). Must be in 'host:port' form..");
            }
            // A non-numeric port throws NumberFormatException from the Integer constructor, which
            // is not caught here; e.g. 'example.com:8080' gives 8080.
            int port = new Integer(splitName[1]).intValue();
            if (port > 65535 || port < 1) 
            {
                throw new XPException("Invalid port number (" + hostName+ "). Must be in range 1..65535");	
            }
            
            InetAddress [] inet_addresses = InetAddress.getAllByName(splitName[0]);
            OKIPAddress [] ip_addresses = new OKIPAddress[inet_addresses.length];
            for (int i = 0; i < ip_addresses.length; ++i)
            {
                ip_addresses[i] = new OKIPAddress(inet_addresses[i].getAddress(), 
                        port);                
            }

            return ip_addresses;
        }
        catch (UnknownHostException e)
        {
            // A failed lookup is rethrown as XPException with the original exception as its cause.
            throw new XPException("Unknown host.", e);
        }
    }
    
    /**
     * splitChar is a regular expression for String.split, so characters such as '.' or '|' match
     * more than themselves.
     */
    public static String [] SplitString(String str, String splitChar)
    {
        return str.split(splitChar);
    }
}
