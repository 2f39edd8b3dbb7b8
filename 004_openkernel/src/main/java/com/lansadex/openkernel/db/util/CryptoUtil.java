/*
 * Encrypts its single command-line argument through OKCryptoUtils.GetPasswordForConfig and prints
 * the plaintext together with the result. A wrong argument count prints a usage line, and any
 * exception from encryption has its stack trace printed; both then exit with status 1.
 */
package com.lansadex.openkernel.db.util;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPSystem;

public class CryptoUtil
{
	public static void main(String[] args) throws Exception
	{
		if (args.length != 1)
		{
			XPSystem.Out.WriteLine("Usage: CryptoUtil plaintext");
			XPSystem.Exit(1);
		}
		String plainText = args[0];
		String encryptedText = "";
		try
		{
			encryptedText = OKCryptoUtils.GetPasswordForConfig(plainText);
		}
		catch (Exception e)
		{
			XPException xpe = new XPException(e);
			xpe.PrintStackTrace();
			XPSystem.Exit(1);
		}
		XPSystem.Out.WriteLine("The encrypted text for the plaintext '" + plainText + "' is: " + encryptedText);
	}

}
