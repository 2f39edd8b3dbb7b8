package com.lansadex.openfoundation.security;

/**
 * This class provides a list of ciphers available to XPCrypto
 */
public class XPCryptoType
{
  /**
   * private constructor to disallow subclassing
   */
  private XPCryptoType()
  {
  }

  /**
   * RC2 40-bit
   */
  public static final XPCryptoType RC2_40 = new XPCryptoType();

  public static final XPCryptoType AES_128 = new XPCryptoType();
}
