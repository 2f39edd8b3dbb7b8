/*
 * Adapts a java.io.FileOutputStream to XPOutputStream by forwarding close, flush and write calls
 * and rethrowing any exception as the result of XPException.GetInstance. An instance wraps either
 * a stream the caller supplies or one it opens from a path, overwriting unless append is true.
 */
package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Wrapper for FileOutputStream.
 */
public class XPFileOutputStream extends XPOutputStream {
	/*
	 * Private variables
	 */
	private FileOutputStream fileStream;

	/*
	 * Constructors
	 */
	public XPFileOutputStream(FileOutputStream stream) {
		try {
			this.fileStream = (stream);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public XPFileOutputStream(String name) {
		/* We overwrite by default */
		this(name, false);
	}

	public XPFileOutputStream(String name, boolean append) {
		try {
			// If the path cannot be opened, FileOutputStream throws, and the constructor surfaces
			// that as an XPException.
			this.fileStream = (new FileOutputStream(name, append));
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public void Close() {
		try {
			this.fileStream.close();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public void Flush() {
		try {
			this.fileStream.flush();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public void Write(int b) {
		try {
			// The cast keeps only the low eight bits, so Write(321) writes 65.
			this.fileStream.write((byte) b);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public void Write(byte[] buffer) {
		try {
			this.fileStream.write(buffer);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public void Write(byte[] buffer, int offset, int count) {
		try {
			this.fileStream.write(buffer, offset, count);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * The raw stream is returned, so calls made on it throw IOException directly rather than
	 * XPException.
	 */
	public OutputStream GetUnderlyingObject() {
		return this.fileStream;
	}
}
