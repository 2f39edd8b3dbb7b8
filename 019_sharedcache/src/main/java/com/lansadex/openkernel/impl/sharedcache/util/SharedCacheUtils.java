/*
 * Returns the local host's IP address as text. A failed host lookup becomes an unchecked
 * XPException that wraps the UnknownHostException.
 */
package com.lansadex.openkernel.impl.sharedcache.util;

import com.lansadex.openfoundation.util.XPException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SharedCacheUtils
{
  public static String GetLocalHostIP()
  {
    try
    {
      return InetAddress.getLocalHost().getHostAddress();
    }
    catch (UnknownHostException e)
    {
      throw XPException.GetInstance(e);
    }
  }
}
