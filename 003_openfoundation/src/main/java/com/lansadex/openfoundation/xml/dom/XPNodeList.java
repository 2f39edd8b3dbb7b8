package com.lansadex.openfoundation.xml.dom;

import org.w3c.dom.NodeList;

/**
 * An ordered list of nodes
 */
public class XPNodeList {
    private NodeList nodeList;

    public XPNodeList(NodeList currNodeList) {
        nodeList = currNodeList;
    }

    public int GetLength() {
        return nodeList.getLength();
    }

    /**
     * @return the node at index, wrapped in the XP object of its type 
     * (XPElement for an element); null if index is out of range
     */
    public XPNode Item(int index) {
        return XPNode.Wrap(nodeList.item(index));
    }
}
