/*
 * Wraps a DOM DocumentType as an XPNode and forwards each getter to it. The entity and notation
 * maps come back wrapped as XPNamedNodeMap, and the other values as plain strings.
 */
package com.lansadex.openfoundation.xml.dom;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XPDocumentType extends XPNode {
    DocumentType docType;
    
    protected XPDocumentType(DocumentType docT) {
        super(docT);
        docType = docT;
    }

    /**
     * Each call builds a fresh wrapper around the map the DocumentType returns, so no map wrapper
     * is cached or shared between calls.
     */
    public XPNamedNodeMap GetEntities() {
        NamedNodeMap tempMap = docType.getEntities();
        return new XPNamedNodeMap(tempMap);
    }

    public String GetInternalSubset() {
        return docType.getInternalSubset();
    }

    public String GetName() {
        return docType.getName();
    }

    public XPNamedNodeMap GetNotations() {
        NamedNodeMap tempMap = docType.getNotations();
        return new XPNamedNodeMap(tempMap);
    }

    public String GetPublicID() {
        return docType.getPublicId();
    }

    public String GetSystemID() {
        return docType.getSystemId();
    }

    @Override
    public Node GetUnderlyingObject() {
        return docType;
    }

}
