package com.lansadex.openfoundation.io;

import java.io.OutputStreamWriter;

/**
 * Wrapper class for converter OutputStreamWriter.
 */
public class XPFileWriter extends XPOutputStreamWriter {

	public XPFileWriter(OutputStreamWriter writer) {
		super(writer);
	}
}
