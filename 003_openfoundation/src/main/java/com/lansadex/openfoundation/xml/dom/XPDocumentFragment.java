/*
 * Wraps a DOM DocumentFragment as an XPNode, answering name and type straight from the fragment
 * and handing the raw fragment back through GetUnderlyingObject.
 */
package com.lansadex.openfoundation.xml.dom;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

public class XPDocumentFragment extends XPNode {
    /**
     * The same object passed to super, kept here typed as a fragment.
     */
    DocumentFragment docFrag;
    
    protected XPDocumentFragment(DocumentFragment currDocFrag) {
        super(currDocFrag);
        docFrag = currDocFrag;
    }

    @Override
    public String GetNodeName() {
        return docFrag.getNodeName();
    }

    @Override
    public short GetNodeType() {
        return docFrag.getNodeType();
    }

    @Override
    public Node GetUnderlyingObject() {
        return docFrag;
    }

}
