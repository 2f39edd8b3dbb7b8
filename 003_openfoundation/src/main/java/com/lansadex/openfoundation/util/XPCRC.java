package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.io.XPFileInputStream;

/**
 * XPCRC provides for CRC generation. It is optimized for comparison and hence
 * numeric outputs have been preferred over alphanumeric outputs.
 */
public class XPCRC {

	// statics
	/**
	 * This is a class to return the value of the CRC generated
	 */
	public static class XPCRCValue {
		public int m_crcA = 0; // CRC32 of the even-indexed input elements
		public int m_crcB = 0; // CRC32 of the odd-indexed input elements

		public XPCRCValue(int a, int b) {
			m_crcA = a;
			m_crcB = b;
		}

		public XPCRCValue(int a) {
			m_crcA = a;
			m_crcB = 0;
		}

		@Override
		public String toString() {
			return "<XPCRCValue crcA=" + m_crcA + " crcB=" + m_crcB + ">";
		}
	}

	/**
	 * Generate a simple CRC64 for the file identified by filePath
	 * 
	 * @param filePath the file to read
	 * @return the CRC64 value as a XPCRCValue class.
	 */
	public static XPCRCValue GenerateFileCRC64(String filePath) {
		try {
			// local vars
			final int READ_BLOCK_SIZE = 1024;
			int crcValueA = 0;
			int crcValueB = 0;
			XPFileInputStream file = null;

			// even-indexed bytes of each block go to A, odd-indexed to B
			try {
				file = new XPFileInputStream(filePath);
				byte[] buffer = new byte[READ_BLOCK_SIZE];
				int bytecount = file.Read(buffer);
				while (bytecount > 0) {
					for (int i = 0; i < bytecount; i++) {
						if (0 == i % 2) {
							crcValueA = DoCRC32(buffer[i], crcValueA);
						}
						else {
							crcValueB = DoCRC32(buffer[i], crcValueB);
						}
					}
					bytecount = file.Read(buffer);
				}
			}
			finally {
				if (file != null) {
					file.Close();
					file = null;
				}
			}

			// build return value
			return new XPCRCValue(crcValueA, crcValueB);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Generate a simple CRC32 for the file identified by filePath
	 * 
	 * @param filePath the file to read
	 * @return the CRC32 value
	 */
	public static int GenerateFileCRC32(String filePath) {
		try {
			// local vars
			final int READ_BLOCK_SIZE = 1024;
			int crcValue = 0;
			XPFileInputStream file = null;

			// compute the CRC32 over all bytes of the file
			try {
				file = new XPFileInputStream(filePath);
				byte[] buffer = new byte[READ_BLOCK_SIZE];
				int bytecount = file.Read(buffer);
				while (bytecount > 0) {
					for (int i = 0; i < bytecount; i++) {
						crcValue = DoCRC32(buffer[i], crcValue);
					}
					bytecount = file.Read(buffer);
				}
			}
			finally {
				if (file != null) {
					file.Close();
					file = null;
				}
			}

			// return value
			return crcValue;
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Generate a simple CRC64 for the string contents passed in.
	 * 
	 * @param inputString - a file text for which the CRC needs to be generated.
	 * @return - the CRC64 value as a XPCRCValue class.
	 */
	public static XPCRCValue GenerateCRC64(final String inputString) {
		try {
			// local vars
			int crcValueA = 0;
			int crcValueB = 0;
			int unicodeValue = 0;

			// look at length
			final int iLength = inputString.length();
			for (int i = 0; i < iLength; i++) {
				// get next char
				unicodeValue = XPConvert.ToInteger(inputString.charAt(i));

				// even-indexed chars go to A, odd-indexed to B
				if (0 == i % 2) {
					crcValueA = DoCRC32(unicodeValue, crcValueA);
				}
				else {
					crcValueB = DoCRC32(unicodeValue, crcValueB);
				}
			}

			// return value
			return new XPCRCValue(crcValueA, crcValueB);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Generate a simple CRC32 for the string contents passed in.
	 * 
	 * @param inputString - a file text for which the CRC needs to be generated.
	 * @return - the CRC32 value.
	 */
	public static int GenerateCRC32(final String inputString) {
		try {
			// local vars
			int crcValue = 0;
			int unicodeValue = 0;

			// look at length
			final int iLength = inputString.length();
			for (int i = 0; i < iLength; i++) {
				// get next char
				unicodeValue = XPConvert.ToInteger(inputString.charAt(i));

				// compute the CRC32 over all chars
				crcValue = DoCRC32(unicodeValue, crcValue);
			}

			// return value
			return crcValue;
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * The table used to process a CRC32. Do not use this to generate any other
	 * type of checksum.
	 */
	private static class CRC32Table {
		public CRC32Table() {
			for (int i = 0; i < 256; i++) {
				int crc = 0;

				crc = i << 24;
				for (int j = 0; j < 8; j++) {
					// Shift the CRC and if the most significant bit was 1, then
					// xor it with the polynomial.
					if ((crc & 0x80000000) == 0) {
						crc <<= 1;
					}
					else {
						crc = (crc << 1) ^ 0x04c11db7;
					}
				}
				m_Table[i] = crc;
			}
		}

		public final int[] m_Table = new int[256];
	} // class CRC32Table

	private static final CRC32Table CRC32_TABLE = new CRC32Table();

	/**
	 * Used in the process of generating CRC32s - do not use for generating any
	 * other type of checksums
	 * 
	 * @param ch the character currently being processed
	 * @param crc the current value of the CRC
	 * @returns the updated value of the CRC
	 */
	private final static int DoCRC32(int ch, int crc) {
		int crcNew = CRC32_TABLE.m_Table[((crc >> 24) ^ ch) & 0xff] ^ (crc << 8);

		return crcNew;
	}
}
