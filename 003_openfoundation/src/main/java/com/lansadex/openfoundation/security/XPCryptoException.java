package com.lansadex.openfoundation.security;

import com.lansadex.openfoundation.util.XPException;

/**
 * Encryption and decryption errors.
 */
public class XPCryptoException extends XPException
{

    public XPCryptoException ()
  {
    super ();
  }

  /**
   * @param errorMessage java.lang.String
   */
  public  XPCryptoException (String errorMessage)
  {
    super (errorMessage);
  }

  /**
   * @param innerException java.lang.Throwable
   */
  public XPCryptoException (Throwable innerException)
  {
    super (innerException);
  }

  /**
   * @param errorMessage java.lang.String
   * @param innerException java.lang.Throwable
   */
  public XPCryptoException (String errorMessage, Throwable innerException)
  {
    super (errorMessage, innerException);
  }
}
