package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;

import java.io.BufferedReader;
import java.io.Reader;

/**
 * A wrapper class for BufferedReader.
 */
public class XPBufferedReader extends XPReader {
	private BufferedReader bufferedReader;

	/**
	 * Constructs an XPBufferedReader instance.
	 * 
	 * @param reader
	 *            A Reader.
	 */
	public XPBufferedReader(Reader reader) {
		this(new BufferedReader(reader));
	}

	/**
	 * Constructs an XPBufferedReader instance.
	 * 
	 * @param reader
	 *            A BufferedReader instance to be wrapped.
	 */
	public XPBufferedReader(BufferedReader reader) {
		super(reader);
		this.bufferedReader = reader;
	}

	/**
	 * 
	 * Constructs an XPBufferedReader instance.
	 * 
	 * @param reader
	 *            An XPInputStreamReader instance to be wrapped.
	 */
	public XPBufferedReader(XPInputStreamReader reader) {
		this(reader.GetUnderlyingObject());
	}

	public void Close() {
		try {
			this.bufferedReader.close();

		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Reads next char and returns it.
	 * 
	 * @return The next char, or -1 at the end of the stream.
	 */
	public int Read() {

		int _value = 0;

		try {
			_value = this.bufferedReader.read();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}

		return _value;
	}

	/**
	 * Reads a number of chars from reader into given buffer.
	 * 
	 * @param buffer
	 *            The buffer to feed in.
	 * @param index
	 *            The offset in buffer from which beginning to read.
	 * @param count
	 *            The number of chars to read.
	 * 
	 * @return The number of read chars actually.
	 * 
	 */
	public int Read(char[] buffer, int index, int count) {
		int countOfChars = 0;
		try {
			countOfChars = this.bufferedReader.read(buffer, index, count);
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
		return countOfChars;
	}

	/**
	 * Reads a line from reader.
	 * 
	 * @return the read line string.
	 */
	public String ReadLine() {
		String line = "";
		try {
			line = this.bufferedReader.readLine();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
		return line;
	}
}
