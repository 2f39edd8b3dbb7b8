package com.lansadex.openkernel.impl.sharedcache;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openkernel.sharedcache.IOKSharedCacheNode;

public interface ISCPropertyBag extends IOKSharedCacheNode
{
	/**
	 * Put a String value into the collection at the given key.
	 * 
	 * @param key                   Key to put in the collection.
	 * @param _value                Value to put in the collection.
	 */
	public void              PutElement(String key, String _value);

	/**
	 * Put a int value into the collection at the given key.
	 * 
	 * @param key                   Key to put in the collection.
	 * @param _value                Value to put in the collection.
	 */
	public void              PutElement(String key, int _value);

	/**
	 * Put a double value into the collection at the given key.
	 * 
	 * @param key                   Key to put in the collection.
	 * @param _value                Value to put in the collection.
	 */
	public void              PutElement(String key, double _value);

	/**
	 * Put a XPDateTime value into the collection at the given key.
	 * 
	 * @param key                   Key to put in the collection.
	 * @param _value                Value to put in the collection.
	 */
	public void              PutElement(String key, XPDateTime _value);

	/**
	 * Put a Object array value into the collection at the given key.
	 * 
	 * @param key                   Key to put in the collection.
	 * @param _value                Value to put in the collection.
	 */
	public void              PutElement(String key, Object[] _value);

	/**
	 * Put a Object[][] value into the collection at the given key.
	 * 
	 * @param key                   Key to put in the collection.
	 * @param _value                Value to put in the collection.
	 */
	public void              PutElement(String key, Object[][] _value);

	/**
	 * Put a ISCPropertyBag value into the collection at the given key.
	 * 
	 * @param key                   Key to put in the collection.
	 * @param _value                Value to put in the collection.
	 */
	public void              PutElement(String key, ISCPropertyBag _value);

	/**
	 * Gets the value of the element at the given key as a string.
	 * 
	 * @param key                   Key to get element of.
	 * @return                      String object; null if none found.
	 */
	public String            GetElementAsString(String key);

	/**
	 * Gets the value of the element at the given key as a int.
	 *
	 * @param key                   Key to get element of.
	 * @return                      int primitive type.
	 */
	public int               GetElementAsInt(String key);

	/**
	 * Gets the value of the element at the given key as a real.
	 *
	 * @param key                   Key to get element of.
	 * @return                      double primitive type.
	 */
	public double            GetElementAsDouble(String key);

	/**
	 * Gets the value of the element at the given key as a XPDateTime.
	 *
	 * @param key                   Key to get element of.
	 * @return                      XPDateTime object; null if none found.
	 */
	public XPDateTime        GetElementAsDateTime(String key);

	/**
	 * Gets the value of the element at the given key as an object array.
	 *
	 * @param key                   Key to get element of.
	 * @return                      Object[] object; null if none found.
	 */
	public Object[]          GetElementAsArrayID(String key);

	/**
	 * Gets the value of the element at the given key as an object array.
	 *
	 * @param key                   Key to get element of.
	 * @return                      Object[][] array; null if none found.
	 */
	public Object[][]        GetElementAsArray2D(String key);

	/**
	 * Gets the value of the element at the given key as a ISCPropertyBag collection.
	 *
	 * @param key                   Key to get element of.
	 * @return                      ISCPropertyBag object; null if none found.
	 */
	public ISCPropertyBag    GetElementAsISCPropertyBag(String key);
	
    /**
    * Serialize the current bag to XML and return the resultant bytes.
    *
    * @return                      Bytes representing the XML contents
    *                              of the property bag.
    */
    public byte[]            SaveToXML();
    
    /**
    * Load the bag from an XML array of bytes.
    *
    * @param xmlBytes              Bytes used to form the property bag.
    */
    public void              LoadFromXML(byte[] xmlBytes);

}
