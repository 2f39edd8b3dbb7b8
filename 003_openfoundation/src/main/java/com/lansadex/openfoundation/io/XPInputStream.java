package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;

import java.io.InputStream;

/**
 * Wrapper for a input stream.
 */
public class XPInputStream {

	/**
	 * Inputstream that needs to be wrapped.
	 */
	InputStream stream;

	protected XPInputStream() {
	}

	/**
	 * A XPInputStream is to wrap an InputStream.
	 * 
	 * @param stream
	 *            An inputstream that needs to be wrapped.
	 */
	public XPInputStream(InputStream stream) {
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
	 * 
	 * @return The available bytes of current stream.
	 */
	public int GetAvailableBytes() {
		try {
			return this.stream.available();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public InputStream GetUnderlyingObject() {
		return this.stream;
	}

	/**
	 * 
	 * @return next input byte.
	 */
	public int Read() {
		try {
			return this.stream.read();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Reads bytes of data from the input stream into an array of bytes.
	 * 
	 * @param buffer
	 *            A buffer feeded in.
	 */
	public int Read(byte[] buffer) {
		try {
			return this.stream.read(buffer);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Reads bytes of data from the input stream into an array of bytes.
	 * 
	 * @param buffer
	 *            A buffer feeded in.
	 * @param offset
	 *            Beginning offset in buffer to place read bytes.
	 * @param count
	 *            Capacity to read.
	 * @return Number of bytes actually read.
	 */
	public int Read(byte[] buffer, int offset, int count) {
		try {
			return this.stream.read(buffer, offset, count);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Skips n bytes of input stream.
	 * 
	 * @param n
	 *            The number of bytes to skip.
	 * @return The number of bytes skipped.
	 */
	public long Skip(long n) {
		try {
			return this.stream.skip(n);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

}
