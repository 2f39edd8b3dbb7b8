/*
 * Implements IXPDictionary over a java.util.TreeMap. Each operation forwards to the map and
 * rethrows any exception through XPException.GetInstance. Because the map orders its keys,
 * GetKeys, GetElements and GetEnumerator walk entries in ascending key order, using natural
 * ordering for a map built by the default constructor. That ordering also requires the keys to be
 * mutually comparable, so a mixed-type key or a null key fails inside the TreeMap.
 */
package com.lansadex.openfoundation.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * The key word sorted comes from the following definition for Java Treemap
 *
 *  This implementation provides guaranteed  log(n) time cost for the
 * <tt>containsKey</tt>, <tt>get</tt>, <tt>put</tt> and
 * <tt>remove</tt> operations.
 */
public class XPSortedDictionary implements IXPDictionary
{
  private TreeMap treeMap;

  public XPSortedDictionary()
	{
		try
		{
			treeMap = new TreeMap();
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}


	/**
	 * The given map is kept as is, not copied, so changes made through this dictionary and through
	 * the caller's reference affect the same map.
	 */
	public XPSortedDictionary(TreeMap treeMap)
	{
		try
		{
			this.treeMap = treeMap;
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}


	public void Clear()
	{
		try
		{
			treeMap.clear();
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}


	public boolean ContainsKey(Object key)
	{
		try
		{
			return treeMap.containsKey(key);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}


	public boolean ContainsValue(Object value)
	{
		try
		{
			return treeMap.containsValue(value);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}

	}


	public IXPEnumerator GetElements()
	{
		try
		{
			// Values come out in the order of their keys, so the n-th element matches the n-th key
			// from GetKeys.
			return new XPEnumerator(treeMap.values().iterator());
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}


	public IXPEnumerator GetKeys()
	{
		try
		{
			return new XPEnumerator(treeMap.keySet().iterator());
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	public IXPDictionaryEnumerator GetEnumerator()
	{
		try
		{
			return new XPDictionaryEnumerator(treeMap.entrySet().iterator());
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}


	public Object GetElement(Object key)
	{
		try
		{
			return treeMap.get(key);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}

	}


	public boolean IsEmpty()
	{
		try
		{
			return treeMap.isEmpty();
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}


	public Object PutElement(Object key, Object value)
	{
		try
		{
			// Returns the value previously stored under this key, or null if there was none; an
			// existing key is overwritten.
			return treeMap.put(key,value);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}

	}


	public Object RemoveElement(Object key)
	{
		try
		{
			return treeMap.remove(key);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}


	public int GetSize()
	{
		try
		{
			return treeMap.size();
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}


	public Map GetUnderlyingObject()
	{
		try
		{
			// This is the live map, so changes made through it show up in this dictionary.
			return treeMap;
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}

}
