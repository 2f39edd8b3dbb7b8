package com.lansadex.openfoundation.xml.dom;

import com.lansadex.openfoundation.util.XPException;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Base class of the DOM wrappers: a node of an XPDocument
 */
public class XPNode {
    private Node node;

    protected XPNode() {
    }

    public XPNode(Node currNode) {
        node = currNode;
    }

    protected void StoreNode(Node currNode) {
        node = currNode;
    }

    /**
     * Wrap a DOM node in the XP object of its type
     *
     * @param item Node to wrap
     * @return XPNode of the type of the node, null if item is null
     */
    static XPNode Wrap(Node item) {
        if (item == null)
            return null;
        switch (item.getNodeType()) {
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
    }

    /** Return the underlying object wrapped by this object */
    public Node GetUnderlyingObject() {
        return node;
    }

    public String GetNodeName() {
        return GetUnderlyingObject().getNodeName();
    }

    public short GetNodeType() {
        return GetUnderlyingObject().getNodeType();
    }

    public String GetNodeValue() {
        return GetUnderlyingObject().getNodeValue();
    }

    public void SetNodeValue(String value) {
        try {
            GetUnderlyingObject().setNodeValue(value);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * @return true if this node holds text (a text or CDATA section node)
     */
    public boolean IsTextNode() {
        return GetUnderlyingObject() instanceof Text;
    }

    public XPNode GetParentNode() {
        return Wrap(GetUnderlyingObject().getParentNode());
    }

    public XPNode GetFirstChild() {
        return Wrap(GetUnderlyingObject().getFirstChild());
    }

    public XPNodeList GetChildNodes() {
        return new XPNodeList(GetUnderlyingObject().getChildNodes());
    }

    /**
     * @return the XPDocument this node belongs to, null for a document
     */
    public XPDocument GetOwnerDocument() {
        Document doc = GetUnderlyingObject().getOwnerDocument();
        return doc == null ? null : new XPDocument(doc);
    }

    public XPNode AppendChild(XPNode newChild) {
        try {
            GetUnderlyingObject().appendChild(newChild.GetUnderlyingObject());
            return newChild;
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Insert newChild before refChild; at the end when refChild is null
     */
    public XPNode InsertBefore(XPNode newChild, XPNode refChild) {
        try {
            GetUnderlyingObject().insertBefore(newChild.GetUnderlyingObject(),
                refChild == null ? null : refChild.GetUnderlyingObject());
            return newChild;
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public XPNode RemoveChild(XPNode oldChild) {
        try {
            GetUnderlyingObject().removeChild(oldChild.GetUnderlyingObject());
            return oldChild;
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }
}
