package com.lansadex.openfoundation.util;

import org.apache.oro.text.regex.MatchResult;

/** A match object represents one section or a sequence of characters in a matched string. Match objects are created by the matching methods of the XPRegex class.
 */
public class XPMatch
{
	private MatchResult result;
	
	public XPMatch(MatchResult mr) 
	{
		this.result = mr;
	}
	
	/**
	 * Returns a string representation of the object.
	 * @return String.
	 */
	public String ToString()
	{
		String resultString = null;
		try
		{
			resultString = result.toString();
		} catch (Exception e)
		{
			XPException.GetInstance(e);
		}	
		return resultString;
	}

	/**
	 * Returns the index of the first character (0 based) of the matched element.
	 * @return int.
	 * @throw XPException.
	 */
	public int GetIndex()
	{
		int index = -1;
		try
		{
			index = result.beginOffset(0);
		} catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
		return index;
	}

	/**
	 * Returns the number of characters in the matched element.
	 * @return int.
	 * @throw XPException.
	 */
	public int GetLength()
	{
		int length = -1;
		try
		{
			length = result.length();
		} catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
		return length;
	}
	
	/**
	 * Returns the string value of the matched element.
	 * @return String.
	 */		
	public String GetValue()
	{
		return result.group(0);
	}
	
	/**
	 * Returns a value indicating whether the match was successful.
	 * @return boolean.
	 * @throw XPException.
	 */		
	public boolean Success()
	{
		int successCode = -1;
		try
		{
			successCode = result.beginOffset(0);
		}
		catch (java.lang.NullPointerException npe)
		{
			return false;
		}
		catch(Exception e)
		{
			throw XPException.GetInstance(e);	
		}
		if (successCode == -1)
			return false;
		else
			return true;
	}
}
