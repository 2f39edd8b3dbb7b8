package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPAssert;
import com.lansadex.openfoundation.util.XPException;

import java.io.BufferedWriter;
import java.io.Writer;

/**
 * A wrapper class for BufferedWriter.
 */
public class XPBufferedWriter extends XPWriter {
	private BufferedWriter bufferedWriter;

	public XPBufferedWriter(XPWriter writer) {
		this(XPWriter.Unwrap(writer));
	}

	/**
	 * 
	 * Constructs an XPBufferedWriter instance.
	 * 
	 * @param writer
	 *            A Writer that needs to be wrapped.
	 */
	public XPBufferedWriter(Writer writer) {
		this(new BufferedWriter(writer));
	}

	/**
	 * 
	 * Constructs an XPBufferedWriter instance.
	 * 
	 * @param bufferedWriter
	 *            A BufferedWriter that needs to be wrapped.
	 */
	public XPBufferedWriter(BufferedWriter bufferedWriter) {
		super(bufferedWriter);
		try {
			XPAssert.AssertArgumentNotNull("Argument bufferedWriter cannot be null", bufferedWriter);
			this.bufferedWriter = bufferedWriter;
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public void WriteLine(int b) {
		try {
			this.bufferedWriter.write(b);
			this.bufferedWriter.newLine();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public void WriteLine(char[] buffer) {
		try {
			this.bufferedWriter.write(buffer);
			this.bufferedWriter.newLine();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * 
	 * @param s
	 *            A String that needs to be written
	 * @param off
	 *            Offset from which to start writing characters
	 * @param len
	 *            number of characters to write
	 */
	public void WriteLine(String s, int off, int len) {
		try {
			this.bufferedWriter.write(s, off, len);
			this.bufferedWriter.newLine();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * 
	 * @return Underlying BufferedWriter
	 */
	public BufferedWriter GetUnderlyingObject() {
		return this.bufferedWriter;
	}

	/**
	 * 
	 * @param s
	 *            A String that needs to be written
	 */
	public void WriteLine(String s) {
		this.WriteLine(s, 0, s.length());
	}
}
