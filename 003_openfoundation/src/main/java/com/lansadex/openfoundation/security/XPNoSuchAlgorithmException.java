package com.lansadex.openfoundation.security;

/**
 * Indicates that the requested algorithm could not be found.
 */
public class XPNoSuchAlgorithmException extends XPCryptoException
{
  public XPNoSuchAlgorithmException()
  {
    super();
  }

  /**
   * @param errorMessage java.lang.String
   * @param innerException java.lang.Throwable
   */
  public XPNoSuchAlgorithmException(String errorMessage, Throwable innerException)
  {
    super(errorMessage, innerException);
  }

  /**
   * @param innerException java.lang.Throwable
   */
  public XPNoSuchAlgorithmException(Throwable innerException)
  {
    super(innerException);
  }

  /**
   * @param errorMessage java.lang.String
   */
  public XPNoSuchAlgorithmException(String errorMessage)
  {
    super(errorMessage);
  }
}
