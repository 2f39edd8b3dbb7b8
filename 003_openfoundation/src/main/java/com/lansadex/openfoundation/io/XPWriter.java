package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPSystem;

import java.io.Writer;

/**
 * A wrapper class for Writer.
 */
public class XPWriter {
	private Writer writer;

	/**
	 * Constructs an XPWriter instance.
	 * 
	 * @param writer
	 *            A Writer that needs to be wrapped.
	 */
	public XPWriter(Writer writer) {
		this.writer = writer;
	}

	/**
	 * 
	 * @return The Writer wrapped by the given XPWriter
	 */
	public static Writer Unwrap(XPWriter writer) {
		return writer.GetUnderlyingObject();
	}

	/**
	 * 
	 * @return An XPWriter that discards everything written to it
	 */
	public static XPWriter NullWriter() {
		return new XPWriter(new Writer() {
			public void write(char[] buffer, int off, int len) {
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public void Write(String s) {
		try {
			this.writer.write(s);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public void WriteLine() {
		Write(XPSystem.NewLine());
	}

	public void Flush() {
		try {
			this.writer.flush();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public void Close() {
		try {
			this.writer.close();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * 
	 * @return Underlying Writer
	 */
	public Writer GetUnderlyingObject() {
		return this.writer;
	}
}
