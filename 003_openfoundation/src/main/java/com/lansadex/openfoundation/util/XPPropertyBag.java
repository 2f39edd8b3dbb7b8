/*
 * Stores named values in an XPHashtable whose keys are normalized by FormatPropertyName, so every
 * Write, Read and Remove with " Name", "name" or "NAME" reaches the same entry. The typed Write
 * overloads reject null values and store ints, doubles, strings, dates, nested bags and arrays as
 * objects. The typed Read methods cast the stored object back and return null, or 0 for numbers,
 * when the name is absent. XML persistence is delegated to a new XPPropertyBagXercesJ on every
 * call, and each Load method empties the bag before filling it. Compare and CompareValues walk
 * this bag's keys and check each value recursively against the other bag.
 */
package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.io.XPInputStream;

import java.util.Date;

/*
    XPPropertyBag
 A set of named values with case-insensitive property names that can be
 loaded from and saved to XML.
*/
public class XPPropertyBag implements IXPPropertyBag{

  private static final String XML_START_TAG_UCS2 = "<?xml version=\"1.0\" encoding=\"ucs-2\"?>";

  private XPHashtable hashtableValues;

  public XPPropertyBag() {
    try
    {
      hashtableValues = new XPHashtable();
    }
    catch (Exception e)
    {
      throw XPException.GetInstance(e);
    }
  }

