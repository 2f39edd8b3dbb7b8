package com.lansadex.openfoundation.security;

import com.lansadex.openfoundation.util.XPException;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC2 block cipher (ECB mode, PKCS5 padding); the effective key size is the length of the key.
 */
public class RC2
{
  public static byte[] encrypt(byte[] data, byte[] key)
  {
    return Crypt(Cipher.ENCRYPT_MODE, data, key);
  }

  public static byte[] decrypt(byte[] data, byte[] key)
  {
    return Crypt(Cipher.DECRYPT_MODE, data, key);
  }

  private static byte[] Crypt(int mode, byte[] data, byte[] key)
  {
    try
    {
      Cipher cipher = Cipher.getInstance("RC2/ECB/PKCS5Padding");
      cipher.init(mode, new SecretKeySpec(key, "RC2"), new RC2ParameterSpec(key.length * 8));
      return cipher.doFinal(data);
    }
    catch(Exception e)
    {
      throw XPException.GetInstance(e);
    }
  }
}
