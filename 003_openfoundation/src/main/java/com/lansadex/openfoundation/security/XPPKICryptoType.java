package com.lansadex.openfoundation.security;

/**
 * This class provides a list of ciphers available to XPCrypto
 */
public class XPPKICryptoType
{
  /**
   * private constructor to disallow subclassing
   */
  private XPPKICryptoType()
  {
  }

  /**
   * RSA 
   */
  public static final XPPKICryptoType RSA = new XPPKICryptoType();
}
