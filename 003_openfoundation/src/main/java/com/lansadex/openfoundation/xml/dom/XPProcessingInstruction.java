/*
 * XPNode.Wrap creates this for processing-instruction nodes; procInstr keeps the same node the
 * base stores.
 */
package com.lansadex.openfoundation.xml.dom;

import org.w3c.dom.ProcessingInstruction;

/**
 * Represents a processing instruction
 */
public class XPProcessingInstruction extends XPNode {
    ProcessingInstruction procInstr;

    protected XPProcessingInstruction(ProcessingInstruction currProcInstr) {
        super(currProcInstr);
        procInstr = currProcInstr;
    }
}
