package com.lansadex.openkernel.impl.sharedcache;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openfoundation.util.XPNullPointerException;

/**
 *
 *        Internal Cache structure
 */
public class InternalCache implements IInternalCache
{
	private ISCPropertyBag	m_bag;

	public InternalCache()
	{
		m_bag		= new SCPropertyBag();
	}

	public boolean IsEmpty()
	{
		// We are empty if the property bag contains nothing.
		return (0 == m_bag.GetSize());
	}

	public boolean ContainsKey(Object key)
	{
		// We contain the key if we can get an element from our underlying property bag.
		return (null != this.GetElement(key));
	}

	public boolean ContainsValue(Object cacheValue)
	{
		// Locate the value by traversing the multi-dimension property bags.
		return m_bag.ContainsValue(cacheValue);
	}

	public Object GetElement(Object key)
	{
		if (null == key)
			throw new XPNullPointerException("InternalCache.GetElement(): The key cannot be a null value.");

		Object	cacheValue	= null;
		if (key instanceof Object[])
		{
			Object[]		keys	= (Object[]) key;
			ISCPropertyBag	bag		= GetLastContainerBag(keys, true);
			if (null == bag)
				return null;
			String	subKey		= GetLastContainerBagKey(keys);
			cacheValue	= bag.GetElement(subKey);
		}
		else if (key instanceof String)
			cacheValue	= m_bag.GetElement((String) key);
		else
			throw new XPIllegalArgumentException("InternalCache.GetElement(): Invalid key type passed in.  Key must be of type String or Object[].");
		return cacheValue;
	}

	public void PutElement(Object key, Object cacheValue)
	{
		if (null == key)
			throw new XPNullPointerException("InternalCache.PutElement(): The key cannot be a null value.");
		if (null == cacheValue)
			throw new XPNullPointerException("InternalCache.PutElement(): The value cannot be a null value.");

		if (key instanceof Object[])
		{
			Object[]		keys	= (Object[]) key;
			ISCPropertyBag	bag		= this.GetLastContainerBag(keys, false);
			String	subKey		= this.GetLastContainerBagKey(keys);
			bag.PutElement(subKey, cacheValue);
		}
		else if (key instanceof String)
			m_bag.PutElement((String) key, cacheValue);
		else
			throw new XPIllegalArgumentException("InternalCache.PutElement(): Invalid key type passed in.  Key must be of type String or Object[].");
	}

	public void RemoveElement(Object key)
	{
		if (null == key)
			throw new XPNullPointerException("InternalCache.RemoveElement(): The key cannot be a null value.");

		if (key instanceof Object[])
		{
			Object[]		keys	= (Object[]) key;
			ISCPropertyBag	bag		= this.GetLastContainerBag(keys, true);
			if (null == bag)
				return;
			String	subKey		= this.GetLastContainerBagKey(keys);
			bag.RemoveElement(subKey);
		}
		else if (key instanceof String)
			m_bag.RemoveElement((String) key);
		else
			throw new XPIllegalArgumentException("InternalCache.RemoveElement(): Invalid key type passed in.  Key must be of type String or Object[].");
	}

	public int GetSize()
	{
		return m_bag.GetSize();
	}

	public void Clear()
	{
		m_bag.Clear();
	}

	public IXPEnumerator GetKeys()
	{
		return m_bag.GetKeys();
	}

	public IXPEnumerator GetElements()
	{
		return m_bag.GetElements();
	}


	/**
	 * GetLastContainerBag locates the second to last container bag.
	 *
	 * @param keys						The object array containing the hierarchy of keys.
	 * @param breakIfNotFound			If true, then break out of the loop if the
	 *									current container bag is not found.
	 *
	 * @return ISCPropertyBag			The last container bag located in the auxilliary
	 *									storage.
	 */
	private ISCPropertyBag GetLastContainerBag(Object[] keys, boolean breakIfNotFound)
	{
		if (0 == keys.length)
			throw new XPIllegalArgumentException("InternalCache.GetLastContainerBag(): Invalid Object[] key.  The array of keys had a zero length. The array must have at least one element.");

		ISCPropertyBag	lastContainerBag	= m_bag;
		for (int i = 0; i < keys.length - 1; ++i)
		{
			String subKey		= (String) keys[i];
			ISCPropertyBag	currentBag	= lastContainerBag.GetElementAsISCPropertyBag(subKey);
			if (null == currentBag)
			{
				if (breakIfNotFound)
					return null;

				currentBag	= new SCPropertyBag();
				lastContainerBag.PutElement(subKey, currentBag);
			}
			lastContainerBag	= currentBag;
		}
		return lastContainerBag;
	}

	private String	GetLastContainerBagKey(Object[] keys)
	{
		return (String) keys[keys.length - 1];
	}
}
