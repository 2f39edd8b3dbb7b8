package com.lansadex.openfoundation.io;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Wrapper for a 'converter' InputStream to a character stream.
 */
public class XPFileReader extends XPInputStreamReader {

	/**
	 * XPFileReader Constructor.
	 * 
	 * @param reader
	 *            A InputStreamReader instance that needs to be wrapped.
	 */
	public XPFileReader(InputStreamReader reader) {
		super(reader);
	}

	/**
	 * XPFileReader Constructor.
	 * 
	 * @param inputStream
	 *            A certain inputstream.
	 */
	public XPFileReader(InputStream inputStream) {
		super(inputStream);
	}
}
