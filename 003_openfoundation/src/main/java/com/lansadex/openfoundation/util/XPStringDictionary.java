/*
 * Holds string keys mapped to string values on top of an XPHashtable, passing each call straight
 * to that table and casting results back to String. The table is either created here or supplied
 * by the caller and shared, and GetUnderlyingObject hands the same table back out. Every call runs
 * inside a try block whose catch throws the result of XPException.GetInstance.
 */
package com.lansadex.openfoundation.util;

/** A dictionary with string key values and string data values.
    @ppapi.category Utility
*/
public class XPStringDictionary
{
    private XPHashtable properties;

    public XPStringDictionary()
    {
        try
        {
            this.properties = new XPHashtable();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public XPStringDictionary(XPHashtable properties)
    {
        try
        {
            // Stores the caller's table itself, so entries added through either object are seen by
            // both. A shared table may already hold non-String values.
            this.properties = properties;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public boolean ContainsKey(String key)
    {
        try
        {
            return this.properties.ContainsKey(key);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public boolean ContainsValue(String value)
    {
        try
        {
            return this.properties.ContainsValue(value);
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
            return this.properties.GetKeys();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public String GetElement(String key)
    {
        try
        {
            // The cast fails with ClassCastException if a shared table holds a value that is not a
            // String. That failure is rethrown through XPException.GetInstance.
            return (String)this.properties.GetElement(key);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public String PutElement(String key, String value)
    {
        try
        {
            // Returns whatever XPHashtable.PutElement returns, cast to String, so the same cast
            // rule applies as in GetElement.
            return (String)this.properties.PutElement(key, value);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public void RemoveElement(String key)
    {
        try
        {
            this.properties.RemoveElement(key);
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
            return this.properties.GetSize();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public XPHashtable GetUnderlyingObject()
    {
        try
        {
            // Returns the live table, not a copy, so changes made through it change this
            // dictionary.
            return this.properties;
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
            this.properties.Clear();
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
            return this.properties.IsEmpty();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }
}
