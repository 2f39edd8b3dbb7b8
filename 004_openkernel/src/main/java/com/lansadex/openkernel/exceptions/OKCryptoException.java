/*
 * Parent of the crypto-related exception types below; each constructor forwards its arguments
 * unchanged, and the empty no-arg one implicitly calls OKException().
 */
package com.lansadex.openkernel.exceptions;

public class OKCryptoException extends OKException {
    public OKCryptoException() {
    }

    public OKCryptoException(String error) {
        super(error);
    }

    public OKCryptoException(Throwable ex) {
        super(ex);
    }

    public OKCryptoException(String error, Throwable ex) {
        super(error, ex);
    }
}
