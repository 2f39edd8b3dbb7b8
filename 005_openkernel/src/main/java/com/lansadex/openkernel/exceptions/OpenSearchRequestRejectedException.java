/*
 * Request exception built from a message alone; the second argument passed to the parent
 * constructor is null.
 */
package com.lansadex.openkernel.exceptions;

public class OpenSearchRequestRejectedException extends OpenSearchRequestException {
	public OpenSearchRequestRejectedException(String mesg) {
		super(mesg, null);
	}
}
