/*
 * Encrypts, decrypts, signs and verifies text with RSA keys that it generates itself, and all four
 * operations go through Crypt, which picks the direction from the cipher mode. Encrypt mode turns
 * UTF-8 bytes into the marker 'r' plus Base64. Decrypt mode reverses this. Every key passed in is
 * cast to RSAKey, so it must come from GenerateKeys.
 */
package com.lansadex.openfoundation.security;

import com.lansadex.openfoundation.util.XPBase64Coder;
import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPSecureRandom;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * This class carries out RSA encryption (PKCS#1 padding) and signing.  The cipher
 * text is the PKI marker 'r' followed by the Base64 encoded RSA output.  A signature
 * is the text encrypted with the private key; VerifySignature recovers the text.
 */
public class XPRSACrypto implements IXPPKICrypto
{
  private final static char RSA_ENCRYPTION_MARKER = 'r';
  private final static String UTF8_STRING_NAME = "UTF-8";

  /**
   * One class serves as both the public and the private key interface; which one it is depends
   * only on the JCE key it wraps.
   */
  private static class RSAKey implements IXPPKIPublicKey, IXPPKIPrivateKey
  {
    Key key;

    RSAKey(Key key)
    {
      this.key = key;
    }
  }

  public String Encrypt(String plaintext, IXPPKIPublicKey key)
  {
    return Crypt(Cipher.ENCRYPT_MODE, plaintext, ((RSAKey) key).key);
  }

  public String Decrypt(String encryptedText, IXPPKIPrivateKey key)
  {
    return Crypt(Cipher.DECRYPT_MODE, encryptedText, ((RSAKey) key).key);
  }

  public String Sign(String plaintext, IXPPKIPrivateKey key)
  {
    return Crypt(Cipher.ENCRYPT_MODE, plaintext, ((RSAKey) key).key);
  }

  public String VerifySignature(String plaintext, IXPPKIPublicKey key)
  {
    return Crypt(Cipher.DECRYPT_MODE, plaintext, ((RSAKey) key).key);
  }

  public IXPPKIKeyPair GenerateKeys(int certLength, XPSecureRandom sr)
  {
    try
    {
      // Twenty bytes from sr seed a new SecureRandom for the generator, and certLength is the
      // modulus size in bits.
      byte[] seed = new byte[20];
      sr.GetBytes(seed);
      KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
      generator.initialize(certLength, new SecureRandom(seed));
      final KeyPair pair = generator.generateKeyPair();
      return new IXPPKIKeyPair()
      {
        public IXPPKIPublicKey GetPublicKey()
        {
          return new RSAKey(pair.getPublic());
        }

        public IXPPKIPrivateKey GetPrivateKey()
        {
          return new RSAKey(pair.getPrivate());
        }
      };
    }
    catch(Exception e)
    {
      throw XPException.GetInstance(e);
    }
  }

  private String Crypt(int mode, String text, Key key)
  {
    try
    {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(mode, key);
      // With PKCS1 padding the UTF-8 input can be at most the key length in bytes less 11, e.g.
      // 117 bytes for a 1024-bit key; longer input throws, wrapped by XPException.
      if (mode == Cipher.ENCRYPT_MODE)
        return RSA_ENCRYPTION_MARKER + XPBase64Coder.Encode(cipher.doFinal(XPEncoding.GetBytes(text, UTF8_STRING_NAME)));
      // The first character, the marker added in encrypt mode, is dropped before Base64 decoding.
      return XPEncoding.GetString(cipher.doFinal(XPBase64Coder.Decode(text.substring(1))), UTF8_STRING_NAME);
    }
    catch(Exception e)
    {
      throw XPException.GetInstance(e);
    }
  }
}
