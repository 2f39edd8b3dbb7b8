package com.lansadex.openfoundation.util;

import java.util.Map;

/*
 * This class implements the interface <code>IXPDictionaryEntry</code>.  This 
 * interface is used by the class <code>XPDictionary</code> which is a 
 * foundation utility class for the users to manipulate the elements in a 
 * dictionary.
 * 
 * It hides and wraps the class <code>Map.Entry</code> of the standard JRE 
 * packages.
 * 
 * This is the implementing class of the interface <code>IXPDictionaryEntry</code>
 * , through which, the class <code>XPDictionary</code> provides public APIs and 
 * implements internal functions. 
 */

class XPDictionaryEntry implements IXPDictionaryEntry 
{	
	//If entry is specialize as {key: value}, then, mapEntry=entry
	private Map.Entry mapEntry = null;	
	
	/*
	* Constructor     
	*/
	public XPDictionaryEntry(Map.Entry pair)
	{
		try
        {
			mapEntry  = pair;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
		
	}
	
	/*
	* Get the key.  
	*/
	public Object GetKey() {
		try {
			return mapEntry.getKey();
		} catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}
	
	/*
	* Get the value.  
	*/
	public Object GetValue() 
	{
		try
        {
			return mapEntry.getValue();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
	}
	
	/*
	* Get the underlying object (Map.Entry).  
	*/
	public Map.Entry GetUnderlyingObject() 
	{
		try
        {
			return mapEntry;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
	}
}
