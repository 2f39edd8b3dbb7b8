package com.lansadex.openfoundation.util;

/**
 * This is an interface for a key/value pair. It stores values indexed by a key.
 * The values can be primitive types, one or two dimensional arrays or other
 * property bags.
 * <p>
 * This interface is not intended to be implemented by clients.
 */
public interface IXPPropertyBag {

	/** Returns the number of descendants of this Bag. */
	public int GetCount();

	/** Read primitive data from the Bag based on the key. */
	public int ReadAsInt(String Key);

	public String ReadAsString(String Key);

	public XPDateTime ReadAsXPDateTime(String Key);

	public double ReadAsDouble(String Key);

	public IXPPropertyBag ReadAsIXPPropertyBag(String Key);

	public Object[] ReadAsObject1DArray(String Key);

	public Object[][] ReadAsObject2DArray(String Key);

	public Object ReadAsObject(String Key);

	/** Write primitive data to the Bag with the key. */
	public void Write(String Key, int value);

	public void Write(String Key, String value);

	public void Write(String Key, XPDateTime value);

	public void Write(String Key, double value);

	public void Write(String Key, IXPPropertyBag value);

	public void Write(String Key, Object[] value);

	public void Write(String Key, Object[][] value);

	public void Write(String Key, Object value);

	public IXPEnumerator GetEnumerator();

	/** Removes a single property from the Bag. */
	public void Remove(String Key);

	/** Remove all elements from the Bag. */
	public void RemoveAll();

	/** Fill this bag from a serialized xml representation */
	public void LoadFromXML(String xml);

	/** Serialize this bag to XML */
	public String SaveToXML(int flags);

	public IXPPropertyBag Clone();

	/** Fill this bag from a serialized binary file */
	public void LoadFromFile(String path);

	/** Serialize this bag to binary file */
	public void SaveToFile(String path);

	/**
	 * Compares 2 bags, this bag and given bag Returns true if the bags are
	 * equivalent, else false
	 * 
	 * @param bag a bag which is to be compared
	 * @return true|false
	 */
	public boolean Compare(IXPPropertyBag bag);

	public void LoadFromBinary(byte[] arrBuf);

	public byte[] SaveToBinary(int iFlags);

}
