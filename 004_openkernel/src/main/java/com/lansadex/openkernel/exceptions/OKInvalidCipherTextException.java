/*
 * OKCryptoException subtype with no fields of its own; its four constructors hand their message
 * and/or cause straight to the parent.
 */
package com.lansadex.openkernel.exceptions;

public class OKInvalidCipherTextException extends OKCryptoException {
    public OKInvalidCipherTextException() {
    }

    public OKInvalidCipherTextException(String error) {
        super(error);
    }

    public OKInvalidCipherTextException(Throwable ex) {
        super(ex);
    }

    public OKInvalidCipherTextException(String error, Throwable ex) {
        super(error, ex);
    }
}
