package com.lansadex.openfoundation.io;

import java.io.Reader;

/**
 * A wrapper class for Reader.
 */
public class XPReader {
	private Reader reader;

	/**
	 * Constructs an XPReader instance.
	 * 
	 * @param reader
	 *            A Reader that needs to be wrapped.
	 */
	public XPReader(Reader reader) {
		this.reader = reader;
	}
}
