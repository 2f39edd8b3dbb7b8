/*
 * Holds a raw IPv4 address and port, building the dotted-decimal and port text once in the
 * constructor. toString joins them as "a.b.c.d:port", and both equals and hashCode work from that
 * string, so equal objects share a hash.
 */
package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;

public class OKIPAddress
{
  private byte  []m_byteAddress;
  private String m_strAddress;
  private int    m_siPort;
  private String m_strPort;

  public OKIPAddress(byte[] arrIP, int siPort)
  {
    m_byteAddress = arrIP;
    m_siPort = siPort;

    XPStringBuilder sbAddress = new XPStringBuilder();

    // Only the first four bytes are read, so a shorter array throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < 4; i++)
    {
      if (i > 0)
        sbAddress.Append('.');
      int iByteValue;

      // Java bytes are signed, so a negative byte is shifted up: -64 becomes 256 - 64 = 192.
      if (m_byteAddress[i] >= 0)
        iByteValue = (int)m_byteAddress[i];
      else
        iByteValue = 256 + (int)m_byteAddress[i];

      sbAddress.Append(""+iByteValue);
    }

    m_strAddress = sbAddress.toString();
    m_strPort = ""+siPort;
  }

  public byte[] GetAddress()
  {
    return m_byteAddress;
  }

  public int GetPort()
  {
    return m_siPort;
  }

  public String toString()
  {
    String s = m_strAddress + ":" + m_strPort;

    return s;    
  }
  
  public boolean equals(OKIPAddress ipAddress)
  {
    boolean bResult = false;
  
    if(ipAddress != null)
    {
      bResult = XPStringUtility.EqualsIgnoreCase(this.toString(), ipAddress.toString());
    }
    
    return bResult;
  }

  public boolean equals(Object obj)
  {
    // Collections call this Object form, which sends other OKIPAddress instances to the typed
    // overload and returns false for null or other types.
    return (obj instanceof OKIPAddress) && equals((OKIPAddress)obj);
  }

  public int hashCode()
  {
    return this.toString().hashCode();
  }
  
}
