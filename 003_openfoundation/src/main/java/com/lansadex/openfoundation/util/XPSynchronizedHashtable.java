package com.lansadex.openfoundation.util;

import java.util.HashMap;

/**
 * <p>A portable wrapper for <code>XPSynchronizedHashtable</code>. This wrapper provides synchronization where <code>XPHashtable</code> is not synchronized. This is useful when a <code>XPHashtable</code> may be accessed by multiple threads.
 * <p>Synchronization is performed on the underlying <code>XPHashtable</code>.
 * See {@link XPHashtable XPHashtable}.
 *
 * @see XPHashtable
 */

public class XPSynchronizedHashtable extends XPHashtable implements IXPDictionary
{
    private XPHashtable hashtable;

    /**
     * Identifies the keys when calling <code>GetArray</code>
     */
    public static final int KEYS = 0;

    /**
     * Identifies the values when calling <code>GetArray</code>
     */
    public static final int VALUES = 1;

    /*
        * Constructors
        */

    /**
     * Constructs a <code>XPSynchronizedHashtable</code>
     */
    public XPSynchronizedHashtable()
    {
        hashtable = new XPHashtable();
    }

    /**
     * Constructs a <code>XPSynchronizedHashtable</code> with a specified capacity.
     *
     * @param capacity the table's initial capacity
     * @exception XPException if capacity is less than zero
     */
    public XPSynchronizedHashtable(int capacity)
    {
        hashtable = new XPHashtable(capacity);
    }

    /**
     * Constructs a <code>XPSynchronizedHashtable</code> with a specified capacity and load factor
     *
     * @param capacity the table's initial capacity
     * @param loadFactor the table's loading factor
     * @exception XPException if the capacity is less than zero or the loadFactor is non positive
     */
    public XPSynchronizedHashtable(int capacity, float loadFactor)
    {
        hashtable = new XPHashtable(capacity, loadFactor);
    }

    /**
     * Copy Constructor
     *
     * @param ht the <code>XPHashtable</code> to be copied into the <code>XPSynchronizedHashtable</code>
     */
    public XPSynchronizedHashtable(XPHashtable ht)
    {
        hashtable = new XPHashtable(ht);
    }

    /*
        * Synchronized Methods
        */


    /**
     * Empties the <code>XPHashtable</code> of all keys and values
     */
    public void Clear()
    {
        try {
            synchronized(hashtable) {
                hashtable.Clear();
            }
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }


    /**
     * Creates a shallow copy of the <code>XPHashtable</code>
     *
     * @return a copy of the <code>XPHashtable</code>
     */
    public Object Clone()
    {
        try
        {
            Object result;

            synchronized(hashtable) {
                result = hashtable.Clone();
            }

            return result;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Tests if a value exists in this <code>XPHashtable</code>
     *
     * @param _value the value to be found
     * @return true if value exists else false
     * @see XPSynchronizedHashtable#ContainsValue
     */
    public boolean Contains(Object _value)
    {
        try
        {
            boolean result;

            synchronized(hashtable) {
                result = hashtable.Contains(_value);
            }

            return result;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Tests if a key exists in this <code>XPHashtable</code>
     *
     * @param key the key to be found
     * @return true if key exists else false
     */
    public boolean ContainsKey(Object key)
    {
        try
        {
            boolean result;

            synchronized(hashtable) {
                result = hashtable.ContainsKey(key);
            }

            return result;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Tests if a value exists in this <code>XPHashtable</code>
     *
     * @param _value the value to be found
     * @return true if value exists else false
     */

    public boolean ContainsValue(Object _value)
    {
        try
        {
            boolean result;

            synchronized(hashtable) {
                result = hashtable.ContainsValue(_value);
            }

            return result;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }


    /**
     * Returns a lansadex defined type array of key or values
     *
     * @param type identifies what to put into the array.  Valid values are XPHashtable.KEYS and XPHashtable.VALUES
     * @return array of keys or values
     */
    public Object[] GetArray(int type)
    {
        try
        {
            Object[] result;

            synchronized(hashtable) {
                result = hashtable.GetArray(type);
            }

            return result;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }
    /**
     * Returns the value of a given key
     *
     * @param key the key of the value to return
     * @return value of the object or null if none found
     */
    public Object GetElement(Object key)
    {
        try
        {
            Object result;

            synchronized(hashtable) {
                result = hashtable.GetElement(key);
            }

            return result;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Returns an enumeration of the elements
     *
     * @return enumeration of the elements
     * @see XPSynchronizedHashtable#GetKeys
     */
    public IXPEnumerator GetElements()
    {
        try
        {
            IXPEnumerator result;

            synchronized(hashtable) {
                result = hashtable.GetElements();
            }

            return result;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Returns an enumeration of the keys
     *
     * @return enumeration of the keys
     */
    public IXPEnumerator GetKeys()
    {
        try
        {
            IXPEnumerator result;

            synchronized(hashtable) {
                result = hashtable.GetKeys();
            }

            return result;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Returns the number of elements contained within the <code>XPHashtable</code>
     *
     * @return the number of elements contained within the <code>XPHashtable</code>
     */
    public int GetSize()
    {
        try
        {
            int result;

            synchronized(hashtable) {
                result = hashtable.GetSize();
            }

            return result;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Tests if the <code>XPHashtable</code> is empty
     *
     * @return true if the <code>XPHashtable</code> is empty else false
     */
    public boolean IsEmpty()
    {
        try
        {
            boolean result;

            synchronized(hashtable) {
                result = hashtable.IsEmpty();
            }

            return result;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Adds a key and value to the <code>XPHashtable</code>
     *
     * @param key the key of the value
     * @param _value the value to be added
     * @return the previous value or null
     */
    public Object PutElement(Object key, Object _value)
    {
        try
        {
            Object result;

            synchronized(hashtable) {
                result = hashtable.PutElement(key, _value);
            }

            return result;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Removes a value from the <code>XPHashtable</code> given the key
     *
     * @param key key the value to be removed
     * @return the removed value or null
     */
    public Object RemoveElement(Object key)
    {
        try
        {
            Object result;

            synchronized(hashtable) {
                result = hashtable.RemoveElement(key);
            }

            return result;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Returns the Hashtable hidden by this class.
     *
     * @return the hashtable hidden by this class
     */
    public HashMap GetUnderlyingObject()
    {
        try
        {
            HashMap result;

            synchronized(hashtable) {
                result = hashtable.GetUnderlyingObject();
            }

            return result;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Returns the hashtable wrapped in an enumerator
     * @return the enumerator
     */
    public IXPDictionaryEnumerator GetEnumerator()
    {
        try
        {
            IXPDictionaryEnumerator result;

            synchronized(hashtable) {
                result = hashtable.GetEnumerator();
            }

            return result;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }
}
