package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Wrapper for a 'converter' InputStream to a character stream.
 */
public class XPInputStreamReader {
	private InputStreamReader reader;

	/**
	 * XPInputStreamReader Constructor.
	 * 
	 * @param reader
	 *            A InputStreamReader instance that needs to be wrapped.
	 */
	public XPInputStreamReader(InputStreamReader reader) {
		try {
			this.reader = reader;
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * XPInputStreamReader Constructor.
	 * 
	 * @param inputStream
	 *            A certain inputstream.
	 */
	public XPInputStreamReader(InputStream inputStream) {
		try {
			this.reader = new InputStreamReader(inputStream);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * XPInputStreamReader Constructor.
	 * 
	 * @param inputStream
	 *            A certain inputstream.
	 * @param charset
	 *            charset
	 */
	public XPInputStreamReader(InputStream inputStream, String charset) {
		try {
			this.reader = new InputStreamReader(inputStream, charset);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public XPInputStreamReader(XPInputStream inputStream) {
		this.reader = new InputStreamReader(inputStream.GetUnderlyingObject());
	}

	/**
	 * Close the reader.
	 */
	public void Close() {
		try {
			this.reader.close();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}

	}

	/**
	 * 
	 * @return Underlying InputStreamReader.
	 */
	public InputStreamReader GetUnderlyingObject() {
		return this.reader;
	}

	/**
	 * Reads in next character c from the reader and returns it.
	 * 
	 * @return the next character c
	 */
	public int Read() {
		int _value = 0;
		try {
			_value = this.reader.read();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
		return _value;
	}

	/**
	 * Copy a certain number of chars into given buffer.
	 * 
	 * @param buffer
	 *            A char buffer.
	 * @param index
	 *            Begin index to put char in buffer.
	 * @param count
	 *            Number of chars to read.
	 * 
	 * @return The absolute number of chars copied.
	 */
	public int Read(char[] buffer, int index, int count) {
		int countOfChars = 0;
		try {
			countOfChars = this.reader.read(buffer, index, count);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
		return countOfChars;
	}
}
