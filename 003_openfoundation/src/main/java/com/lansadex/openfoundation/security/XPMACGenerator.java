/*
 * Computes HMAC-SHA1 message authentication codes for strings, returned as raw bytes or as Base64
 * text. InitializeMACGenerator turns a seed string into UTF-16LE bytes and derives a 16-byte key
 * from its MD5 digest, keeping only the first 5 digest bytes. That key initializes one Mac
 * instance per generator, created on first use and shared by later calls. GenerateMACBytes and
 * GenerateMACBase64 encode the message as UTF-16LE and run it through that Mac, so a generator
 * must be initialized before it can produce codes.
 */
package com.lansadex.openfoundation.security;

import com.lansadex.openfoundation.util.XPBase64Coder;
import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPException;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

public class XPMACGenerator
{
   private final boolean m_bDebugging = false;

   /**
    * Wraps raw key bytes so they can be passed to Mac.init; getEncoded returns the stored array
    * itself, not a copy.
    */
   private static class MacGeneratorSecretKey implements SecretKey
   {
      private byte keyData[];
      private MacGeneratorSecretKey(byte keyData[])
      {
         this.keyData = keyData;
      }

      public String getAlgorithm()
      {
         return null;
      }

      public String getFormat()
      {
         return "RAW";
      }

      public byte[] getEncoded()
      {
         return keyData;
      }

   }


   private Mac macGeneratorImpl;
   /**
    * Created lazily and then reused, so the key set by InitializeMACGenerator stays in effect for
    * every later message.
    */
   private Mac GetMacGeneratorImpl()
   {
      if (macGeneratorImpl == null)
      {
        try
        {
          macGeneratorImpl = Mac.getInstance ("HmacSHA1");
        }
        catch (NoSuchAlgorithmException e)
        {
          throw XPException.GetInstance ("Failed to load Message Authentication Code " +
           "algorithm HmacSHA1", e );
        }
     }

     return macGeneratorImpl;
  }

    /**
    * Initialize MAC Generator with the seed key
    * @param macSeedKey java.lang.String
    * @exception com.lansadex.openfoundation.util.XPException
    */
  public void InitializeMACGenerator(String macSeedKey)
  {
    byte[] rgbMacSeedKeyBytes;
    try
    {
      // UTF-16LE gives two bytes per character, e.g. "ab" becomes 61 00 62 00, which must match
      // how the MAC's producer encoded the seed.
      rgbMacSeedKeyBytes = macSeedKey.getBytes("UTF-16LE");
    }
    catch(UnsupportedEncodingException ueee)
    {
      throw XPException.GetInstance(ueee);
    }

    InitializeMACGenerator(rgbMacSeedKeyBytes);
  }
   /**
    * Initialize MAC Generator with the seed key
    * @param seedKeyBytes byte[]
    * @exception com.lansadex.openfoundation.util.XPException
    */
   public void InitializeMACGenerator(byte seedKeyBytes[])
   {
      byte keyBytes[];
      final Mac macGenerator = GetMacGeneratorImpl();
      keyBytes = GenerateRC2Key(seedKeyBytes);
      Key secretKey = new MacGeneratorSecretKey(keyBytes);
      try
      {
         // Locking on the Mac serializes init with doFinal in GenerateMACBytes, because a Mac
         // holds mutable state.
         synchronized (macGenerator)
         {
           macGenerator.init(secretKey);
         }
      }
      catch(Throwable t)
      {
         // Some exceptions carry no message, so the class name is used instead.
         String msg = t.getMessage();
         if(msg == null)
            msg = t.getClass().toString();
         throw XPException.GetInstance("could not initialize Message Authentication Code Generator: " +
                                msg, t);
      }

   }

  private byte[] GenerateRC2Key(byte baseKeyBytes[])
  {
    // Sized to the 16-byte MD5 digest.
    byte abKeyData[] = new byte[16];
    try
    {
      // we are using MD5 hashing to generate the secret key
      MD5 ownDigestor = new com.lansadex.openfoundation.security.MD5();
      byte abDigested[] = new byte[16];

      ownDigestor.update(baseKeyBytes, baseKeyBytes.length);
      ownDigestor.md5final(abDigested);

      for(int i = 0; i < 16; i++)
        abKeyData[i] = abDigested[i];
      // Example: digest d0..d15 gives the key d0 d1 d2 d3 d4 followed by eleven zero bytes, so the
      // key length stays 16.
      for(int i = 5; i < 16; i++)
        abKeyData[i] = 0; // keep only the first 5 bytes of the digest
    }
    catch(Exception e)
    {
      throw XPException.GetInstance(e);
    }

    return abKeyData;
  }


   private byte[] GenerateMACBytes(byte[] toEncrypt)
   {
      final Mac macGenerator = GetMacGeneratorImpl();
      synchronized (macGenerator)
      {
         byte[] generatedMACBytes;
         try
         {
           // An uninitialized Mac throws IllegalStateException here, which is rethrown as
           // XPException.
           generatedMACBytes = macGenerator.doFinal(toEncrypt);
         }
         catch(Exception e)
         {
           throw XPException.GetInstance(e);
         }
         // Returns the Mac to its keyed, empty-input state so the next message starts fresh.
         macGenerator.reset();
         return generatedMACBytes;
      }
   }


  private byte[] RC2Encrypt(byte abMD5HashKey[], byte[] sToEncrypt)
  {
     // RC2.encrypt takes the data first and the key second, the reverse of this method's
     // parameters.
     return RC2.encrypt(sToEncrypt, abMD5HashKey);
  }



   private String GenerateMACBase64(byte[] toEncrypt)
   {
     byte[] generatedMACBytes = GenerateMACBytes(toEncrypt);
     // The HMAC-SHA1 result is 20 bytes before Base64 encoding.
     return XPBase64Coder.Encode(generatedMACBytes);
   }

   private static void PrintOutBytesArray(byte[] abBytesOut)
   {
      // Each line shows index, signed value, unsigned hex and character, e.g. byte -1 prints as
      // -1/ff.
      for(int i = 0; i < abBytesOut.length; i++)
         System.out.println("\tByteArray[" + i + "] = " + abBytesOut[i] + "/" + Integer.toHexString((int)abBytesOut[i] & 0xFF) + "  [" + ((char)abBytesOut[i]) + "]");
   }


   /**
    * Generate the MAC bytes for the message
    * @param messageString java.lang.String
    * @return byte[]
    * @exception com.lansadex.openfoundation.util.XPException
    */
  public byte[] GenerateMACBytes(String messageString)
  {
    // Same UTF-16LE encoding as the seed string, so string and byte callers hash identical bytes.
    byte[] messageStringBytes = XPEncoding.GetBytes(messageString, "UTF-16LE");
    return GenerateMACBytes(messageStringBytes);
  }

  /**
 * Generate the MAC bytes and then based64 encode
 * @param messageString java.lang.String
 * @return java.lang.String
 * @exception com.lansadex.openfoundation.util.XPException
 */
public String GenerateMACBase64(String messageString)
{
  // Encodes like the byte-returning overload, then Base64-encodes the resulting MAC.
  byte[] messageStringBytes = XPEncoding.GetBytes(messageString, "UTF-16LE");
  return GenerateMACBase64(messageStringBytes);
}

}
