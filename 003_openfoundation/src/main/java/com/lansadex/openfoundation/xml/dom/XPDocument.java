package com.lansadex.openfoundation.xml.dom;

import com.lansadex.openfoundation.util.XPException;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class XPDocument extends XPNode {
    Document doc;
    String encoding;
    
    public XPDocument() {
        // back the wrapper with a new, empty Xerces core document
        doc = new CoreDocumentImpl();
        super.StoreNode(doc); 
    }
    
    public XPDocument(Document currDoc) {
        super(currDoc);
        doc = currDoc;
    }

    /**
     * Create an XPAttr with a given name. In order to set the value of the
     * attribute, the user must call SetValue or SetNodeValue
     * 
     * @param name String value containing the name of the attribute
     * @return XPAttr if successful
     * 
     * @throws XPException
     */
    public XPAttr CreateAttribute(String name) 
    {
        try {
            return new XPAttr(doc.createAttribute(name));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }
    
    /**
     * Create an XPAttr with a given namespace URI and qualified name. In order 
     * to set the value of the attribute, the user must call SetValue or 
     * SetNodeValue
     * 
     * @param namespaceURI String value that represents the namespace URI of the 
     * attribute
     * @param qualifiedName String value that represents the qualified name of 
     * the attribute
     * @return XPAttr if successful
     * 
     * @throws XPException
     */
    public XPAttr CreateAttributeNS(String namespaceURI, String qualifiedName){
        try {
            return new XPAttr(doc.createAttributeNS(namespaceURI, qualifiedName));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }    
    }
    
    /**
     * Create an XPComment with a given data string.
     * 
     * @param data String value corresponding to the data that is to be set
     * @return XPComment if successful
     * 
     * @throws XPException
     */
    public XPComment CreateComment(String data) {
        try {
            return new XPComment(doc.createComment(data));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public XPCDATASection CreateDataSection(String data) {
        try {
            return new XPCDATASection(doc.createCDATASection(data));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Create an XPDocumentFragment
     * 
     * @return XPDocumentFragment if successful
     * 
     * @throws XPException
     */
    public XPDocumentFragment CreateDocumentFragment() {
        try {
            return new XPDocumentFragment(doc.createDocumentFragment());
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Create an XPElement with a given tag name. Attributes can be added to the 
     * element using SetAttribute or SetAttributeNS along with the name-value 
     * pair
     * 
     * @param tagName String that represents the tag name of the element
     * @return XPElement if successful
     * 
     * @throws XPException
     */
    public XPElement CreateElement(String tagName){
        try {
            return new XPElement(doc.createElement(tagName));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }    
    }
    
    /**
     * Create an XPElement with a given namespace URI and tag name. Attributes 
     * can be added to the element using SetAttribute or SetAttributeNS along 
     * with the name-value pair
     * 
     * @param namespaceURI String value that represents the namespace URI of the 
     * element
     * @param qualifiedName String value that represents the qualified name of 
     * the element
     * @return XPElement if successful
     * 
     * @throws XPException
     */
    public XPElement CreateElementNS(String namespaceURI, 
                                     String qualifiedName)
    {
        try {
            return new XPElement(
                doc.createElementNS(namespaceURI, qualifiedName));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }              
    }
    
    /**
     * Create an XPProcessingInstruction with a given target and data.
     * 
     * @param target String value used to set the target of the processing 
     * instruction
     * @param data String value used to set the data of the processing 
     * instruction
     * @return XPProcessingInstruction if successful
     * 
     * @throws XPException
     */
    public XPProcessingInstruction CreateProcessingInstruction(String target, 
                                                             String data){
        try {
            return new XPProcessingInstruction(
                doc.createProcessingInstruction(target, data));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Create an XPText node with a given value string.
     *
     * @param value String value that represents the value of the text
     * @return XPText if successful
     * 
     * @throws XPException
     */
    public XPText CreateTextNode(String value) {
        try {
            return new XPText(doc.createTextNode(value));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Retrieve the DocType object used in the xml
     * 
     * @return XPDocumentType object if there is a DocType object, null if it 
     * does not
     */
    public XPDocumentType GetDocType() {
        DocumentType tempDocType = doc.getDoctype();

        //if there is no doc type, return null
        if (tempDocType == null)
            return null;

        return new XPDocumentType(tempDocType);
    }

    /**
     * Retrieve the root node of the document
     * 
     * @return XPElement object corresponding to the root node 
     * 
     * @throws XPException
     */
    public XPElement GetDocumentElement() {
        try {
            Element tempRoot = doc.getDocumentElement();

            //if there is no document element
            if (tempRoot == null)
                return null;

            return new XPElement(tempRoot);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Retrieve the XPElement that corresponds to the attribute whose ID 
     * matches the supplied argument
     * 
     * @param elementID String value corresponding to the ID of the XPAttr whose
     * parent element is to be retrieved
     * @return XPElement whose attr ID corresponds to the argument, null 
     * if there is no such element
     * 
     * @throws XPException
     */
    public XPElement GetElementByID(String elementID) {
        try {
            Element tempElem = doc.getElementById(elementID);

            if (tempElem == null)
                return null;

            return new XPElement(tempElem);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Retrieve all of the elements whose tag name matches the given tag name 
     * 
     * @param tagName String representing the tag name of the element
     * @return XPNodeList containing all of the XPElements of the specified
     * name
     * 
     * @throws XPException
     */
    public XPNodeList GetElementsByTagName(String tagName) {
        try {
            NodeList tempNodeList = doc.getElementsByTagName(tagName);
            return new XPNodeList(tempNodeList);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Retrieve all of the XPElements that have the same namespace URI and 
     * local name
     * 
     * @param namespaceURI String representing the namespace URI of the elements
     * @param localName String representing the local name of the 
     * elements
     * @return XPNodeList containing all of the XPElements meeting the criteria
     * 
     * @throws XPException
     */
    public XPNodeList GetElementsByTagNameNS(String namespaceURI, 
                                             String localName)
    {
         try {
            NodeList tempNodeList = doc.getElementsByTagNameNS(namespaceURI,
                localName);

            if (tempNodeList == null)
                return null;

            return new XPNodeList(tempNodeList);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Import a node from another XPDocument into the current XPDocument
     *
     * @param importedNode XPNode to be imported
     * @param deep boolean value indicating whether or not the entire tree will 
     * be cloned if there are children
     * @return XPNode representing the newly imported node; returns null if
     * the import was not possible
     * 
     * @throws XPException
     */
    public XPNode ImportNode(XPNode importedNode, boolean deep)
    {
        // check the type of the return value and return the appropriate
        // XP object
        try {
            Node item = doc.importNode(importedNode.GetUnderlyingObject(), deep);
    
            if (item == null)
                return null;
    
            switch(item.getNodeType())
            {
                case Node.ATTRIBUTE_NODE:
                    return new XPAttr((Attr) item);
                case Node.CDATA_SECTION_NODE:
                    return new XPCDATASection((CDATASection) item);
                case Node.COMMENT_NODE:
                    return new XPComment((Comment) item);
                case Node.DOCUMENT_FRAGMENT_NODE:
                    return new XPDocumentFragment((DocumentFragment) item);
                case Node.DOCUMENT_NODE:
                    return new XPDocument((Document) item);
                case Node.DOCUMENT_TYPE_NODE:
                    return new XPDocumentType((DocumentType) item);
                case Node.ELEMENT_NODE:
                    return new XPElement((Element) item);
                case Node.PROCESSING_INSTRUCTION_NODE:
                    return new XPProcessingInstruction((ProcessingInstruction) item);
                case Node.TEXT_NODE:
                    return new XPText((Text) item);
            }
    
            return new XPNode(item);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Return the underlying DOM Node backing the class
     */
    public Node GetUnderlyingObject() {
        return this.doc;
    }

    /**
     * Sets the encoding to be used in the XML declaration
     *
     * @param encoding String token denoting the encoding set
     */
    public void SetEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Retrieves the encoding set for the XML declaration
     * 
     * @return String token denoting the encoding set
     */
    public String GetEncoding() {
        return encoding;
    }

}