  /**
   * Clones a XPPropertyBag and any of it's contents
   *
   */
  public IXPPropertyBag Clone()
  {
	  // A fresh bag is built and its table is replaced by a Clone of this bag's table.
	  XPPropertyBag clone = new XPPropertyBag();
		try
		{
			XPHashtable htCloned = (XPHashtable) hashtableValues.Clone();
			clone.hashtableValues = htCloned;
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	
	  return clone;
	}

	 	public boolean Compare(IXPPropertyBag propBag) {
		return ComparePropertyBag( propBag);
	}

	/**
	 * Equal counts plus every one of our names being found in the other bag means both bags hold
	 * the same names, provided the other bag also has distinct keys. A name missing from the other
	 * bag shows up as a null read and fails the comparison.
	 */
	private boolean ComparePropertyBag(IXPPropertyBag propertyBag)
	{
		// Check simple case
		if (propertyBag.GetCount() != GetCount())
			return(false);

		//Loop through all properties of this bag
		IXPEnumerator ourProps = GetEnumerator();
		while (ourProps.MoveNext())
		{
			String ourProp = (String)ourProps.GetCurrent();

			//Read returns us an object so this works for simple values or XPPropertyBag
			Object ourNode = ReadAsObject(ourProp);

			// read the corresponding element in the property bag we are comparing ourselves to.
			Object otherNode = propertyBag.ReadAsObject(ourProp);
			if (otherNode == null)
				return(false);
			else
			{

			//Compare the prop nodes
			if (!CompareValues(ourNode , otherNode))
				return(false);
			}
		}

		return(true);
	}


	/**
	 * The exact class must match, so an Integer 1 and a Double 1.0 are unequal. Arrays must have
	 * the same length and match element by element through recursion, so nested arrays and bags
	 * inside arrays are compared deeply. Nested bags compare through their own Compare, and dates
	 * through their underlying Date. Any other type throws.
	 */
	private boolean CompareValues(Object prop1, Object prop2)
	{
		// values of different types never match
		if (prop1.getClass() != prop2.getClass()) return false;

		if (prop1 instanceof Object[] )
		{
			if (!(prop2 instanceof Object[]))	return false;

			Object[] ar1 = (Object[] )prop1;
			Object[] ar2 = (Object[] )prop2;

			if ( ar1.length != ar2.length )
				return false;

			// Now compare all the elements in the array.
			for (int i = 0; i < ar1.length; ++i)
			{
				// recursively call this method.
				if (!CompareValues (ar1[i], ar2[i]))
					return false;
			}

		}
		else if (prop1 instanceof String)
		{
			return prop1.equals(prop2);
		}
		else if (prop1 instanceof Integer)
		{
			return prop1.equals(prop2);
		}
		else if (prop1 instanceof Double)
		{
			return prop1.equals(prop2);
		}
		else if (prop1 instanceof IXPPropertyBag)
		{
			IXPPropertyBag bag1 = (IXPPropertyBag)prop1;
			IXPPropertyBag bag2 = (IXPPropertyBag)prop2;
			if (!bag1.Compare(bag2))
				return false;
		}
		else if (prop1 instanceof XPDateTime)
		{
			Date dt1 = ((XPDateTime)prop1).GetUnderlyingObject();
			Date dt2 = ((XPDateTime)prop2).GetUnderlyingObject();
			if (!dt1.equals(dt2))
				return false;
		}
		else
			throw new XPException("Unexpected property bag element type: "+prop1.getClass().getName());

		return true;
	 }


  /**
   * Property names are trimmed and upper-cased, so lookups ignore case.
   */
  private String FormatPropertyName(String propertyName)
  {
    try
    {
      // For example, "  colour " becomes "COLOUR". A null name fails at trim, and the error is
      // rethrown through XPException.GetInstance.
      propertyName = propertyName.trim();
      propertyName = propertyName.toUpperCase();
      return propertyName;
    }
    catch (Exception e)
    {
      throw XPException.GetInstance(e);
    }
  }


  /**
   * Returns the number of properties in the bag.
   */
  public int GetCount()
  {
    try
    {
      return hashtableValues.GetSize();
    }
    catch (Exception e)
    {
      throw XPException.GetInstance(e);
    }
  }


	/*********************************************************
	 * GetEnumerator
	 *
	 * Returns an enumerator over the property names of the
	 * XPPropertyBag
	 *********************************************************/
	public IXPEnumerator GetEnumerator()
	{
		return hashtableValues.GetKeys();
	}

	public IXPEnumerator GetKeys() {
		return hashtableValues.GetKeys();
	}


  private XPPropertyBagXercesJ getXercesPersistenceImpl()
  {
  	return new XPPropertyBagXercesJ();
  }

  /**
   * Each Load variant clears the bag first, so loaded content replaces the old entries rather than
   * merging with them.
   */
  public void LoadFromBinary(byte[] xml)
  {
  	RemoveAll();
    getXercesPersistenceImpl().LoadFromBinary(this, xml);
  }
  public void LoadFromFile(String fileName)
  {
	  RemoveAll();
	  getXercesPersistenceImpl().LoadFromFile(this, fileName);
  }
  public void LoadFromXML(String xmlString)
  {
	  RemoveAll();
	  getXercesPersistenceImpl().LoadFromXML(this, xmlString);
  }
  
  public void LoadFromInputStream(XPInputStream stream)
  {
	  RemoveAll();
	  getXercesPersistenceImpl().LoadFromInputStream(this,stream.GetUnderlyingObject());
  }

  /**
   * An absent property reads as 0. A value stored under another type, such as an Integer, fails
   * the Double cast and is rethrown as an XPException.
   */
  public double ReadAsDouble(String property)
  {
    try
    {
      property = FormatPropertyName(property);
      double _value   = 0;
      Object obj = hashtableValues.GetElement(property);
      if(null != obj)
      {
        _value = ((Double)obj).doubleValue();
      }
      return _value;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  /**
   * An absent property reads as 0. A non-Integer value fails the cast and is wrapped in an
   * XPException.
   */
  public int ReadAsInt(String property)
  {
    try
    {
      property = FormatPropertyName(property);
      int _value = 0;
      Object obj = hashtableValues.GetElement(property);
      if(null != obj)
      {
        _value = ((Integer)obj).intValue();
      }
      return _value;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  public IXPPropertyBag ReadAsIXPPropertyBag(String property)
  {
    try
    {
      property = FormatPropertyName(property);
      IXPPropertyBag _value = (IXPPropertyBag)hashtableValues.GetElement(property);
      return _value;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  public Object ReadAsObject(String property)
  {
    try
    {
      property = FormatPropertyName(property);
      Object _value = hashtableValues.GetElement(property);
      return _value;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  public Object[] ReadAsObject1DArray(String property)
  {
    try
    {
      property = FormatPropertyName(property);
      Object[] _value = (Object[])hashtableValues.GetElement(property);
      return _value;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  /**
   * CastTo2D rebuilds the stored Object[] as Object[][], so this works whether the value was
   * written as a 2D array or as a 1D array of arrays.
   */
  public Object[][] ReadAsObject2DArray(String property)
  {
    try
    {
      property = FormatPropertyName(property);
      Object[][] _value = CastTo2D(hashtableValues.GetElement(property));
      return _value;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  /**
   * Returns the string form of the property's value, or null if the
   * property is not in the bag.
   */
  public String ReadAsString(String property)
  {
    try
    {
      property = FormatPropertyName(property);
      Object _value = hashtableValues.GetElement(property);
      // Any stored type is turned into text with toString, so an Integer 5 gives "5" and a nested
      // bag gives its XML through its own toString.
      String valueStr = _value == null ? null : _value.toString();
      return valueStr;
    }
    catch (Exception e)
    {
      throw XPException.GetInstance(e);
    }
  }

  public XPDateTime ReadAsXPDateTime(String property)
  {
    try
    {
      property = FormatPropertyName(property);
      XPDateTime _value = (XPDateTime)hashtableValues.GetElement(property);
      return _value;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  /**
   * If property does not exist - this returns silently, no exceptions are thrown.
   *
   * @param property
   */
  public void Remove(String property)
  {
    try
    {
      property = FormatPropertyName(property);
      // Remove and RemoveAll lock only the table. The Write methods lock both the bag and the
      // table. Reads take no lock.
      synchronized(hashtableValues)
      {
        hashtableValues.RemoveElement(property);
      }
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  /**
   * Removes all elements in the bag.
   *
   */
  public void RemoveAll()
  {
    synchronized(hashtableValues)
    {
      hashtableValues.Clear();
    }
  }

  public byte[] SaveToBinary(int xmlFormat)
  {
    return getXercesPersistenceImpl().SaveToBinary(this, xmlFormat);
  }

  public void SaveToFile(String fileName)
  {
    getXercesPersistenceImpl().SaveToFile(this, fileName);
  }

  public String SaveToXML(int xmlFormat)
  {
    return getXercesPersistenceImpl().SaveToXML(this,xmlFormat);
  }

  /**
   * Outputs the XML representation of this property bag.
   */
  public String ToString()
  {
    return SaveToXML(0);
  }

  /**
   * Overloaded to call ToString().
   */
  public String toString()
  {
    return ToString();
  }

  /**
   * @param property Case-insensitive property name.
   * @param _value
   */
  public synchronized void Write(String property, double _value)
  {
    try
    {
      property = FormatPropertyName(property);

      synchronized(hashtableValues)
      {
        // Primitives are boxed before storage, so ReadAsDouble and CompareValues later see a
        // Double.
        Double val = new Double(_value);
        hashtableValues.PutElement(property, val);
      }
    }
    catch (XPException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  /**
   * @param property Case-insensitive property name.
   * @param _value
   */
  public synchronized void Write(String property, int _value)
  {
    try
    {
      property = FormatPropertyName(property);

      synchronized(hashtableValues)
      {
        Integer val = new Integer(_value);
        hashtableValues.PutElement(property, val);
      }
    }
    catch (XPException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  /**
   * @param property Case-insensitive property name.
   * @param _value
   */
  public synchronized void Write(String property, IXPPropertyBag _value)
  {
    // This check runs outside the try, so the XPIllegalArgumentException reaches the caller as it
    // is.
    throwIfNullValue(_value);
    try
    {
      property = FormatPropertyName(property);

      synchronized(hashtableValues)
      {
        hashtableValues.PutElement(property, _value);
      }
    }
    catch (XPException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  /**
   * @param property Case-insensitive property name.
   * @param _value
   */
  public synchronized void Write(String property, Object _value)
  {
    throwIfNullValue(_value);
    try
    {
      property = FormatPropertyName(property);

      synchronized(hashtableValues)
      {
        hashtableValues.PutElement(property, _value);
      }
    }
    catch (XPException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  /**
   * @param property Case-insensitive property name.
   * @param _value
   */
  public synchronized void Write(String property, Object[] _value)
  {
    throwIfNullValue(_value);
    try
    {
      property = FormatPropertyName(property);

      synchronized(hashtableValues)
      {
        hashtableValues.PutElement(property, _value);
      }
    }
    catch (XPException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  /**
   * @param property Case-insensitive property name.
   * @param _value
   */
  public synchronized void Write(String property, Object[][] _value)
  {
    throwIfNullValue(_value);
    try
    {
      property = FormatPropertyName(property);

      synchronized(hashtableValues)
      {
        hashtableValues.PutElement(property, _value);
      }
    }
    catch (XPException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  /**
   * @param property Case-insensitive property name.
   * @param _value
   */
  public synchronized void Write(String property, String _value)
  {
    throwIfNullValue(_value);
    try
    {
      property = FormatPropertyName(property);

      synchronized(hashtableValues)
      {
        hashtableValues.PutElement(property, _value);
      }
    }
    catch (XPException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }

  /**
   * @param property Case-insensitive property name.
   * @param _value
   */
  public synchronized void Write(String property, XPDateTime _value)
  {
    throwIfNullValue(_value);
    try
    {
      property = FormatPropertyName(property);

      synchronized(hashtableValues)
      {
        hashtableValues.PutElement(property, _value);
      }
    }
    catch (XPException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new XPException(e);
    }
  }
  
  private void throwIfNullValue(Object value)
  {
    if (value == null)
    {
      throw new XPIllegalArgumentException("XPPropertyBag cannot store null values");
    }
  }

  /**
   * Casts a 1D array of objects to a 2D array of objects.
   */
  private static Object[][] CastTo2D(Object array)
  {   
    if(null == array)
    {
        return (Object[][])null;
    }
    Object[] array1 = (Object[])array;
    Object[][] rv = new Object[array1.length][];
    for(int i=0; i<array1.length; i++)
    {
      rv[i] = (Object[])array1[i];
    }
    return rv;
  }

}
