package com.lansadex.openfoundation.security;

import com.lansadex.openfoundation.util.XPBase64Coder;
import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openfoundation.util.XPNullPointerException;
import com.lansadex.openfoundation.util.XPSecureRandom;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class carries out AES encryption and decryption.  The AES algorithm
 * uses CBC mode, PKCS5Padding, a 16 byte initialization vector (salt) and
 * a 16 byte key.  When a password is supplied, the PBKDF2 algorithm is used
 * to generate the 16 byte key from the password and the salt.
 */
public class XPAESCrypto implements IXPCrypto
{
  private final static String AES_ALGORITHM_NAME_MODE_PADDING = "AES/CBC/PKCS5Padding";
  private final static String AES_ALGORITHM_NAME = "AES";
  private final static String UTF8_STRING_NAME = "UTF-8";
  
  // First byte of the encrypted cipher text.
  public final static char AES_ENCRYPTION_MARKER_128 = 'S';
  
  // 16 byte key (128 bit encryption)
  public final static int MAX_KEY_SIZE_128 = 16;
  public final static int AES_BLOCK_SIZE = 16;

  private XPCryptoType m_cryptoType;
  private int m_maxNumKeyBytes;
  
  // Number of repetitive cycles for PBKDF2 to generate AES key.
  private final static int PBKDF2_ITERATION_COUNT = 2048;

	/**
	 * Constructor.
	 * 
   * @param cryptoType the instance of CryptoType being used for AES encryption.
   * Currently, only AES 128 is supported.
	 */
  public XPAESCrypto(XPCryptoType cryptoType)
  {
    if (cryptoType == XPCryptoType.AES_128)
    {
      m_maxNumKeyBytes = MAX_KEY_SIZE_128;
      m_cryptoType = cryptoType;
    }
    else
      throw new XPIllegalArgumentException
        ("XPAESCrypto(): Invalid XPCryptoType. The CryptoType must be XPCryptoType.AES_128.");
  }
    
  /**
   * Encrypts the plain text with a 16 byte key generated from password using
   * RSA's PBKDF2 algorithm.  
   * 
   * @param sToEncrypt the text to be encrypted.
   * @param password the password that would be used to generate the 16 byte key.
   * @return The encrypted text.
   */
  public String Encrypt(String sToEncrypt, String password)
  {
    byte[] iv = CreateSalt();
    byte[] keyValue = GenerateKey(password, iv);
    return Encrypt(sToEncrypt, iv, keyValue);
  }

  /**
   * Encrypts the plain text with the provided key.
   *
   * @param sToEncrypt the string to be encrypted
   * @param key the 16 byte key to be used in encrypting the plaintext
   * @return String
   */
  public String Encrypt(String sToEncrypt, byte[] key)
  {
    byte[] iv = CreateSalt();
    return Encrypt(sToEncrypt, iv, key);
  }

  private String Encrypt(String sToEncrypt, byte[] iv, byte[] key)
  {
    // check parameters
    if (sToEncrypt == null)
      throw new XPNullPointerException
         ("XPAESCrypto.Encrypt(): The plain text to be encrypted cannot be null.");
      
    // the key cannot be null.
    if (key == null)
      throw new XPNullPointerException("XPAESCrypto.Encrypt(): The key value cannot be null.");
      
    // ensure that the key length is valid.
    if (key.length != m_maxNumKeyBytes)
      throw new XPIllegalArgumentException
        ("XPAESCrypto.Encrypt(): The key must be of length " + m_maxNumKeyBytes + " bytes" +
         " but it " + key.length + " bytes.");

    // convert String to byte array.
    byte[] toEncryptArray = XPEncoding.GetBytes(sToEncrypt, UTF8_STRING_NAME);

    byte[] encryptedBytes;
    try
    {
      // Creates key and invokes the cipher to perform encryption operation.
      SecretKeySpec skeySpec = new SecretKeySpec(key, AES_ALGORITHM_NAME);
      IvParameterSpec iVspec = new IvParameterSpec(iv);
      Cipher cipher = CreateCipher();
      cipher.init(Cipher.ENCRYPT_MODE,skeySpec, iVspec);
      encryptedBytes = cipher.doFinal(toEncryptArray);
    }
    catch(Exception e)
    {
      throw XPException.GetInstance(e);
    }
    
    // Construct the complete cipher text, which consists of the iv followed 
    // by the encrypted text.
    byte[] cipherText = new byte[iv.length + encryptedBytes.length];
    System.arraycopy(iv, 0, cipherText, 0, iv.length);
    System.arraycopy(encryptedBytes, 0, cipherText, iv.length, encryptedBytes.length);
    
    // Encode the cipher text.
    String encodedText = XPBase64Coder.Encode(cipherText);
    
    // Construct the final string consists of the encryption marker (the first char) 
    // and the encoded text.
    XPStringBuilder cipherTextBuffer = new XPStringBuilder(encodedText.length() + 1);
    AppendEncryptionMarker(cipherTextBuffer);
    cipherTextBuffer.Append(encodedText);
  
    return cipherTextBuffer.ToString();
  }

