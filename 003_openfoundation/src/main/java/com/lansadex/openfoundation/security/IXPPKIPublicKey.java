package com.lansadex.openfoundation.security;

/**
 * This class is just a wrapper around a Public Key to leave the internal implementation free.
 */
public interface IXPPKIPublicKey {}
