package com.lansadex.openfoundation.xml.dom;

import com.lansadex.openfoundation.io.XPFileReader;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Static methods to create XPDocuments
 */
public class XPBuilder 
{

	private static String XML_BEGIN = "?xml";	
	private static String XML_END = "?>";	

	private static String DEFAULT_ENCODING = "UTF-8";

	/**
	 * Turns off resolution of external entities on the factory
	 */
	private static void DisableExternalEntities(DocumentBuilderFactory factory) throws ParserConfigurationException
	{
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	/** 
	  * Returns an XPDocument parsed from an XML string.
	  * @param _strXML				String containing XML document to be parsed and wrapped in XPDocument 
	  * @param _strXMLDTD			DTD for borwser to render document at
	  * @param _bIgnoreWhitespace	Flag indicating if whitespace outside of element tags is to be ignored
	  */
	public static XPDocument LoadDocumentFromString(String _strXML, String _strXMLDTD, boolean _bIgnoreWhitespace)
	{
		try
		{
			
			if(_strXMLDTD != null)
			{
				// A null DTD leaves the text unchanged.
				_strXML = InjectDTD(_strXML, _strXMLDTD);
			}
			
			/* Read the XML */
			ByteArrayInputStream byteStream = new ByteArrayInputStream( _strXML.getBytes(DEFAULT_ENCODING) );

			/* Create a document builder factory */
			DocumentBuilderFactoryImpl docBuilderFactory = new DocumentBuilderFactoryImpl();
						
			// Ignoring element content whitespace needs the DTD content model to tell which
			// whitespace is ignorable, so validation is switched on with the same flag.
			docBuilderFactory.setValidating(_bIgnoreWhitespace);
			docBuilderFactory.setIgnoringElementContentWhitespace(_bIgnoreWhitespace);
			docBuilderFactory.setNamespaceAware( true );
			// Must run before newDocumentBuilder so the builder inherits the settings. If the
			// parser does not support a feature, the ParserConfigurationException becomes an
			// XPParseException.
			DisableExternalEntities(docBuilderFactory);
			DocumentBuilder docBuild = docBuilderFactory.newDocumentBuilder();

			/* Set this error handler on the Document builder object */
			docBuild.setErrorHandler( new XPParserErrorHandler() );
			Document doc = docBuild.parse( byteStream );
			byteStream.close();
			XPDocument result = new XPDocument(doc);

			return result;
		}	
		catch (SAXException sx)
		{
			// Parse and configuration failures become XPParseException. Any other exception,
			// including FileNotFoundException and encoding errors, goes through
			// XPException.GetInstance.
			throw new XPParseException(sx);
		}
		catch (ParserConfigurationException pce)
		{
			throw new XPParseException(pce);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	/** 
	  * Returns an XPDocument parsed from an XML string.
	  * @param _strXML	String containing XML document to be parsed and wrapped in XPDocument
	  */
	public static XPDocument LoadDocumentFromString(String _strXML)
	{
		return LoadDocumentFromString(_strXML, null, false);
	}
	/**
	 * Returns XPDocument parsed from a byte array containing an XML document.
	 * @param byteXML			Array of bytes containing XML document
	 * @param _strXMLDTD		DTD for borwser to render document at
	 * @param _bIgnoreWhitespace	Flag indicating if whitespace outside of element tags is to be ignored
	 */
	public static XPDocument LoadDocumentFromByteArray(byte byteXML[], String _strXMLDTD, boolean _bIgnoreWhitespace)
	{

		try
		{
			if(_strXMLDTD != null)
			{
				byteXML = InjectDTD(byteXML, _strXMLDTD);
			}
			/* Read the XML */

			ByteArrayInputStream byteStream = new ByteArrayInputStream(byteXML);
			/* Create a document builder factory */
			DocumentBuilderFactoryImpl docBuilderFactory = new DocumentBuilderFactoryImpl();
			
			docBuilderFactory.setValidating(_bIgnoreWhitespace);
			docBuilderFactory.setIgnoringElementContentWhitespace(_bIgnoreWhitespace);
			docBuilderFactory.setNamespaceAware( true );
			DisableExternalEntities(docBuilderFactory);
			DocumentBuilder docBuild = docBuilderFactory.newDocumentBuilder();
			/* Set this error handler on the Document builder object */
			docBuild.setErrorHandler( new XPParserErrorHandler() );

			Document doc = docBuild.parse( byteStream );
			byteStream.close();
			XPDocument result = new XPDocument(doc);
			// The recorded encoding comes from the byte order mark, so a marked UTF-16 document
			// reports UTF-16LE or UTF-16BE and an unmarked one reports UTF-8.
			result.SetEncoding(GetEncoding(byteXML));
			
			return result;
		}	
		catch (SAXException sx)
		{
			throw new XPParseException(sx);
		}
		catch (ParserConfigurationException pce)
		{
			throw new XPParseException(pce);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Returns XPDocument parsed from a byte array containing an XML document.
	 * @param byteXML			Array of bytes containing XML document
	 */
	public static XPDocument LoadDocumentFromByteArray(byte byteXML[])
	{
		return LoadDocumentFromByteArray(byteXML, null, false);
	}
	/** 
	  * Returns an XPDocument parsed from a file containing an XML document.
	  * @param _strFileName		Name of file to read in 
	  * @param _strXMLDTD		String containing DTD to inject at appropriate point in document 
	  * @param _bIgnoreWhitespace	Flag indicating if whitespace outside of element tags is to be ignored
	  */
	public static XPDocument LoadDocument(String _strFileName, String _strXMLDTD, boolean _bIgnoreWhitespace)
	{
		DocumentBuilderFactoryImpl docBuilderFactory = new DocumentBuilderFactoryImpl();
					
		docBuilderFactory.setValidating(_bIgnoreWhitespace);
		docBuilderFactory.setIgnoringElementContentWhitespace(_bIgnoreWhitespace);
		docBuilderFactory.setNamespaceAware( true );					

		try
		{
			DisableExternalEntities(docBuilderFactory);
			DocumentBuilder docBuild = docBuilderFactory.newDocumentBuilder();
			// Null means the parser's default error handling is used instead of
			// XPParserErrorHandler.
			docBuild.setErrorHandler(null);			

			/* Get a handle to the file */
			File file = new File( _strFileName );
			/* Make sure the file exists */
			if( file.exists() == false )
				throw new FileNotFoundException( "file doesn't exist: " + file.getAbsolutePath() );


			// This first parse only produces text; the document is then serialized and reparsed so
			// DTD injection and the whitespace options apply to the string form.
			Document doc = docBuild.parse( new FileInputStream( _strFileName ) );
			XPDocument xpDoc = new XPDocument(doc);
			String strDocAsString = GetDocumentString(xpDoc);
			return LoadDocumentFromString(strDocAsString, _strXMLDTD, _bIgnoreWhitespace);
		}
		catch (SAXException sx)
		{
			throw new XPParseException(sx);
		}
		catch (ParserConfigurationException pce)
		{
			throw new XPParseException(pce);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	/** 
	  * Returns an XPDocument parsed from a file containing an XML document.
	  * @param _strFileName		Name of file to read in 
	  */
	public static XPDocument LoadDocument(String _strFileName)
	{
		DocumentBuilderFactory docBuilderFactory = new DocumentBuilderFactoryImpl();

		docBuilderFactory.setNamespaceAware( true );					

		try
		{
			DisableExternalEntities(docBuilderFactory);
			DocumentBuilder docBuild = docBuilderFactory.newDocumentBuilder();
			docBuild.setErrorHandler(null);			

			/* Get a handle to the file */
			File xmlFile = new File( _strFileName );
			/* Make sure the file exists */
			if( xmlFile.exists() == false )
				throw new FileNotFoundException( "xmlFile doesn't exist: " + xmlFile.getAbsolutePath() );


			Document doc = docBuild.parse( new FileInputStream( xmlFile ) );
			XPDocument xpDoc = new XPDocument(doc);
			
			// Unlike the three-argument overload, this one records the encoding named in the
			// file's declaration, or null when none is found.
			String encodingStr = GetEncoding(xmlFile);
			xpDoc.SetEncoding(encodingStr);

			return xpDoc;
		}
		catch (SAXException sx)
		{
			throw new XPParseException(sx);
		}
		catch (ParserConfigurationException pce)
		{
			throw new XPParseException(pce);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	/**
	  * Reads the encoding attribute from the start of the file, or null if none is found.
	  */
private static String GetEncoding(File xmlFile)
{
	String encoding = null;
	XPFileReader fileReader = null;

	try
	{
		fileReader = new XPFileReader(new FileReader(xmlFile));
		// Only the first 100 characters are searched, so an encoding attribute starting later is
		// not found and null is returned.
		char content[] = new char[100];
		fileReader.Read(content, 0, content.length);
		String contentString = new String(content);
		String encodingAttribute = "encoding=";
		int attributeIndex = contentString.indexOf(encodingAttribute);
		if (attributeIndex == -1)
			return null;
		int startQuoteIndex = attributeIndex + encodingAttribute.length();
		// The character just after "encoding=" is taken as the opening quote, so single or double
		// quotes both work. For <?xml version="1.0" encoding="UTF-8"?> the attribute is at 20, the
		// quote at 29, the closing quote at 35, and substring(30, 35) gives UTF-8.
		int endQuoteIndex = contentString.indexOf(contentString.charAt(startQuoteIndex), startQuoteIndex+1);
		if (endQuoteIndex == -1)
			return null;
		encoding = contentString.substring(startQuoteIndex+1, endQuoteIndex);
	}
	catch (Exception e)
	{
		throw XPException.GetInstance("Unable to read from file: " + xmlFile.getPath(),e);
	}
	finally
	{
		// Also runs on the early null returns above.
		fileReader.Close();
	}
	return encoding;
}
	/**
	  * Returns an XPDocument initialized from a document at a given URI location.
	  * @param uri	Location of document
	  */
	public static XPDocument LoadDocumentFromURI(String uri)
	{
		DocumentBuilderFactoryImpl docBuilderFactory = new DocumentBuilderFactoryImpl();
	
		docBuilderFactory.setNamespaceAware( true );					

		try
		{
			DisableExternalEntities(docBuilderFactory);
			DocumentBuilder docBuild = docBuilderFactory.newDocumentBuilder();
			docBuild.setErrorHandler(null);			

			// The parser resolves and opens the URI itself.
			Document doc = docBuild.parse(uri);
			return new XPDocument(doc);
		}
		catch (SAXException sx)
		{
			throw new XPParseException(sx);
		}
		catch (ParserConfigurationException pce)
		{
			throw new XPParseException(pce);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	/**
	  * Return an XPDocument as a String. 
	  * @param doc	XPDocument to be serialized to a string
	  */
	public static String GetDocumentString( XPDocument doc )
	{

		StringWriter stringWriter = new StringWriter();

		Document underlyingDoc = (Document)doc.GetUnderlyingObject();

		OutputFormat outputFormat = new OutputFormat(underlyingDoc);
		// The output is a String, so this encoding is only named in the declaration written into
		// the text.
		outputFormat.setEncoding(doc.GetEncoding());
		XMLSerializer serialWriter = new XMLSerializer(stringWriter, outputFormat);
		try
		{
			serialWriter.serialize((Document)doc.GetUnderlyingObject());
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}

		String strWriterOutput = stringWriter.toString();

		return strWriterOutput;
	}
	/**
	  * Return an XPDocument as a byte array. 
	  * @param doc	XPDocument to be serialized to a byte array
	  */
	public static byte[] GetDocumentAsByteArray( XPDocument doc )
	{
		return GetDocumentAsByteArray(doc, doc.GetEncoding());
	}	
	
	/**
	  * Return an XPDocument as a byte array using the given encoding. 
	  * Set the XMLs encoding to match.
	  * @param doc	XPDocument to be serialized to a byte array
	  */	
	public static byte[] GetDocumentAsByteArray( XPDocument doc, String encoding )
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		Document underlyingDoc = (Document)doc.GetUnderlyingObject();
		OutputFormat outputFormat = new OutputFormat(underlyingDoc);
		
		//fall back to the default encoding when none is given
		if (encoding == null) encoding = DEFAULT_ENCODING;		
		
		// Changes the document's stored encoding, so later GetDocumentString, SaveDocument or
		// GetDocumentAsByteArray(doc) calls use it too.
		doc.SetEncoding(encoding);
		outputFormat.setEncoding(encoding);
		XMLSerializer serialWriter = new XMLSerializer(outputStream, outputFormat);
		try
		{
			serialWriter.serialize((Document)doc.GetUnderlyingObject());
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
		return outputStream.toByteArray();
	}
	/** 
	  * Writes an XPDocument to a file.
	  *	@param fileName		Name of the file
	  * @param doc			XPDocument to be serialized to an XML file	  
	  */
	public static void SaveDocument( String fileName, XPDocument doc )
	{
		OutputFormat outputFormat			= null;
		FileOutputStream fOutput			= null;

		try
		{
			// FileOutputStream and an XMLSerializer are created, and the document is printed
	 		fOutput = new FileOutputStream(new File(fileName));
			Document underlyingDoc = (Document)doc.GetUnderlyingObject();

			outputFormat = new OutputFormat(underlyingDoc);
			outputFormat.setEncoding(doc.GetEncoding());

			XMLSerializer serial = new XMLSerializer(fOutput, outputFormat);
			serial.serialize(underlyingDoc);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
		finally
		{
			if (fOutput != null)
			{
				// Close failures are ignored so they cannot replace an exception thrown by
				// serialize.
				try { fOutput.close(); } catch (Exception e) {}
			}
		}
	}
	/** 
	  * Writes an XPDocument to a file
	  *	@param fileName		Name of the file
	  * @param doc			XPDocument to be serialized to an XML file	  
	  * @param bPretty		Flag to setIndenting to true which prints out the document with new lines and indentation
	  */
	public static void SaveDocument( String fileName, XPDocument doc, boolean bPretty )
	{
		OutputFormat outputFormat			= null;
		FileOutputStream fOutput			= null;

		try
		{
			// FileOutputStream and an XMLSerializer are created, and the document is printed
	 		fOutput = new FileOutputStream(new File(fileName));
			Document underlyingDoc = (Document)doc.GetUnderlyingObject();

			outputFormat = new OutputFormat(underlyingDoc);
			// When false, the serializer's default layout is used.
			if( bPretty == true)
				outputFormat.setIndenting(true);

			outputFormat.setEncoding(doc.GetEncoding());

			XMLSerializer serial = new XMLSerializer(fOutput, outputFormat);
			serial.serialize(underlyingDoc);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
		finally
		{
			if (fOutput != null)
			{
				try { fOutput.close(); } catch (Exception e) {}
			}
		}
	}	
	/**
	  * Appends or Inserts the DTD to an XML document string.  If <?xml> tag is present, then
	  * appends DTD to the end of the <?xml> tag else inserts DTD info in beginning of string.
	  * @param _strXML		XML document to inject DTD into
	  * @param _strXMLDTD	DTD to insert
	  */
	private static String InjectDTD(String _strXML, String _strXMLDTD)
	{
		StringBuffer strbuffXML = new StringBuffer(_strXML);
		/* See if the XML declaration begin <?xml is present */
		int nIndex = _strXML.indexOf(XML_BEGIN);

		StringBuffer strbuffXMLDTD = null;

		/* If <?xml.. > is there */
		if( nIndex != -1 )
		{
			/* Find the end index */
			int nInsertIndex = _strXML.indexOf( XML_END );
			/* End the insertion index past ?> */
			nInsertIndex += 2;
			// The DTD goes after the declaration because XML requires the declaration to come
			// first in the document. The offset is past the first "?>" in the text, plus 2 for its
			// length.
			strbuffXMLDTD = strbuffXML.insert(nInsertIndex, _strXMLDTD);
		}
		else
		{
			/* Insert the DTD info at the beginning of the file */
			strbuffXMLDTD = strbuffXML.insert(0, _strXMLDTD);
		}

		String strXMLDTD = strbuffXMLDTD.toString();
		
		return strXMLDTD;
	}
		/**
	  * Appends or Inserts the DTD to an XML document byte array.  If <?xml> tag is present, then
	  * appends DTD to the end of the <?xml> tag else inserts DTD info in beginning of string.
	  * @param _byteXML		XML document to inject DTD into
	  * @param _strXMLDTD	DTD to insert
	  */
	private static byte[] InjectDTD(byte _byteXML[], String _strXMLDTD)
	{
		try
		{
			String encoding = GetEncoding(_byteXML);
			// Decodes and re-encodes with the same charset, so text outside the inserted DTD keeps
			// its byte encoding.
			String _strXML = new String(_byteXML, encoding);
			
			String strXMLDTD;
			if(_strXMLDTD != null)
			{
				strXMLDTD = InjectDTD(_strXML, _strXMLDTD);
			}
			else
			{
				strXMLDTD = _strXML;
			}
			
			return strXMLDTD.getBytes(encoding);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Picks a charset from the byte order mark only; an encoding named in the XML declaration is
	 * not consulted, and bytes without a mark fall back to UTF-8. The four-byte UTF-32LE mark FF
	 * FE 00 00 begins with the UTF-16LE mark FF FE, so the UTF-32 checks must come before the
	 * UTF-16 ones. When the first bytes match, indexes up to byteXML[3] are read, so the array
	 * needs at least four bytes.
	 */
	static private String GetEncoding(byte byteXML[])
	{
		String encoding = null;
		
		//Detect the encoding from the byte order mark
		if(byteXML[0] == (byte)0xFF &&
		   byteXML[1] == (byte)0xFE &&
		   byteXML[2] == (byte)0x00 &&
		   byteXML[3] == (byte)0x00)
		{
			encoding = "UTF-32LE";
		}
		else if(byteXML[0] == (byte)0x00 &&
		   byteXML[1] == (byte)0x00 &&
		   byteXML[2] == (byte)0xFE &&
		   byteXML[3] == (byte)0xFF)
		{
			encoding = "UTF-32BE";
		}  	
	   else if(byteXML[0] == (byte)0xFF &&
		   byteXML[1] == (byte)0xFE)
		{
			encoding = "UTF-16LE";
		}	 	
	   	else if(byteXML[0] == (byte)0xFE &&
		 	byteXML[1] == (byte)0xFF)
		{
			encoding = "UTF-16BE";
		}		   
		else 
		{
			encoding = DEFAULT_ENCODING;
		}

		return encoding;	
	}
}
