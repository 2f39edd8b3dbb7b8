/*
 * Wraps a DOM CDATA section, passing it to XPCharacterData and keeping its own typed reference.
 */
package com.lansadex.openfoundation.xml.dom;

import org.w3c.dom.CDATASection;

/**
 * Encapsulates a CDATASection object
 */
public class XPCDATASection extends XPCharacterData
{
	CDATASection cData;
	protected XPCDATASection(CDATASection currCData)
	{
		super(currCData);
		cData =currCData;
	}
}