  /**
   * Decrypts the plain text using a 16 byte key generated from password 
   * using RSA's PBKDF2 algorithm.
   * 
   * @param sToDecrypt the encrypted text to be decrypted.
   * @param password the password that would be used to generate the 16 byte key.
   * @return The clear text.
   */
  public String Decrypt(String sToDecrypt, String password) 
  {
    // validation is done in DeconstructCipherText().
    byte[] iv = new byte[MAX_KEY_SIZE_128];
    byte[] encryptedArray = DeconstructCipherText(sToDecrypt, iv);
    
    // Generates the key value based on the user input, password and the iv value.
    byte[] keyValue = GenerateKey(password, iv);
    return Decrypt(encryptedArray, iv, keyValue);
  }

  /**
   * Decrypts the encrypted Text with the provided key.
   *
   * @param sToDecrypt the encrypted text to be decrypted
   * @param key the 16 byte key that will be used to decrypt the encrypted text
   * @return String
   */
  public String Decrypt(String sToDecrypt, byte[] key)
  {
    // validation is done in DeconstructCipherText().
    byte[] iv = new byte[MAX_KEY_SIZE_128];
    byte[] encryptedArray = DeconstructCipherText(sToDecrypt, iv);
    return Decrypt(encryptedArray, iv, key);
  }

  private String Decrypt(byte[] encryptedArray, byte[] iv, byte[] key)
  {
    // the key cannot be null.
    if (key == null)
      throw new XPNullPointerException(
        "XPAESCrypto.Decrypt(): The key value cannot be null.");
      
    // ensure that the key length is valid.
    if (key.length != m_maxNumKeyBytes)
      throw new XPIllegalArgumentException(
        "XPAESCrypto.Decrypt(): The key must be of length " + m_maxNumKeyBytes + " bytes" +
        " but it " + key.length + " bytes.");

    // Calls the cipher to perform decryption operation.
    byte[] decryptedData;
    try
    {
      SecretKeySpec skeySpec = new SecretKeySpec(key, AES_ALGORITHM_NAME);
      IvParameterSpec iVspec = new IvParameterSpec(iv);
      Cipher cipher = CreateCipher();
      cipher.init(Cipher.DECRYPT_MODE,skeySpec, iVspec);
      decryptedData = cipher.doFinal(encryptedArray);
    }
     catch(Exception e)
     {
       throw XPException.GetInstance(e);
     }

     return XPEncoding.GetString(decryptedData, UTF8_STRING_NAME);
  }

