package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;

import java.io.OutputStream;

/**
 * Wrapper for a output stream.
 */
public class XPOutputStream {
	OutputStream stream;

	protected XPOutputStream() {
	}

	/**
	 * A XPOutputStream is to wrap a OutputStream.
	 * 
	 * @param stream
	 *            An OutputStream that needs to be wrapped.
	 */
	public XPOutputStream(OutputStream stream) {
		try {
			this.stream = stream;
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Close the stream.
	 */
	public void Close() {
		try {
			this.stream.close();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}

	}

	/**
	 * Flushes this output stream and forces any buffered output bytes be
	 * written out.
	 */
	public void Flush() {
		try {
			this.stream.flush();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Wrap the write(int b) method and make it public.
	 */
	public void Write(int b) {
		try {
			this.stream.write((byte) b);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Wrap the public void Write(byte[] buffer) method and make it public.
	 */
	public void Write(byte[] buffer) {
		try {
			this.stream.write(buffer);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Wrap the public void Write(byte[] buffer, int offset, int count) method
	 * and make it public.
	 */
	public void Write(byte[] buffer, int offset, int count) {
		try {
			this.stream.write(buffer, offset, count);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public OutputStream GetUnderlyingObject() {

		return this.stream;
	}
}
