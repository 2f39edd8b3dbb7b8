/*
 * OKCryptoException subtype adding only its type, so a catch for it does not catch sibling
 * OKCryptoException types; constructors forward their arguments.
 */
package com.lansadex.openkernel.exceptions;

public class OKNoSuchPaddingException extends OKCryptoException {
    public OKNoSuchPaddingException() {
    }

    public OKNoSuchPaddingException(String error) {
        super(error);
    }

    public OKNoSuchPaddingException(Throwable ex) {
        super(ex);
    }

    public OKNoSuchPaddingException(String error, Throwable ex) {
        super(error, ex);
    }
}
