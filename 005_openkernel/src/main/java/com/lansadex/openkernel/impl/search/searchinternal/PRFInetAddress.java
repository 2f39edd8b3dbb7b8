/*
 * Resolves host names through java.net and wraps the result so callers see only a host name and a
 * textual address. Lookup failures are rethrown as the checked PRFUnknownHostException in place of
 * the JDK exception. The constructor is private, so instances come only from the two static
 * factories.
 */
package com.lansadex.openkernel.impl.search.searchinternal;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class PRFInetAddress
{
  private InetAddress _addr = null;
  
  private PRFInetAddress(InetAddress addr)
  {
    this._addr = addr;
  }
  
  public static PRFInetAddress getByName(String host)
    throws PRFUnknownHostException
  {
    try
    {
      return new PRFInetAddress(Inet4Address.getByName(host));
    }
    catch (UnknownHostException e)
    {
      // The JDK exception is handed to the wrapper, so the lookup failure stays attached to what
      // the caller catches.
      throw new PRFUnknownHostException(e);
    }
  }
  
  public static PRFInetAddress getLocalHost()
    throws PRFUnknownHostException
  {
    try
    {
      return new PRFInetAddress(Inet4Address.getLocalHost());
    }
    catch (UnknownHostException e)
    {
      throw new PRFUnknownHostException(e);
    }
  }
  
  public String getHostName()
  {
    return this._addr.getHostName();
  }
  
  public String getHostAddress()
  {
    return this._addr.getHostAddress();
  }
}
