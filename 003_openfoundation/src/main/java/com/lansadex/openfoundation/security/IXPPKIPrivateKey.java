package com.lansadex.openfoundation.security;

/**
 * This class is just a wrapper around a Private Key to leave the implementation free.
 */
public interface IXPPKIPrivateKey {}
