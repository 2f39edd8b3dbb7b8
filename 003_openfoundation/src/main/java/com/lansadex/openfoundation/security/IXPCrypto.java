package com.lansadex.openfoundation.security;

/**
 * This interface is the base for all the symmetric encryption classes within OpenFoundation.
 * Its implementing classes are the ones who perform the actual encryption.
 */
public interface IXPCrypto
{

	String Encrypt (String plaintext, String password);

	String Decrypt (String encryptedText, String password);

	String Encrypt (String plaintext, byte[] key);

	String Decrypt (String encryptedText, byte[] key);

	byte[] GenerateKey ();

	// Utilities
	boolean CanDecrypt (String encryptedText);
}
