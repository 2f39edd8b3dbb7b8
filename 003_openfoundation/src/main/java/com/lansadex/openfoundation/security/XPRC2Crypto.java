package com.lansadex.openfoundation.security;

import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPSecureRandom;

/**
 * This class carries out RC2 40-bit encryption and decryption.  The 5 byte key
 * is the start of the MD5 digest of the password; the cipher text is written
 * in upper case hexadecimal, so it never starts with the AES marker or a PKI marker.
 */
public class XPRC2Crypto implements IXPCrypto
{
  private final static int KEY_SIZE_40 = 5;
  private final static String UTF8_STRING_NAME = "UTF-8";
  private final static String HEX_DIGITS = "0123456789ABCDEF";

  public String Encrypt(String plaintext, String password)
  {
    return Encrypt(plaintext, GenerateKey(password));
  }

  public String Decrypt(String encryptedText, String password)
  {
    return Decrypt(encryptedText, GenerateKey(password));
  }

  public String Encrypt(String plaintext, byte[] key)
  {
    byte[] cipherText = RC2.encrypt(XPEncoding.GetBytes(plaintext, UTF8_STRING_NAME), key);
    StringBuffer sb = new StringBuffer(cipherText.length * 2);
    for (int i = 0; i < cipherText.length; i++)
      sb.append(HEX_DIGITS.charAt((cipherText[i] >> 4) & 0xF)).append(HEX_DIGITS.charAt(cipherText[i] & 0xF));
    return sb.toString();
  }

  public String Decrypt(String encryptedText, byte[] key)
  {
    byte[] cipherText = new byte[encryptedText.length() / 2];
    for (int i = 0; i < cipherText.length; i++)
      cipherText[i] = (byte) Integer.parseInt(encryptedText.substring(2 * i, 2 * i + 2), 16);
    return XPEncoding.GetString(RC2.decrypt(cipherText, key), UTF8_STRING_NAME);
  }

  public byte[] GenerateKey()
  {
    byte[] key = new byte[KEY_SIZE_40];
    new XPSecureRandom().GetBytes(key);
    return key;
  }

  private byte[] GenerateKey(String password)
  {
    byte[] passwordBytes = XPEncoding.GetBytes(password, UTF8_STRING_NAME);
    byte[] digested = new byte[16];
    MD5 digestor = new MD5();
    digestor.update(passwordBytes, passwordBytes.length);
    digestor.md5final(digested);
    byte[] key = new byte[KEY_SIZE_40];
    System.arraycopy(digested, 0, key, 0, KEY_SIZE_40);
    return key;
  }

  /**
   * Determines if this instance can decrypt a string: it must be upper case
   * hexadecimal of whole 8 byte blocks.
   */
  public boolean CanDecrypt(String encryptedText)
  {
    return encryptedText != null && encryptedText.length() % 16 == 0 && encryptedText.matches("[0-9A-F]+");
  }
}