  /**
   * Deconstruct the cipher text into the iv and the encrypted portion.
   * 
   * @param sToDecrypt the encrypted text to be decrypted.
   * @param ivData this function populates the iv to this array.
   * @return the encrypted portion of sToDecrypt
   */
  private byte[] DeconstructCipherText
    (String sToDecrypt, byte[] ivData)
  {
    // Validation.  There must a string to be decrypted.            
    if (sToDecrypt == null)
      throw new XPNullPointerException
        ("XPAESCrypto.DeconstructCipherText(): The cipher text to be decrypted cannot be null.");
      
    // Validation.  The first char must be the encryption marker.
    char chMarker = XPStringUtility.CharAt(sToDecrypt, 0);
    if (!IsValidEncryptionMarker(chMarker))
      throw new XPIllegalArgumentException
        ("XPAESCrypto.DeconstructCipherText(): " +
         "The encrypted string does not start with the expected AES encryption marker.");
      
    // Validation.  The iv must be the correct size.
    if (ivData.length != MAX_KEY_SIZE_128)
      throw new XPIllegalArgumentException
        (("XPAESCrypto.DeconstructCipherText(): " +
          "The salt must be of length " + MAX_KEY_SIZE_128 + " bytes" +
          " but it " + ivData.length + " bytes."));

    // Retrieves the user provided toDecrypt string.  Need to skip the encryption marker.
    String str = XPStringUtility.Substring(sToDecrypt, 1);
    byte[] decodedArray = XPBase64Coder.Decode(str);

    // Validation.  There must be at least 1 byte of cipher text.
    if (decodedArray.length <= MAX_KEY_SIZE_128)
      throw new XPIllegalArgumentException
        (("XPAESCrypto.DeconstructCipherText(): " +
          "Invalid cipherText.  The decoded string must be more than " + 
          MAX_KEY_SIZE_128 + " bytes" +
          " but it " + decodedArray.length + " bytes."));

    // Extracts the iv from the cipher text.
    System.arraycopy(decodedArray, 0,ivData, 0, MAX_KEY_SIZE_128);

    // Copies the remaining bytes containing the encrypted data.
    byte[] encryptedArray = new byte[decodedArray.length-MAX_KEY_SIZE_128];
    System.arraycopy(decodedArray,MAX_KEY_SIZE_128, encryptedArray, 0, encryptedArray.length);
    
    return encryptedArray;
  }
 
  private void AppendEncryptionMarker(XPStringBuilder cipherTextBuffer)
  {
    // In the current release, we always use AES 128 bit.
    cipherTextBuffer.Append(AES_ENCRYPTION_MARKER_128);
  }

  private boolean IsValidEncryptionMarker(char chMarker)
  {
    // In the current release, we always expect AES 128 bit.
    return(chMarker == AES_ENCRYPTION_MARKER_128);
  }

  /**
   * Generate the initialization vector for each encryption.
   * 
   * @return the random number used as the initialization vector for AES encryption.
   */
  private byte[] CreateSalt() 
  {
    byte[] iv = new byte[MAX_KEY_SIZE_128];
    XPSecureRandom sr = new XPSecureRandom();
    sr.GetBytes(iv);
    return iv;
  }
  
  private Cipher CreateCipher()
  {
    try
    {
      return Cipher.getInstance(AES_ALGORITHM_NAME_MODE_PADDING);
    }
    catch(NoSuchAlgorithmException e)
    {
      throw XPException.GetInstance(
        "AES cipher created failed.  Please check that JDK 1.4.2 or greater is being used.", e);
    }
    catch(NoSuchPaddingException pe)
    {
      throw XPException.GetInstance(
        "AES cipher created failed.  Please check that JDK 1.4.2 or greater is being used.", pe);
    }
  }

  /**
   * Determines if this instance can decrypt a string.
   * 
   * @param toDecrypt the string to be decrypted
   * @return boolean true if this instance can decrypt toDecrypt; otherwise, false.
   */
  public boolean CanDecrypt(String toDecrypt)
  {
    if (toDecrypt == null || toDecrypt.length() == 0)
      return false;
    
    // We can decrypt the string if it starts with the encryption marker.
    char chMarker = XPStringUtility.CharAt(toDecrypt, 0);
    return IsValidEncryptionMarker(chMarker);
  }
  
  /**
   * Generates the 16 byte AES key using PBKDF2 algorithm.
   * 
   * @param password the password to generate the key from.
   * @param salt the salt or initialization vector generated for the
   *  AES encryption or decryption.
   * @return the 16 bytes AES key generated from the password and salt.
   */
  private byte[] GenerateKey(String password, byte[] salt)
  {
    if (password == null)
      throw new XPNullPointerException("XPAESCrypto.GenerateKey(): The password cannot be null.");
     
    PBKDF2 keyGenerator = new PBKDF2();
    return keyGenerator.GenerateKey(password, salt, PBKDF2_ITERATION_COUNT, m_maxNumKeyBytes);
  }
  
  /**
   * Generates a secure random key to be used to AES encryption
   */
  public byte[] GenerateKey()
  {
    byte[] actualKeyBytes = new byte[m_maxNumKeyBytes];
    XPSecureRandom sr = new XPSecureRandom();
    sr.GetBytes(actualKeyBytes);
    return actualKeyBytes;
  }
}
