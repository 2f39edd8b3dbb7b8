/*
 * Adds no state or behaviour to OKCryptoException, so a catch of OKCryptoException also catches
 * it; the empty no-arg constructor implicitly calls super().
 */
package com.lansadex.openkernel.exceptions;

public class OKDataLengthException extends OKCryptoException {
    public OKDataLengthException() {
    }

    public OKDataLengthException(String error) {
        super(error);
    }

    public OKDataLengthException(Throwable ex) {
        super(ex);
    }

    public OKDataLengthException(String error, Throwable ex) {
        super(error, ex);
    }
}
