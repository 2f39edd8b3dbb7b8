/*
 * Thin OKCryptoException subtype: constructors forward message and/or cause unchanged, and the
 * no-arg one implicitly calls super().
 */
package com.lansadex.openkernel.exceptions;

public class OKNoSuchAlgorithmException extends OKCryptoException {

	public OKNoSuchAlgorithmException() {
	}

	public OKNoSuchAlgorithmException(String error) {
		super(error);
	}

	public OKNoSuchAlgorithmException(Throwable ex) {
		super(ex);
	}

	public OKNoSuchAlgorithmException(String error, Throwable ex) {
		super(error, ex);
	}
}
