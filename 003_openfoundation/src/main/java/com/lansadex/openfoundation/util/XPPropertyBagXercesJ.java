/*
 * Reads and writes an XPPropertyBag as XML. Each Load entry point gets an XPDocument from
 * XPBuilder and walks the children of the root element. Each Save entry point builds a document
 * through WriteValue, with the bag itself as the unnamed root, and hands it to XPBuilder.
 * ReadValue and WriteValue recurse into nested bags and arrays, so the element tree mirrors the
 * value tree.
 */
package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.xml.dom.XPBuilder;
import com.lansadex.openfoundation.xml.dom.XPDocument;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * @exclude
 * XML persistence of XPPropertyBag, over the Xerces DOM. Each value is an element named after
 * its type: s (string), i (int), d (double), t (XPDateTime, in milliseconds), p (property bag)
 * or a (array, with its length in attribute c); the property name, or the index of an array
 * item, is in attribute n. A two-dimensional array is an array of arrays. The flags of the
 * Save methods do not change the format.
 */
class XPPropertyBagXercesJ
{
	private static final String STRING_ELEMENT = "s";
	private static final String INT_ELEMENT = "i";
	private static final String DOUBLE_ELEMENT = "d";
	private static final String DATETIME_ELEMENT = "t";
	private static final String ARRAY_ELEMENT = "a";
	private static final String PROPBAG_ELEMENT = "p";
	private static final String NAME_ATTRIBUTE = "n";
	private static final String ARRAY_COUNT_ATTRIBUTE = "c";

	void LoadFromBinary(XPPropertyBag bag, byte[] xml)
	{
		Load(bag, XPBuilder.LoadDocumentFromByteArray(xml));
	}

	void LoadFromFile(XPPropertyBag bag, String fileName)
	{
		Load(bag, XPBuilder.LoadDocument(fileName));
	}

	void LoadFromXML(XPPropertyBag bag, String xml)
	{
		Load(bag, XPBuilder.LoadDocumentFromString(xml));
	}

	void LoadFromInputStream(XPPropertyBag bag, InputStream stream)
	{
		try
		{
			// The whole stream is copied into memory in reads of 4096 bytes before parsing, and
			// the stream is not closed here.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) != -1; )
				bytes.write(buffer, 0, n);
			LoadFromBinary(bag, bytes.toByteArray());
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * xmlFormat is not read; the output depends only on XPBuilder.
	 */
	byte[] SaveToBinary(XPPropertyBag bag, int xmlFormat)
	{
		return XPBuilder.GetDocumentAsByteArray(Save(bag));
	}

	void SaveToFile(XPPropertyBag bag, String fileName)
	{
		XPBuilder.SaveDocument(fileName, Save(bag), true);
	}

	String SaveToXML(XPPropertyBag bag, int xmlFormat)
	{
		return XPBuilder.GetDocumentString(Save(bag));
	}

	private void Load(XPPropertyBag bag, XPDocument doc)
	{
		Load(bag, (Element) doc.GetDocumentElement().GetUnderlyingObject());
	}

	private void Load(XPPropertyBag bag, Element bagElement)
	{
		// Only element children become entries, so text and whitespace between them are skipped;
		// each goes to bag.Write under its n attribute.
		for (Node child = bagElement.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element)
				bag.Write(((Element) child).getAttribute(NAME_ATTRIBUTE), ReadValue((Element) child));
		}
	}

	private Object ReadValue(Element e)
	{
		String type = e.getTagName();
		// Any tag not matched below, including s, yields the raw text content as a String.
		String text = e.getTextContent();
		if (INT_ELEMENT.equals(type))
			return new Integer(XPConvert.ToInteger(text));
		if (DOUBLE_ELEMENT.equals(type))
			return new Double(XPConvert.ToDouble(text));
		if (DATETIME_ELEMENT.equals(type))
			return new XPDateTime(XPConvert.ToLong(text));
		if (PROPBAG_ELEMENT.equals(type))
		{
			XPPropertyBag bag = new XPPropertyBag();
			Load(bag, e);
			return bag;
		}
		if (ARRAY_ELEMENT.equals(type))
		{
			// The array is sized from attribute c, and each item is placed at its n index. Null
			// items, which WriteValue omits, come back as null slots, and an n outside 0 to c-1
			// throws.
			Object[] array = new Object[XPConvert.ToInteger(e.getAttribute(ARRAY_COUNT_ATTRIBUTE))];
			boolean hasArrays = false, hasValues = false;
			for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling())
			{
				if (!(child instanceof Element))
					continue;
				Object item = ReadValue((Element) child);
				array[XPConvert.ToInteger(((Element) child).getAttribute(NAME_ATTRIBUTE))] = item;
				if (item instanceof Object[])
					hasArrays = true;
				else
					hasValues = true;
			}
			// When every element child held an array, the result becomes Object[][]: items a(0)
			// and a(1) give Object[2][], while a(0) with i(1) stays Object[]. An array with no
			// children also stays Object[].
			if (hasArrays && !hasValues)
				return CopyTo2D(array);
			return array;
		}
		return text;
	}

	private static Object[][] CopyTo2D(Object[] array)
	{
		Object[][] rv = new Object[array.length][];
		for (int i = 0; i < array.length; i++)
			rv[i] = (Object[]) array[i];
		return rv;
	}

	private XPDocument Save(XPPropertyBag bag)
	{
		XPDocument doc = new XPDocument();
		Document document = (Document) doc.GetUnderlyingObject();
		document.appendChild(WriteValue(document, null, bag));
		return doc;
	}

	private Element WriteValue(Document document, String name, Object value)
	{
		// Object[] is tested before IXPPropertyBag. Anything unmatched, such as a Boolean, falls
		// to s, is written through String.valueOf and reads back as a String.
		String type = value instanceof Integer ? INT_ELEMENT : value instanceof Double ? DOUBLE_ELEMENT
			: value instanceof XPDateTime ? DATETIME_ELEMENT : value instanceof Object[] ? ARRAY_ELEMENT
			: value instanceof IXPPropertyBag ? PROPBAG_ELEMENT : STRING_ELEMENT;
		Element e = document.createElement(type);
		if (name != null)
			e.setAttribute(NAME_ATTRIBUTE, name);
		if (value instanceof XPDateTime)
			e.appendChild(document.createTextNode(String.valueOf(((XPDateTime) value).GetTimeInMilliSeconds())));
		else if (value instanceof Object[])
		{
			Object[] array = (Object[]) value;
			e.setAttribute(ARRAY_COUNT_ATTRIBUTE, String.valueOf(array.length));
			for (int i = 0; i < array.length; i++)
			{
				// Null items are skipped; attribute c keeps the full length, so Load restores the
				// gaps.
				if (array[i] != null)
					e.appendChild(WriteValue(document, String.valueOf(i), array[i]));
			}
		}
		else if (value instanceof IXPPropertyBag)
		{
			IXPPropertyBag bag = (IXPPropertyBag) value;
			IXPEnumerator keys = bag.GetEnumerator();
			while (keys.MoveNext())
			{
				// Enumerator keys are cast to String, and each value is fetched with ReadAsObject.
				String key = (String) keys.GetCurrent();
				e.appendChild(WriteValue(document, key, bag.ReadAsObject(key)));
			}
		}
		else
			e.appendChild(document.createTextNode(String.valueOf(value)));
		return e;
	}
}
