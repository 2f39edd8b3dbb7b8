package com.lansadex.openfoundation.security;

import com.lansadex.openfoundation.util.XPSecureRandom;

/**
 * This interface is the base for all the public key encryption classes within OpenFoundation.
 * Its implementing classes are the ones who perform the actual encryption.
 */
public interface IXPPKICrypto
{
	String Encrypt(String plaintext, IXPPKIPublicKey key);

	String Decrypt(String encryptedText, IXPPKIPrivateKey key);

	String Sign(String plaintext, IXPPKIPrivateKey key);

	String VerifySignature(String plaintext, IXPPKIPublicKey key);

	IXPPKIKeyPair GenerateKeys(int certLength, XPSecureRandom sr);
}
