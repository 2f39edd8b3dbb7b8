/*
 * Plain OKCryptoException subtype whose four constructors forward message and/or cause to the
 * parent unchanged.
 */
package com.lansadex.openkernel.exceptions;

public class OKNoSuchProviderException extends OKCryptoException {

	public OKNoSuchProviderException() {
	}

	public OKNoSuchProviderException(String error) {
		super(error);
	}

	public OKNoSuchProviderException(Throwable ex) {
		super(ex);
	}

	public OKNoSuchProviderException(String error, Throwable ex) {
		super(error, ex);
	}
}
