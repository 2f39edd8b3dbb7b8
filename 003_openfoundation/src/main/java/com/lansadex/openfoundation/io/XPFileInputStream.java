package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Wrapper for FileInputStream.
 */
public class XPFileInputStream extends XPInputStream {

	/**
	 * File input stream that needs to be wrapped.
	 */
	FileInputStream fileStream;

	/**
	 * Wraps an existing FileInputStream.
	 * 
	 * @param stream
	 *            A stream that needs to be wrapped.
	 */
	public XPFileInputStream(FileInputStream stream) {
		try {
			this.fileStream = (stream);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Open a file input stream given a file name.
	 * 
	 * @param name
	 *            Input name of a file.
	 */
	public XPFileInputStream(String name) {
		try {
			File file = new File(name);
			if (!file.exists()) {
				throw new FileNotFoundException("file doesn't exist: " + file.getAbsolutePath());
			}
			this.fileStream = (new FileInputStream(name));
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}

	}

	/**
	 * Closes the file stream.
	 */
	public void Close() {
		try {
			this.fileStream.close();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}

	}

	/**
	 * @return The available bytes of the file stream.
	 */
	public int GetAvailableBytes() {
		try {
			return this.fileStream.available();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * @return The wrapped file stream.
	 */
	public InputStream GetUnderlyingObject() {
		return this.fileStream;
	}

	/**
	 * @return Next byte of the file stream.
	 */
	public int Read() {
		try {
			return this.fileStream.read();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Reads bytes from the file stream into the given buffer.
	 */
	public int Read(byte[] buffer) {
		try {
			return this.fileStream.read(buffer);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Reads bytes from the file stream into the given buffer.
	 * 
	 * @param buffer
	 *            Buffer to feed in.
	 * @param offset
	 *            Beginning Offset in buffer.
	 * @param count
	 *            Number of bytes to read.
	 */
	public int Read(byte[] buffer, int offset, int count) {
		try {
			return this.fileStream.read(buffer, offset, count);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Skips bytes of the file stream.
	 * 
	 * @param n
	 *            Number of bytes to skip.
	 */
	public long Skip(long n) {
		try {
			return this.fileStream.skip(n);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}
}
