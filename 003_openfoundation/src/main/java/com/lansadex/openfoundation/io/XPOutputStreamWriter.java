package com.lansadex.openfoundation.io;

import java.io.OutputStreamWriter;

/**
 * Wrapper for a 'converter' character stream to an OutputStream.
 */
public class XPOutputStreamWriter extends XPWriter {

	public XPOutputStreamWriter(OutputStreamWriter writer) {
		super(writer);
	}
}
