package com.lansadex.openfoundation.xml.dom;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Node;

/**
 *	Abstract class which defines the interface for a type of a DOM CharacterData object
 */
public abstract class XPCharacterData extends XPNode
{
	CharacterData charData;
	public XPCharacterData(CharacterData cData)
	{
		super(cData);
		charData = cData;
	}
	/**
	 *	Appends the string to the end of the character data of the node
	 * @param arg	The string to append
	 */
	public void AppendData(String arg)
	{
		charData.appendData(arg);
	}	
	/**
	 *	Remove a range of characters from the node
	 *  @param offset	The offset from which to remove characters
	 *  @param count	The number of characters to delete
	 */
	public void DeleteData(int offset, int count)
	{
		charData.deleteData(offset, count);
	}
	/**
	 *	Return the character data of the node as a String
	 */
	public String GetData()
	{
		return charData.getData();
	}	
	/**
	 *	Return the number of characters available in the cData
	 */
	public int GetLength()
	{
		return charData.getLength();
	}
	/** Return the underlying object wrapped by this object */
	public Node GetUnderlyingObject()
	{
		return charData;
	}	
	/*
	 *	Inserts a string at the specified character offset
	 *  @param offset The character offset at which to insert
	 *  @param arg	The String to insert
	 */
	public void InsertData(int offset, String arg)
	{
		charData.insertData(offset, arg);
	}	
	/**
	 * 	Replace a range of characters with the specified string
	 * @param offset	The offset from which to start replacing
	 * @param count	The number of characters to replace
	 * @param arg	The string with which the range must be replaced
	 */
	public void ReplaceData(int offset, int count, String arg)
	{
		charData.replaceData(offset, count, arg);
	}
	/**
	 * 	Sets the character data of the node to the given String
	 * @param data The new character data
	 */
	public void SetData(String data)
	{
		charData.setData(data);
	}	
	/**
	 * 	Retrieves a substring of a node.
	 * @param offset	The offset of the substring to be retrieved
	 * @param count	The number of characters in the substring
	 */
	public String SubStringData(int offset, int count)
	{
		return charData.substringData(offset, count);
	}
}
