package com.lansadex.openfoundation.security;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;

/**
 * <code>XPCrypto</code> produces instances of <code>IXPCrypto</code> implementations, which
 * do the work of symmetric encryption or decryption. This class also provides a static
 * method for decrypting using an IXPCrypto discovered from a known list of
 * implementations. This class does not have an Encrypt method.
 */
public class XPCrypto
{
  /**
   * private constructor to disallow instantiation
   */
  private XPCrypto()
  {
  }

  private static final IXPCrypto[] knownCiphers =
  {
    new XPRC2Crypto(),
    new XPAESCrypto(XPCryptoType.AES_128)
  };

  /**
   * Retrieves an IXPCrypto instance for the specific encryption algorithm.
   *
   * @param type XPCryptoType
   * @return IXPCrypto
   */
  public static IXPCrypto GetInstance(XPCryptoType type)
  {
    if (type.equals(XPCryptoType.RC2_40))
      return new XPRC2Crypto();
    else if (type.equals(XPCryptoType.AES_128))
      return new XPAESCrypto(XPCryptoType.AES_128);
    else throw new XPException("Unknown crypto type");
  }

  /**
   * Retrieves an IXPPKICrypto instance for the specific encryption algorithm.
   *
   * @param type XPPKICryptoType
   * @return IXPPKICrypto
   */
  public static IXPPKICrypto GetPKIInstance(XPPKICryptoType type)
  {
     if (type.equals(XPPKICryptoType.RSA))
       return new XPRSACrypto();
     else throw new XPException("Unknown crypto type");
  }

  /**
   * Decrypts the provided String using the cipher algorithm determined from the value of the
   * first character in the String, and the provided key.
   *
   * If the String seems to have been encrypted with a public/private key algorithm, this method
   * will throw an XPCryptoException
   *
   * @param toDecrypt String
   * @param key String
   * @throws XPCryptoException if the ciphertext appears to have been encrypted with a PKI algorithm
   * @return String
   */
  public static String Decrypt(String toDecrypt, String key)
  {
    if (key == null)
      throw new XPIllegalArgumentException("null key");

    if (key.length() == 0)
      throw new XPIllegalArgumentException("empty key");

    if (toDecrypt == null)
      throw new XPIllegalArgumentException("null ciphertext to decrypt");

    if (toDecrypt.length() == 0)
      throw new XPIllegalArgumentException("empty ciphertext to decrypt");
    if (UsesPKIEncrytion(toDecrypt))
       throw new XPCryptoException("String uses PKI encryption.  Please decrypt using an " +
                                   "IXPPKICrypto instance retrieved from XPCrypto.GetPKIInstance.");

    for (int i = 0; i < knownCiphers.length; i++)
    {
      IXPCrypto cipher = knownCiphers[i];
      if (cipher.CanDecrypt(toDecrypt))
        return cipher.Decrypt(toDecrypt, key);
    }
    throw new XPNoSuchAlgorithmException("No cipher could be found to decrypt string: " +
                                         toDecrypt);
  }

  /**
   * Determines if a string is encrypted with a public/private Key algorithm.
   *
   * @param toDecrypt String to determine the PKI
   * @return <tt>true</tt> if and only if a PKI algortithm was used according to the leading
   * character.
   */

  public static boolean UsesPKIEncrytion(String toDecrypt)
  {
     if (toDecrypt != null && toDecrypt.length() > 0)
     {
        char marker = toDecrypt.charAt(0);
        if ((marker >= 'a') && (marker <= 'z'))
           return true;
     }

     return false;
  }
}
