/*
 * XPElement wraps a W3C DOM Element and forwards attribute reads and writes, descendant lookups by
 * tag name and tag-name queries to it. Each call sits in a try block so any exception the DOM
 * throws comes back through XPException.GetInstance. DOM Attr and NodeList results are wrapped in
 * XPAttr and XPNodeList, and null is returned wherever the DOM call yields null.
 */
package com.lansadex.openfoundation.xml.dom;

import com.lansadex.openfoundation.util.XPException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPElement extends XPNode {
    /**
     * The same object is given to XPNode in the constructor; it is kept here typed as Element so
     * Element methods need no cast.
     */
    private Element elem;

    /**
     * Protected, so only this package and subclasses build wrappers, such as the Create and Get
     * methods of XPDocument.
     */
    protected XPElement(Element currElem) {
        super(currElem);
        elem = currElem;
    }

    /**
     * Per the DOM, a missing attribute yields an empty string rather than null; use HasAttribute
     * to tell absent from empty.
     */
    public String GetAttribute(String name) {
           try {
            return elem.getAttribute(name);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    public String GetAttributeNS(String namespaceURI, String localName) {
           try {
            return elem.getAttributeNS(namespaceURI, localName);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * An unknown name gives null instead of an exception.
     */
    public XPAttr GetAttributeNode(String name) {
        try {
        Attr tempAttr = elem.getAttributeNode(name);

        //if no attribute of this name, return null
        if (tempAttr == null)
            return null;

        else
            return new XPAttr(tempAttr);
    } catch (Exception e) {
        throw XPException.GetInstance(e);
    }
    }

    public XPAttr GetAttributeNodeNS(String namespaceURI, String localName) {
           try {
            Attr tempAttr = elem.getAttributeNodeNS(namespaceURI, localName);

            //if no attribute of this name, return null
            if (tempAttr == null)
                return null;

            else
                return new XPAttr(tempAttr);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Searches only the descendants of this element, not the element itself, in document order;
     * "*" matches every tag.
     */
    public XPNodeList GetElementsByTagName(String name) {
           try {
            NodeList tempNodeList = elem.getElementsByTagName(name);
            return new XPNodeList(tempNodeList);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public XPNodeList GetElementsByTagNameNS(String namespaceURI, String localName) {
           try {
            NodeList tempNodeList = elem.getElementsByTagNameNS(namespaceURI, localName);

            // Null is passed through unwrapped instead of building an XPNodeList around it.
            if(tempNodeList == null)
                return null;

            return new XPNodeList(tempNodeList);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public String GetTagName() {
           try {
            return elem.getTagName();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    /**
     * Overrides the XPNode version so callers get this element's raw Element for passing back into
     * DOM calls.
     */
    public Node GetUnderlyingObject() {
        //return Node object that underlies the current XPObject
        return this.elem;
    }

    public boolean HasAttribute(String name) {
           try {
            return elem.hasAttribute(name);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public boolean HasAttributeNS(String namespaceURI, String localName) {
           try {
            return elem.hasAttributeNS(namespaceURI, localName);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public void RemoveAttributeNS(String namespaceURI, String localName) {
           try {
            elem.removeAttributeNS(namespaceURI, localName);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Removes by name through removeAttribute; no XPAttr is taken or returned.
     */
    public void RemoveAttributeNode(String name) {
           try {
            elem.removeAttribute(name);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * An existing attribute with the same name has its value replaced rather than being
     * duplicated.
     */
    public void SetAttribute(String name, String value) {
           try {
            elem.setAttribute(name, value);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public void SetAttributeNS(String namespaceURI, String qualifiedName, String newValue) {
           try {
            elem.setAttributeNS(namespaceURI, qualifiedName, newValue);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * The wrapped node is cast to Attr; the DOM rejects an attribute owned by another document or
     * already set on another element, and that error becomes an XPException. The return is the
     * attribute it displaced, or null when none had that name.
     */
    public XPAttr SetAttributeNode(XPAttr newAttr) {
           try {
            Attr tempAttr = elem.setAttributeNode(
                    (Attr)newAttr.GetUnderlyingObject());
            if (tempAttr == null)
                return null;
            return new XPAttr(tempAttr);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }       
    }

    /**
     * Same as SetAttributeNode, but the attribute displaced is matched by namespace URI and local
     * name.
     */
    public XPAttr SetAttributeNodeNS(XPAttr newAttr) {
           try {
            Attr tempAttr = elem.setAttributeNodeNS(
                    (Attr)newAttr.GetUnderlyingObject());
            if (tempAttr == null)
                return null;
            return new XPAttr(tempAttr);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

}
