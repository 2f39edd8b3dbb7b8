package com.lansadex.openkernel.exceptions;

/**
 * Exception thrown when a checkpoint failure occurs.
 */
public class OpenSearchCheckpointException extends OpenSearchException {
	public OpenSearchCheckpointException(String mesg) {
		this(mesg, null);
	}

	public OpenSearchCheckpointException(String mesg, Exception chainedException) {
		super(mesg,chainedException);
	}
}
