/*
 * Stores cache values in a root property bag, addressed either by a single String key or by an
 * Object[] path of String keys that names nested bags. For a path, GetLastContainerBag walks every
 * key but the last through sub-bags, and GetLastContainerBagKey supplies the final key to use on
 * the bag reached. Reads and removals give up when a sub-bag is missing, while writes create the
 * missing sub-bags along the way. GetSize, GetKeys, GetElements and Clear act on the root bag's
 * own entries only.
 */
package com.lansadex.openkernel.impl.sharedcache;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openfoundation.util.XPNullPointerException;

public class InternalCache
    implements IInternalCache
{
    public InternalCache()
    {
        m_bag = new SCPropertyBag();
    }

    public boolean IsEmpty()
    {
        return m_bag.GetSize() == 0;
    }

    public boolean ContainsKey(Object key)
    {
        // PutElement refuses null values, so a null from GetElement is read as an absent key or
        // path.
        return GetElement(key) != null;
    }

    public boolean ContainsValue(Object cacheValue)
    {
        return m_bag.ContainsValue(cacheValue);
    }

    public Object GetElement(Object key)
    {
        if(key == null)
            throw new XPNullPointerException("InternalCache.GetElement(): The key cannot be a null value.");
        if(key instanceof Object[])
        {
            Object keys[] = (Object[])key;
            // Passing true makes a missing intermediate bag end the lookup with null. For example,
            // with {"a","b","c"} the bag under "a" is found, then the bag under "b", and "c" is
            // read from that one.
            ISCPropertyBag lastContainerBag = GetLastContainerBag(keys, true);
            if(lastContainerBag == null)
                return null;
            String lastContainerBagKey = GetLastContainerBagKey(keys);
            return lastContainerBag.GetElement(lastContainerBagKey);
        }
        if(key instanceof String)
            return m_bag.GetElement((String)key);
        else
            throw new XPIllegalArgumentException("InternalCache.GetElement(): Invalid key type passed in.  Key must be of type String or Object[].");
    }

    public void PutElement(Object key, Object cacheValue)
    {
        if(key == null)
            throw new XPNullPointerException("InternalCache.PutElement(): The key cannot be a null value.");
        if(cacheValue == null)
            throw new XPNullPointerException("InternalCache.PutElement(): The value cannot be a null value.");
        if(key instanceof Object[])
        {
            Object keys[] = (Object[])key;
            // Passing false creates any missing sub-bags, so the bag returned here is never null.
            // For example, putting {"a","b"} into an empty cache creates bag "a" and stores the
            // value under "b" inside it.
            ISCPropertyBag lastContainerBag = GetLastContainerBag(keys, false);
            String lastContainerBagKey = GetLastContainerBagKey(keys);
            lastContainerBag.PutElement(lastContainerBagKey, cacheValue);
        } else
        if(key instanceof String)
            m_bag.PutElement((String)key, cacheValue);
        else
            throw new XPIllegalArgumentException("InternalCache.PutElement(): Invalid key type passed in.  Key must be of type String or Object[].");
    }

    public void RemoveElement(Object key)
    {
        if(key == null)
            throw new XPNullPointerException("InternalCache.RemoveElement(): The key cannot be a null value.");
        if(key instanceof Object[])
        {
            Object keys[] = (Object[])key;
            ISCPropertyBag lastContainerBag = GetLastContainerBag(keys, true);
            // A missing path means there is nothing to remove, so the call does nothing.
            if(lastContainerBag != null)
            {
                String lastContainerBagKey = GetLastContainerBagKey(keys);
                lastContainerBag.RemoveElement(lastContainerBagKey);
            }
        } else
        if(key instanceof String)
            m_bag.RemoveElement((String)key);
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

    private ISCPropertyBag GetLastContainerBag(Object keys[], boolean breakIfNotFound)
    {
        // An empty array is rejected here, before GetLastContainerBagKey would try to read
        // keys[-1].
        if(keys.length == 0)
            throw new XPIllegalArgumentException("InternalCache.GetLastContainerBag(): Invalid Object[] key.  The array of keys had a zero length. The array must have at least one element.");
        ISCPropertyBag lastContainerBag = m_bag;
        // The loop stops one short of the last key, so a one-element array returns the root bag
        // itself and {"x"} acts like the String key "x".
        for(int i = 0; i < keys.length - 1; i++)
        {
            // Each path element must be a String, or this cast throws ClassCastException.
            String currentKey = (String)keys[i];
            ISCPropertyBag subbag = lastContainerBag.GetElementAsISCPropertyBag(currentKey);
            if(subbag == null)
                if(breakIfNotFound)
                {
                    return null;
                } else
                {
                    // The new sub-bag is stored before the walk descends into it, so later lookups
                    // along the same path find it.
                    subbag = new SCPropertyBag();
                    lastContainerBag.PutElement(currentKey, subbag);
                }
            lastContainerBag = subbag;
        }

        return lastContainerBag;
    }

    private String GetLastContainerBagKey(Object keys[])
    {
        return (String)keys[keys.length - 1];
    }

    private ISCPropertyBag m_bag;
}
