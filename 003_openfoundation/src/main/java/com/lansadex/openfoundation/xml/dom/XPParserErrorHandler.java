package com.lansadex.openfoundation.xml.dom;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler of XPBuilder: warnings and validation errors do not stop
 * the parse; a document that is not well-formed does.
 */
public class XPParserErrorHandler implements ErrorHandler {

    public void warning(SAXParseException e) {
    }

    public void error(SAXParseException e) {
    }

    public void fatalError(SAXParseException e) throws SAXException {
        throw e;
    }
}
