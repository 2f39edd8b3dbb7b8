/*
 * Wraps a DOM comment node, passing it to XPCharacterData and keeping a typed reference.
 */
package com.lansadex.openfoundation.xml.dom;

import org.w3c.dom.Comment;

/**
 * Represents an XPComment node
 */
public class XPComment extends XPCharacterData
{
	Comment comment;

	protected XPComment(Comment currComment)
	{
		super(currComment);
		comment = currComment;
	}

}
