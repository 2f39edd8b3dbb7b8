package com.lansadex.openfoundation.security;

/**
 * This class is the wrapper around one public/private key pair. It is a collection of two classes
 */
public interface IXPPKIKeyPair {
	IXPPKIPublicKey GetPublicKey ();
	IXPPKIPrivateKey GetPrivateKey ();
}
