package com.lansadex.openfoundation.util;

import java.util.Iterator;
import java.util.Map;

class XPDictionaryEnumerator implements IXPDictionaryEnumerator 
{
	private Iterator iterator = null;
	
	//The value of the object (XPDictionaryEntry)  the enumerator is currently positioned over
	private IXPDictionaryEntry m_currentObject = null;
	
	private boolean isBOC = true; //Enumerator is positioned before the first element
	private boolean IsEOC = false; //Enumerator is positioned after the last element
	
	/*
	* Constructor     
	*/
	public XPDictionaryEnumerator(Iterator iterator) 
	{
        try
        {
        	this.iterator = iterator;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
	}

	/*
	* Gets the value of the element to which this enumerator is currently positioned.    
	*/
	public Object GetCurrent()
	{	
		if(true ==isBOC || true ==IsEOC){
			throw new XPIllegalStateException("The XPDictionaryEnumerator is positioned before the first element of the collection or after the last element.");
		}
		return m_currentObject;
	}
	
	/*
	* Gets both the key and the value of the current dictionary entry.    
	*/
	public IXPDictionaryEntry GetCurrentDictionaryEntry()
	{
        try
        {			
        	return m_currentObject;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
	}

	/*
	* Advances the enumerator to the next element of the collection.    
	*/
	public boolean MoveNext()
	{
        try
        {
			isBOC = false;
        	boolean canMove = false;
        	
        	if (iterator.hasNext())
        	{
        		canMove = true;	
        		m_currentObject = new XPDictionaryEntry((Map.Entry)iterator.next());
        	}
        	else
        	{
        		//When the last element is reached, set currentObject to null - GetCurrent cannot be called
        		//after MoveNext returns false.
        		m_currentObject = null;
        		canMove = false;
        		IsEOC = true;	
        	}  	               	
        	return canMove;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
	}
	
	/*
	* Gets the underlying Iterator object.    
	*/
	public Iterator GetUnderlyingObject()
	{
		try
        {
			return iterator;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
	}
}
