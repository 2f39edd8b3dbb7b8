package com.lansadex.openfoundation.security;

import com.lansadex.openfoundation.util.XPException;

import java.security.MessageDigest;

/**
 * MD5 message digest.
 */
public class MD5
{
  private MessageDigest digest;

  public MD5()
  {
    try
    {
      digest = MessageDigest.getInstance("MD5");
    }
    catch(Exception e)
    {
      throw XPException.GetInstance(e);
    }
  }

  /**
   * Adds the first len bytes of data to the digest.
   */
  public void update(byte[] data, int len)
  {
    digest.update(data, 0, len);
  }

  /**
   * Completes the digest and copies its 16 bytes to out; the digest is then reset.
   */
  public void md5final(byte[] out)
  {
    System.arraycopy(digest.digest(), 0, out, 0, 16);
  }
}
