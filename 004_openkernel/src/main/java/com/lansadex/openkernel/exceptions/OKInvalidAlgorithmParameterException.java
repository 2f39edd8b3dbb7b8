/*
 * Adds no state to OKCryptoException; the no-arg constructor's empty body implicitly runs
 * OKCryptoException(), and the others forward their message and/or cause.
 */
package com.lansadex.openkernel.exceptions;

public class OKInvalidAlgorithmParameterException extends OKCryptoException {
    public OKInvalidAlgorithmParameterException() {
    }

    public OKInvalidAlgorithmParameterException(String error) {
        super(error);
    }

    public OKInvalidAlgorithmParameterException(Throwable ex) {
        super(ex);
    }

    public OKInvalidAlgorithmParameterException(String error, Throwable ex) {
        super(error, ex);
    }
}
