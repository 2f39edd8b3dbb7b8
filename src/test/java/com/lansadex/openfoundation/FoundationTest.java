/*
 * Exercises the foundation library through JUnit tests that each stand alone: AES encryption with
 * marker-based decryption, building, validating, saving and reloading an XML document, nested
 * exception text, calendar fields against an HTTP-style date format, reflective method calls, and
 * the end of a buffered reader. The only shared state is the temporary folder rule, which gives
 * each test a fresh directory that JUnit removes afterwards.
 */
package com.lansadex.openfoundation;

import static org.junit.Assert.*;

import com.lansadex.openfoundation.internationalization.XPLocale;
import com.lansadex.openfoundation.internationalization.XPTimeZone;
import com.lansadex.openfoundation.io.XPBufferedReader;
import com.lansadex.openfoundation.io.XPIOException;
import com.lansadex.openfoundation.reflect.XPReflect;
import com.lansadex.openfoundation.security.XPAESCrypto;
import com.lansadex.openfoundation.security.XPCrypto;
import com.lansadex.openfoundation.security.XPCryptoException;
import com.lansadex.openfoundation.security.XPCryptoType;
import com.lansadex.openfoundation.util.XPBase64Coder;
import com.lansadex.openfoundation.util.XPCalendar;
import com.lansadex.openfoundation.util.XPDateFormat;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPParseException;
import com.lansadex.openfoundation.xml.dom.XPBuilder;
import com.lansadex.openfoundation.xml.dom.XPDocument;
import com.lansadex.openfoundation.xml.dom.XPElement;
import com.lansadex.openfoundation.xml.dom.XPNode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FoundationTest
{
	/**
	 * TemporaryFolder creates a new directory before each test and deletes it after, so the XML
	 * test can write doc.xml without touching the working tree.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aesTextRoundTripsAndIsPickedByItsMarker()
	{
		String cipherText = new XPAESCrypto(XPCryptoType.AES_128).Encrypt("s3cret", "password");
		// The first character is the marker that XPCrypto.Decrypt uses to choose the cipher; the
		// rest is Base64 that decodes to 16 bytes of initialization vector plus 16 of cipher text,
		// since six plain bytes fit in one 16-byte AES block.
		assertEquals('S', cipherText.charAt(0));
		// the initialization vector, then one block of cipher text
		assertEquals(32, XPBase64Coder.Decode(cipherText.substring(1)).length);
		assertEquals("s3cret", XPCrypto.Decrypt(cipherText, "password"));
		// A wrong password may either throw an XPException or yield different text; either outcome
		// passes, and only getting back the original plain text would fail.
		try
		{
			assertNotEquals("s3cret", XPCrypto.Decrypt(cipherText, "other"));
		}
		catch (XPException expected)
		{
		}
		try
		{
			// The leading 'r' marks text that the symmetric path must refuse, so Decrypt has to
			// throw XPCryptoException rather than attempt AES.
			XPCrypto.Decrypt("rPKI", "password");
			fail("PKI text decrypted by a symmetric cipher");
		}
		catch (XPCryptoException expected)
		{
		}
	}

	@Test
	public void xmlDocumentBuiltSavedAndLoadedAgain() throws IOException
	{
		XPDocument doc = new XPDocument();
		XPElement root = doc.CreateElement("config");
		doc.AppendChild(root);
		XPElement first = doc.CreateElement("component");
		first.SetAttribute("name", "b");
		first.AppendChild(doc.CreateTextNode("two"));
		root.AppendChild(first);
		// Inserting "context" before the current first child leaves config with the children
		// context, then component.
		root.InsertBefore(doc.CreateElement("context"), root.GetFirstChild());
		String file = new File(folder.getRoot(), "doc.xml").getPath();
		XPBuilder.SaveDocument(file, doc, true);

		// "context" is not declared in the DTD: a validation error does not stop the load
		XPDocument loaded = XPBuilder.LoadDocument(file, "<!DOCTYPE config [<!ELEMENT config (component)*>]>", true);
		// Item(0) is the only "component" element in the loaded tree.
		XPElement component = (XPElement) loaded.GetElementsByTagName("component").Item(0);
		assertEquals("b", component.GetAttribute("name"));
		XPNode text = component.GetChildNodes().Item(0);
		assertTrue(text.IsTextNode());
		assertEquals("two", text.GetNodeValue());
		// The text edit and the removal below change only the loaded copy until it is saved again
		// over the same file.
		text.SetNodeValue("three");
		XPNode context = loaded.GetElementsByTagName("context").Item(0);
		context.GetParentNode().RemoveChild(context);
		XPBuilder.SaveDocument(file, loaded, false);

		// Loaded without a DTD; after the removal, config keeps just the component, whose first
		// child is the edited text node.
		XPDocument reloaded = XPBuilder.LoadDocument(file);
		assertEquals(1, reloaded.GetDocumentElement().GetChildNodes().GetLength());
		assertEquals("three", reloaded.GetDocumentElement().GetFirstChild().GetFirstChild().GetNodeValue());

		// Overwrites the file with an unclosed element, a well-formedness error that, unlike the
		// validation error above, must raise XPParseException.
		FileWriter broken = new FileWriter(file);
		broken.write("<config><component></config>");
		broken.close();
		try
		{
			XPBuilder.LoadDocument(file, "<!DOCTYPE config []>", true);
			fail("a document that is not well-formed loaded");
		}
		catch (XPParseException expected)
		{
		}
	}

	@Test
	public void exceptionTextShowsNestedCauseAndRethrows()
	{
		// GetInstance wraps a plain IOException in the matching subclass, XPIOException, rather
		// than a generic XPException.
		XPException wrapped = XPException.GetInstance("cannot save", new IOException("disk full"));
		assertTrue(wrapped instanceof XPIOException);
		// Given an exception that is already an XPException, GetInstance returns that same object
		// instead of wrapping it again, yet its trace text must still lead with the new message
		// and list the earlier message and the IOException as nested causes.
		XPException rethrown = XPException.GetInstance("config not saved", wrapped);
		assertSame(wrapped, rethrown);
		String text = rethrown.GetStackTrace();
		assertTrue(text, text.startsWith(XPIOException.class.getName() + ": config not saved"));
		assertTrue(text, text.contains("Caused by: " + XPIOException.class.getName() + ": cannot save"));
		assertTrue(text, text.contains("Caused by: java.io.IOException: disk full"));
	}

	@Test
	public void httpDateFromCalendarFieldsMatchesParsedText()
	{
		XPTimeZone gmt = XPTimeZone.GetTimeZone("GMT");
		XPCalendar calendar = XPCalendar.GetInstance();
		calendar.SetTimeZone(gmt);
		// Months count from 1 here, matching the "Jan" parsed below: 2003-01-01 00:00 GMT is
		// 1041379200 s, plus 13 days (1123200 s) and 23:46:59 (85619 s) gives 1042588019 s, the
		// expected value in milliseconds.
		calendar.Set(2003, 1, 14, 23, 46, 59);
		assertEquals(1042588019000L, calendar.GetTime().GetTimeInMilliSeconds());

		XPDateFormat format = XPDateFormat.GetDateTimeInstance(1, 1, new XPLocale("en"), gmt);
		// The pattern is the date form used in HTTP headers; the English locale supplies the names
		// "Tue" and "Jan".
		format.ApplyPattern("EEE, dd MMM yyyy HH:mm:ss zzz");
		// Parsing and formatting must both agree with the time built from fields.
		assertTrue(calendar.GetTime().Equals(format.Parse("Tue, 14 Jan 2003 23:46:59 GMT")));
		assertEquals("Tue, 14 Jan 2003 23:46:59 GMT", format.Format(calendar.GetTime()));
	}

	@Test
	public void reflectionFindsTheMethodThatTakesTheValue()
	{
		// add(int, Object) follows add(Object) among ArrayList's methods
		ArrayList list = new ArrayList();
		// With one argument only a one-parameter add can take "x", so the lookup must pass over
		// add(int, Object).
		XPReflect.InvokePublicMethodUnchecked(list, "add", "x");
		assertEquals("[x]", list.toString());
		StringBuffer text = new StringBuffer("abc");
		// The property name "length" must reach StringBuffer's setter, and setting length 1
		// truncates "abc" to "a".
		XPReflect.InvokeSetMethod(text, "length", Integer.valueOf(1));
		assertEquals("a", text.toString());
	}

	@Test
	public void bufferedReaderEndsWithMinusOne()
	{
		XPBufferedReader reader = new XPBufferedReader(new StringReader("a"));
		// Read returns an int: the character code while text remains, then -1 once the single
		// character is used up.
		assertEquals('a', reader.Read());
		assertEquals(-1, reader.Read());
	}
}
