/*
 * Wraps a DOM NamedNodeMap so that lookups, removals and insertions hand back XPNode wrappers
 * instead of raw DOM nodes. Every node-returning method asks the map for a Node and returns null
 * when the map gives null. Otherwise it picks a wrapper class from the node's type constant,
 * falling back to plain XPNode. Any exception thrown along the way, from the DOM or from a null
 * argument, is rethrown as the result of XPException.GetInstance. The map itself stays reachable
 * through GetUnderlyingObject, and SetNamedItem and SetNamedItemNS unwrap their argument the same
 * way.
 */
package com.lansadex.openfoundation.xml.dom;

import com.lansadex.openfoundation.util.XPException;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class XPNamedNodeMap {

    /**
     * The wrapped map; every call delegates to it, so changes made through this wrapper show up in
     * the DOM map and the other way round.
     */
    private NamedNodeMap namedNodeMap;

    /**
     * Protected, so only this package or subclasses create these wrappers, as XPDocumentType does
     * for its entities and notations; the map is stored as given, with no null check.
     */
    protected XPNamedNodeMap(NamedNodeMap currMap){
        namedNodeMap = currMap;
    }

    /**
     * The count is read live from the map on each call; valid Item indexes run from 0 to this
     * value minus one.
     */
    public int GetLength(){
        return namedNodeMap.getLength();
    }

    /**
     * Looks a node up by its nodeName; a name with no match gives null rather than an exception.
     */
    public XPNode GetNamedItem(String name){
        try
           {
            Node item = namedNodeMap.getNamedItem(name);
            if(item==null)
                return null;
            // Each node has exactly one type constant, so the cast in the matching case is sound.
            // A CDATA section is also a DOM Text, but it reports CDATA_SECTION_NODE and so gets
            // XPCDATASection, not XPText. Every case returns, so none falls through.
            switch(item.getNodeType())
            {
                case Node.ATTRIBUTE_NODE:
                    return new XPAttr((Attr)item);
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
            // Entity, entity-reference and notation nodes have no case above and land here, so the
            // maps from XPDocumentType.GetEntities and GetNotations yield base XPNode objects.
            return new XPNode(item);
        } catch (Exception e) {
            // Catches every Exception, including DOMException and NullPointerException, and
            // rethrows whatever GetInstance returns; since no throws clause is declared, that
            // value must be unchecked.
            throw XPException.GetInstance(e);
        }
    }


    /**
     * Namespace-aware lookup by namespace URI plus local name; under DOM, a null namespaceURI
     * matches nodes that have no namespace. Type dispatch and error handling are the same as in
     * GetNamedItem.
     */
    public XPNode GetNamedItemNS(String namespaceURI, String localName){
        try {
            Node item = namedNodeMap.getNamedItemNS(namespaceURI, localName);
            if(item==null)
                return null;
            switch(item.getNodeType())
            {
                case Node.ATTRIBUTE_NODE:
                    return new XPAttr((Attr)item);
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
     * Returns the live map, not a copy, so callers can reach DOM methods not mirrored here; edits
     * made through it also affect this wrapper.
     */
    public NamedNodeMap GetUnderlyingObject(){
        return this.namedNodeMap;
    }


    /**
     * Indexed access in the map's own order; for a map of length 3, Item(0) to Item(2) give
     * wrapped nodes, and Item(3) or Item(-1) gives null under DOM, not an exception.
     */
    public XPNode Item(int index){
        try {
            Node item = namedNodeMap.item(index);
            if(item==null)
                return null;
            switch(item.getNodeType())
            {
                case Node.ATTRIBUTE_NODE:
                    return new XPAttr((Attr)item);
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
     * Removes the node with that nodeName and returns it wrapped. DOM signals an absent name with
     * a NOT_FOUND_ERR DOMException, and a read-only map with NO_MODIFICATION_ALLOWED_ERR; the
     * catch below rethrows either through XPException.
     */
    public XPNode RemoveNamedItem(String name){
        try {
            Node item = namedNodeMap.removeNamedItem(name);
            if(item==null)
                return null;
            switch(item.getNodeType())
            {
                case Node.ATTRIBUTE_NODE:
                    return new XPAttr((Attr)item);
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
     * Namespace-aware removal keyed by namespace URI and local name; a missing pair again surfaces
     * as a DOMException rethrown through XPException, not as a null return.
     */
    public XPNode RemoveNamedItemNS(String namespaceURI, String localName){
        try {
            Node item = namedNodeMap.removeNamedItemNS(namespaceURI, localName);
            if(item==null)
                return null;
            switch(item.getNodeType())
            {
                case Node.ATTRIBUTE_NODE:
                    return new XPAttr((Attr)item);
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
     * Adds or replaces a node keyed by its nodeName. The result is the node it replaced, wrapped,
     * or null when the name was new; for example, setting an attribute named id twice returns the
     * first id node on the second call.
     */
    public XPNode SetNamedItem(XPNode arg){
        try
        {
            // A null arg fails here with NullPointerException, which is rethrown through
            // XPException; DOM rejects a node from another document, or one already in use
            // elsewhere, the same way.
            Node item = namedNodeMap.setNamedItem(arg.GetUnderlyingObject());
            if(item==null)
                return null;
            switch(item.getNodeType())
            {
                case Node.ATTRIBUTE_NODE:
                    return new XPAttr((Attr)item);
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
     * Works like SetNamedItem but is keyed by the node's namespace URI and local name, so it
     * replaces only a node matching both; the replaced node, or null, comes back wrapped as above.
     */
    public XPNode SetNamedItemNS(XPNode arg){
        try {
            Node item = namedNodeMap.setNamedItemNS(arg.GetUnderlyingObject());
            if(item==null)
                return null;
            switch(item.getNodeType())
            {
                case Node.ATTRIBUTE_NODE:
                    return new XPAttr((Attr)item);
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


}
