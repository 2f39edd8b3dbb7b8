package com.lansadex.openkernel.util;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPStringBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Simple wrapper around {@link GZIPInputStream} & {@link GZIPOutputStream}
 * for zipping and unzipping byte arrays.
 */
public class PTGZip {

	private PTGZip() {
		// all methods are static
	}

	/**
	 * Unzips the given gzip data.
	 * 
	 * @param bytes
	 * 
	 * @return
	 */
	// The first pass only counts the unzipped size; the second pass reads
	// the data again into a buffer of exactly that size.
	public static byte[] Unzip(byte[] bytes) {
		int numExpectedBytes = 0, numBytes = 0;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			GZIPInputStream zis = new GZIPInputStream(bais);
			byte[] bytesResult = new byte[bytes.length];
			while ((numBytes = zis.read(bytesResult, 0, bytesResult.length)) > 0)
				numExpectedBytes += numBytes;
			bytesResult = new byte[numExpectedBytes];
			bais.reset();
			zis = new GZIPInputStream(bais);
			numBytes = 0;
			int numTotalBytesRead = 0;
			while ((numBytes = zis.read(bytesResult, numTotalBytesRead, bytesResult.length - numTotalBytesRead)) != 0) {
				numTotalBytesRead += numBytes;
				if (numBytes <= 0)
					break;
			}
			if (numTotalBytesRead != numExpectedBytes)
				throw new XPException("PTGZip internal error: expected size: " + numExpectedBytes + ". Read size: " + numTotalBytesRead);
			return bytesResult;
		} catch (java.io.IOException ioe) {
			throw new XPException(ioe);
		}
	}

	/**
	 * Zips the given bytes with a GZIPOutputStream
	 * 
	 * @param bytes
	 * @return
	 */
	public static byte[] Zip(byte[] bytes) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length * 3);
			GZIPOutputStream zos = new GZIPOutputStream(baos);
			zos.write(bytes);
			zos.flush();
			zos.finish();
			return baos.toByteArray();
		} catch (java.io.IOException ioe) {
			throw new XPException(ioe);
		}
	}

	/**
	 * For testing only.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		XPStringBuilder sb = new XPStringBuilder();
		String orig = "";
		String purportedNew = "";
		for (int i = 0; i < 1; i++) {// change for perf
			sb.Append("1234567890");
			orig = sb.ToString();
		}
		byte[] bytesOrig = orig.getBytes();
		byte[] bytesZipped = Zip(bytesOrig);
			int zippedBytes = bytesZipped.length;
		byte[] bytesUnzipped = Unzip(bytesZipped);
		purportedNew = new String(bytesUnzipped);
		if (orig.equals(purportedNew))
			System.out.println("ok");
		else
			System.out.println("failed");

	}
}
