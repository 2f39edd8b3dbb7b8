/*
 * Created by XPNode.Wrap for text nodes; text repeats the wrapped node.
 */
package com.lansadex.openfoundation.xml.dom;

import org.w3c.dom.Text;

/**
 * Represents a text node
 */
public class XPText extends XPCharacterData
{
	Text text;

	protected XPText(Text currText)
	{
		super(currText);
		text = currText;
	}
}
