package com.lansadex.openfoundation.util;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/** 
 * Provides methods for handling a collection of key-and-value pairs.
 *
 */
public class XPHashtable implements IXPDictionary
{
	/** 
	 * Used to set GetArray() up for retrieving the keys
	 */
	public static final int KEYS = 0;
	
	/** 
	 * Used to set GetArray() up for retrieving the values
	 */
	public static final int VALUES = 1;
	
	/** 
	 * Specific implementation of java.util.Map
	 */ 
	protected HashMap hashMap;
	
	/**
	 * Constructs a new, empty hash table with a default capacity and load factor, which is 0.75. 
	 */
	public XPHashtable()
	{
		try
		{
			this.hashMap = new HashMap();
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Wraps the given HashMap without copying it.
	 */
	public XPHashtable(HashMap map)
	{
		try
		{
			this.hashMap = map;
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Constructs a new table with the same mappings as the specified Hashtable.
	 */
	public XPHashtable(Hashtable _hashtable)
	{
		try
		{
			this.hashMap = new HashMap(_hashtable.size());
			this.hashMap.putAll(_hashtable);
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Constructs a new, empty table with the specified initial capacity and the default load factor (0.75)' 
	 * @param capacity the initial capacity of the XPHashtable
	 */
	public XPHashtable(int capacity)
	{
		try
		{
			this.hashMap = new HashMap(capacity);
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Constructs a new, empty table with the specified initial capacity and load factor.
	 * @param capacity the initial capacity of the XPHashtable
	 * @param loadFactor the load factor of the XPHashtable
	 */
	public XPHashtable(int capacity, float loadFactor)
	{
		try
		{
			this.hashMap = new HashMap(capacity, loadFactor);
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Constructs a new XPHashtable holding a shallow copy of the given table's mappings.
	 */
	public XPHashtable(XPHashtable hashtable)
	{
		try
		{
			this.hashMap = (HashMap) hashtable.GetUnderlyingObject().clone();
		} catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Removes all entries from this table.
	 */
	public void Clear()
	{
		try
		{
			this.hashMap.clear();
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Creates a copy of this table.
	 */
	public Object Clone()
	{
		XPHashtable cloned = new XPHashtable();
		try
		{
			HashMap hmCloned = (HashMap) this.hashMap.clone();
			cloned.hashMap = hmCloned;
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
		return cloned;
	}

	/**
	 * Checks whether the specified <code>Object</code> is a value in this table.
	 */
	public boolean Contains(Object _value)
	{
		try
		{
			return this.hashMap.containsValue(_value);
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Checks whether the specified <code>Object</code> is a key in this table.
	 */
	public boolean ContainsKey(Object key)
	{
		try
		{
			return this.hashMap.containsKey(key);
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Checks whether the specified <code>Object</code> is a value in this table.
	 */
	public boolean ContainsValue(Object _value)
	{
		try
		{
			return this.hashMap.containsValue(_value);
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Returns an array of all the keys (KEYS) or all the values (VALUES) in this XPHashtable.
	 * @return Object[]
	 */
	public Object[] GetArray(int type)
	{
		Object[] array = null;
		try
		{
			Iterator itKeys = this.hashMap.keySet().iterator();
			array = new Object[this.hashMap.size()];
			int i = 0;
			switch (type)
			{
				case KEYS:
					while(itKeys.hasNext())
					array[i++] = itKeys.next();
					break;
				case VALUES:
					while(itKeys.hasNext())
					array[i++] = this.hashMap.get(itKeys.next());
					break;
				default:
					throw new XPException("Type must be either KEYS or VALUES");
			}
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
		return array;
	}	
	
	/**
	 * @see IXPDictionary#GetElement(Object)
	 */		
	public Object GetElement(Object key)
	{	
		try
		{
			return this.hashMap.get(key);
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * @see IXPDictionary#GetElements()
	 */
	public IXPEnumerator GetElements()
	{
		try
		{
			return new XPEnumerator(this.hashMap.values().iterator());
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * @see IXPDictionary#GetKeys()
	 */	
	public IXPEnumerator GetKeys()
	{
		try
		{
			return new XPEnumerator(this.hashMap.keySet().iterator());
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * @see IXPDictionary#GetEnumerator()
	 */	
	public IXPDictionaryEnumerator GetEnumerator()
	{
		try
		{
			return new XPDictionaryEnumerator(this.hashMap.entrySet().iterator());
		} 
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * @see IXPDictionary#GetSize()
	 */		
	public int GetSize()
	{
		try
		{
			return this.hashMap.size();
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * @see IXPDictionary#IsEmpty()
	 */	
	public boolean IsEmpty()
	{
		try
		{
			return this.hashMap.isEmpty();
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * @see IXPDictionary#PutElement(Object, Object)
	 */	
	public Object PutElement(Object key, Object _value)
	{
		try
		{
			return this.hashMap.put(key, _value);
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * @see IXPDictionary#RemoveElement(Object)
	 */	
	public Object RemoveElement(Object key)
	{
		try
		{
			return this.hashMap.remove(key);
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/** @exclude */
	public HashMap GetUnderlyingObject()
	{
		try
		{
			return this.hashMap;
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	/**
	 * Creates a synchronized wrapper around the given table.
	 */	
	public static XPSynchronizedHashtable GetSynchronized(XPHashtable hashtable)
	{
		return new XPSynchronizedHashtable(hashtable);
	}
}
