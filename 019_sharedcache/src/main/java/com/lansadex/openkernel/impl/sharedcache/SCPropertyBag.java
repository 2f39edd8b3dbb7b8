/*
 * Stores string-keyed values in an XPHashtable, with nested SCPropertyBag values forming a tree,
 * and converts that tree to and from UTF-8 XML bytes. SaveToXML walks the tree recursively through
 * WriteXMLNode, which hands leaf values to WriteXMLPrimitive and writes arrays as one element
 * whose cells are named by their indices. LoadFromXML reads the bytes with a pull parser in
 * LoadXMLNode, which keeps an explicit stack of parent bags instead of recursing, and rebuilds
 * arrays through GetIndicesAsArray and PutValueInArray. The tag and attribute names below are
 * shared by the writer and the reader, so both sides must change together or saved bytes stop
 * loading.
 */
package com.lansadex.openkernel.impl.sharedcache;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPNullPointerException;
import com.lansadex.openfoundation.util.XPStringBuilder;

import edu.emory.mathcs.backport.java.util.concurrent.BlockingDeque;
import edu.emory.mathcs.backport.java.util.concurrent.LinkedBlockingDeque;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class SCPropertyBag implements ISCPropertyBag
{
	/**
	 * Each leaf type has its own tag so that LoadXMLNode can rebuild the Java type from the tag
	 * name alone.
	 */
	private static final String				STRING_ELEMENT			= "s";
	private static final String				INT_ELEMENT				= "i";
	private static final String				DOUBLE_ELEMENT			= "d";
	private static final String				DATETIME_ELEMENT		= "t";
	private static final String				ARRAY_ELEMENT			= "a";
	private static final String				PROPBAG_ELEMENT			= "p";
	private static final String				NAME_ATTRIBUTE			= "n";
	private static final String				ARRAY_COUNT_ATTRIBUTE	= "c";
	/**
	 * Separates array indices both in the count attribute and in cell names, for example a count
	 * of "3,4" for a 3 by 4 array and a cell name of "1,2".
	 */
	private static final String				ARRAY_INDEX_DELIM		= ",";
	private static final String				ENCODING_UTF8			= "utf-8";
	/**
	 * Holds every entry of this bag; values are String, Integer, Double, XPDateTime, Object[],
	 * Object[][], nested ISCPropertyBag, or any other object through the Object overload of
	 * PutElement.
	 */
	private XPHashtable    		        m_hashtable;
	/**
	 * Each bag creates its own factory; it is not namespace aware, so every tag and attribute is
	 * written and read with a null namespace.
	 */
	private XmlPullParserFactory		factory;

    public SCPropertyBag()
	{
        try
        {
            m_hashtable = new XPHashtable();
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
        } 
        catch (Exception e) 
        {
            // Any failure creating the parser factory is wrapped, so construction fails with an
            // XPException.
            throw XPException.GetInstance("Unable to create SCPropertyBag.",e);
        }
	}

    /**
     * @see com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag#PutElement(java.lang.String, java.lang.String)
     */
	public void PutElement(String key, String _value)
	{
	    // Null values are rejected before storing; the int and double overloads need no check
	    // because they box primitives.
	    AssertValueIsNotNull(_value);
	    m_hashtable.PutElement(key, _value);
	}

    /**
     * @see com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag#PutElement(java.lang.String, int)
     */
	public void PutElement(String key, int _value)
	{
	    // Boxed as Integer so that WriteXMLPrimitive recognizes the value through its instanceof
	    // test and writes it as an int element.
	    m_hashtable.PutElement(key, new Integer(_value));
	}

    /**
     * @see com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag#PutElement(java.lang.String, double)
     */
	public void PutElement(String key, double _value)
	{
	    m_hashtable.PutElement(key, new Double(_value));
	}

    /**
     * @see com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag#PutElement(java.lang.String, com.lansadex.openfoundation.util.XPDateTime)
     */
	public void PutElement(String key, XPDateTime _value)
	{
	    AssertValueIsNotNull(_value);
        m_hashtable.PutElement(key, _value);
	}

    /**
     * @see com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag#PutElement(java.lang.String, java.lang.Object[])
     */
	public void PutElement(String key, Object[] _value)
	{
	    AssertValueIsNotNull(_value);
        m_hashtable.PutElement(key, _value);
	}

    /**
     * @see com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag#PutElement(java.lang.String, java.lang.Object[][])
     */
	public void PutElement(String key, Object[][] _value)
	{
	    AssertValueIsNotNull(_value);
        m_hashtable.PutElement(key, _value);
	}

    /**
     * @see com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag#PutElement(java.lang.String, com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag)
     */
	public void PutElement(String key, ISCPropertyBag _value)
	{
	    AssertValueIsNotNull(_value);
        m_hashtable.PutElement(key, _value);
	}

    /**
     * Catch-all overload chosen only when the value's static type matches none of the specific
     * overloads; a stored value whose type WriteXMLPrimitive does not recognize produces no XML on
     * save.
     */
    public void PutElement(String key, Object _value)
    {
        AssertValueIsNotNull(_value);
        m_hashtable.PutElement(key, _value);
    }

    /**
     * @see com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag#GetElementAsString(java.lang.String)
     */
	public String GetElementAsString(String key)
	{
		Object _value = m_hashtable.GetElement(key);
        // Unlike the casting getters below, this one converts the stored value through XPConvert
        // rather than casting it.
        return XPConvert.ToString(_value);
	}

    /**
     * @see com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag#GetElementAsInt(java.lang.String)
     */
	public int GetElementAsInt(String key)
	{
        Object _value = m_hashtable.GetElement(key);
        return XPConvert.ToInteger(_value);
	}

    /**
     * @see com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag#GetElementAsDouble(java.lang.String)
     */
    public double GetElementAsDouble(String key)
    {
        Object _value = m_hashtable.GetElement(key);
        return XPConvert.ToDouble(_value);
    }

    /**
     * @see com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag#GetElementAsDateTime(java.lang.String)
     */
	public XPDateTime GetElementAsDateTime(String key)
	{
		Object _value = m_hashtable.GetElement(key);
        // Plain cast: a value of another type throws ClassCastException, while a null lookup
        // result casts to null.
        return (XPDateTime) _value;
	}

    /**
     * @see com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag#GetElementAsArrayID(java.lang.String)
     */
	public Object[] GetElementAsArrayID(String key)
	{
		Object _value = m_hashtable.GetElement(key);
        return (Object[]) _value;
	}

    /**
     * @see com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag#GetElementAsArray2D(java.lang.String)
     */
	public Object[][] GetElementAsArray2D(String key)
	{
		Object _value = m_hashtable.GetElement(key);
        return (Object[][]) _value;
	}

    /**
     * @see com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag#GetElementAsISCPropertyBag(java.lang.String)
     */
	public ISCPropertyBag GetElementAsISCPropertyBag(String key)
	{
		Object _value = m_hashtable.GetElement(key);
        // InternalCache uses this to descend one level of a hierarchical key, treating a null
        // result as a missing level.
        return (ISCPropertyBag) _value;
	}

    public Object GetElement(String key)
    {
        return m_hashtable.GetElement(key);
    }

    public void RemoveElement(String key)
    {
        m_hashtable.RemoveElement(key);
    }

    public void Clear()
    {
        m_hashtable.Clear();
    }

	/**
	 * Shared by the PutElement overloads, which is why the message names PutElement.
	 */
	private void AssertValueIsNotNull(Object _value)
    {
        if (null == _value)
            throw new XPNullPointerException("SCPropertyBag.PutElement(): Null is not a valid value and cannot be added to the property bag.");
    }

    public IXPEnumerator GetKeys()
    {
        return m_hashtable.GetKeys();
    }

    public IXPEnumerator GetElements()
    {
        return m_hashtable.GetElements();
    }

    public boolean ContainsKey(String key)
    {
        // Searches depth first: each key is compared directly, then the search recurses into its
        // value if that value is a nested bag. For a bag holding "a" mapped to a bag holding "b",
        // ContainsKey("b") returns true.
        IXPEnumerator enumKeys = this.GetKeys();
        while (enumKeys.MoveNext())
        {
            Object currentKey   = enumKeys.GetCurrent();
            if (currentKey.equals(key))
                return true;

            // The cast relies on every key being a String, which the PutElement overloads enforce.
            Object currentValue = this.GetElement((String) currentKey);
            if (currentValue instanceof ISCPropertyBag && ((ISCPropertyBag) currentValue).ContainsKey(key))
                return true;
        }
        return false;
    }

    public boolean ContainsValue(Object cacheValue)
    {
        // The top level is checked in one hashtable call before nested bags are searched one by
        // one.
        if (m_hashtable.ContainsValue(cacheValue))
            return true;

        IXPEnumerator enumValues = this.GetElements();
        while (enumValues.MoveNext())
        {
            Object currentValue = enumValues.GetCurrent();
            if (currentValue instanceof ISCPropertyBag)
            {
                ISCPropertyBag childBag = (ISCPropertyBag) currentValue;
                boolean childContainsValue = childBag.ContainsValue(cacheValue);
                if (childContainsValue)
                    return true;
            }
        }
        return false;
    }

    public int GetSize()
    {
        return m_hashtable.GetSize();
    }

    public boolean IsEmpty()
    {
        return (0 == m_hashtable.GetSize());
    }

    /**
    * Serialize the current bag to XML and return the resultant bytes.
    */
    public byte[] SaveToXML()
    {
        ByteArrayOutputStream   mstream = null;
        XmlSerializer           xmlWriter = null;
        try
        {
            mstream = new ByteArrayOutputStream();
            xmlWriter = factory.newSerializer();
            // The writer encodes as UTF-8, matching the encoding declared in startDocument and the
            // encoding LoadFromXML reads with.
            xmlWriter.setOutput(new OutputStreamWriter(mstream, ENCODING_UTF8));

			xmlWriter.startDocument(ENCODING_UTF8, Boolean.TRUE);
			// The root is written with a null name, so the outer p element carries no n attribute.
			WriteXMLNode(xmlWriter, null, this);
			// endDocument closes open tags and flushes the serializer, so the bytes are in mstream
			// before toByteArray is called.
			xmlWriter.endDocument();

            mstream.close();

            return mstream.toByteArray();
        }
        catch (Exception xpe)
        {
            throw XPException.GetInstance("SCPropertyBag.SaveToXML: Unable to save to XML.", xpe);
        }
        finally
        {
            // Closing is attempted again in finally and any error from it is ignored, so it cannot
            // hide the original exception.
            try { if (mstream != null) mstream.close(); } catch (Exception ex){}
        }
    }

    /**
    * Load the bag from an XML array of bytes.
    *
    * @param xmlBytes              Bytes used to form the property bag.
    */
    public void LoadFromXML(byte[] xmlBytes)
    {
        ByteArrayInputStream    mstream = null;
        XmlPullParser              	xmlReader = null;

        try
        {
            mstream = new ByteArrayInputStream(xmlBytes);
            xmlReader = factory.newPullParser();
            // Decoded as UTF-8 to match SaveToXML.
            xmlReader.setInput(new InputStreamReader(mstream, ENCODING_UTF8));
			LoadXMLNode(xmlReader, this);
        }
        catch (Exception xpe)
        {
            throw XPException.GetInstance("SCPropertyBag.LoadFromXML: Unable to load from XML.", xpe);
        }
        finally
        {
            try { if (mstream != null) mstream.close(); } catch (Exception ex){}
        }
    }

	// Look through the XML attributes and load our internal hashtable with
    // all the keys and values.
	protected void LoadXMLNode(XmlPullParser xmlReader, ISCPropertyBag currentNode)
	{
		String      			propBagType		= null;
		String  				propBagKey		= null;
		// Holds the parent bags: a nested p start tag pushes the current bag and its end tag pops
		// it, so currentNode is always the bag whose children are being read.
		BlockingDeque   		nodeStack		= new LinkedBlockingDeque();
		// While inside an a element, leaf values go into currentArray at the indices named by
		// their n attribute instead of into the bag.
		boolean 				isArrayValue	= false;
		Object 					currentArray	= null;
		try
		{
			// This first call moves the parser from the document start onto the root p element
			// written by SaveToXML, so the root does not create a nested bag and its children go
			// straight into currentNode.
			xmlReader.next();

			while (XmlPullParser.END_DOCUMENT != xmlReader.next())
			{
				String nodeName = xmlReader.getName();
				switch (xmlReader.getEventType())
				{
					case XmlPullParser.START_TAG:
						{
							// The type tag is remembered until the next start tag so that the
							// following TEXT event knows what to convert its text to.
							propBagType		= nodeName;
							propBagKey		= xmlReader.getAttributeValue(null, NAME_ATTRIBUTE);
							// If this is an array, then take the count attribute and separate the index based counts
							if (ARRAY_ELEMENT.equals(propBagType))
							{
								isArrayValue	= true;
								currentArray	= null;
								String indices		= xmlReader.getAttributeValue(null, ARRAY_COUNT_ATTRIBUTE);

								// The count yields one or two lengths; for "3,4" this builds new
								// Object[3][] and gives each row an Object[4]. Any other number of
								// lengths leaves currentArray null and nothing is stored.
								int[]	arrayIndices = this.GetIndicesAsArray(indices);
								if (arrayIndices.length == 1)
								{
									int		arrayLen1		= arrayIndices[0];
									currentArray	= new Object[arrayLen1];
								}
								else if (arrayIndices.length == 2)
								{
									int		arrayLen1		= arrayIndices[0];
									int		arrayLen2		= arrayIndices[1];
									currentArray	= new Object[arrayLen1][];
                                    for (int i=0; i<((Object[]) currentArray).length; i++)
                                        ((Object[]) currentArray)[i] = new Object[arrayLen2];
								}
								// The array is stored before its cells are read; later cells are
								// written into this same array object.
								if (null != currentArray)
									currentNode.PutElement(propBagKey, currentArray);
							}
							// if we encounter a new property bag, then
							else if (PROPBAG_ELEMENT.equals(propBagType))
							{
								ISCPropertyBag newBag	= new SCPropertyBag();
								currentNode.PutElement(propBagKey, newBag);
								nodeStack.push(currentNode);
								currentNode		= newBag;
							}
							// an empty string element has no text event, so store the empty value now
							else if (STRING_ELEMENT.equals(propBagType))
							{
								// An empty string cell also has no text event, so it is placed at
								// its indices here.
								if (isArrayValue)
									this.PutValueInArray(currentArray, this.GetIndicesAsArray(propBagKey), "");
								else
									currentNode.PutElement(propBagKey, "");
							}
						}
						break;
					case XmlPullParser.END_TAG:
						{
							if (ARRAY_ELEMENT.equals(xmlReader.getName()))
								isArrayValue = false;
							// pop our current node when it's closed.
							if (PROPBAG_ELEMENT.equals(xmlReader.getName()) && !nodeStack.isEmpty())
								currentNode = (ISCPropertyBag) nodeStack.pop();
						}
						break;
					case XmlPullParser.TEXT:
                        	{
		                        Object 		_value	= null;
								// Only s, i, d and t tags yield a value; for example an i element
								// named "count" with text 5 stores Integer 5 under "count". A
								// non-empty string replaces the empty value stored at its start
								// tag.
								if (STRING_ELEMENT.equals(propBagType))
									_value			= xmlReader.getText();
								else if (INT_ELEMENT.equals(propBagType))
									_value			= new Integer(XPConvert.ToInteger(xmlReader.getText()));
								else if (DOUBLE_ELEMENT.equals(propBagType))
									_value			= new Double(XPConvert.ToDouble(xmlReader.getText()));
								else if (DATETIME_ELEMENT.equals(propBagType))
								{
									// The text is a millisecond count, matching what
									// WriteXMLPrimitive writes for an XPDateTime.
									long dateTimeInMS	= XPConvert.ToLong(xmlReader.getText());
									_value			= new XPDateTime(dateTimeInMS);
								}
								if (null != _value)
								{
									// if we're currently processing array data, then add the value to our
									// array instead of to our node
									if (isArrayValue)
                                    {
										// Inside an array the n attribute holds indices rather
										// than a key, for example "2" or "1,0".
										int[]	arrayIndices = this.GetIndicesAsArray(propBagKey);
										this.PutValueInArray(currentArray, arrayIndices, _value);
									}
									else
										currentNode.PutElement(propBagKey, _value);
								}
							}
                            break;
				}
			}
		}
		catch (Exception e)
		{
			throw XPException.GetInstance("SCPropertyBag.LoadXMLNode: Unable to load XML.",e);
		}
	}

	private void PutValueInArray(Object _array, int[] arrayIndices, Object _value)
	{
		// The number of indices selects a one or two dimensional store; any other count stores
		// nothing.
		if (arrayIndices.length == 1)
		{
			int		i = arrayIndices[0];
			Object[]	array1D = (Object[]) _array;
			array1D[i] = _value;
		}
		else if (arrayIndices.length == 2)
		{
			int		i = arrayIndices[0];
			int		j = arrayIndices[1];
			Object[][]	array2D = (Object[][]) _array;
			array2D[i][j] = _value;
		}
	}

	// Format the keyed array index for writing in an XML save node.
	private String GetIndicesAsString(int[] indices)
	{
		// Joins the indices with commas, so {1, 2} becomes "1,2" and {5} becomes "5"; the array
		// must have at least one element.
		XPStringBuilder sb = new XPStringBuilder();
		for (int i=0; i<indices.length-1; i++)
		{
			sb.Append(XPConvert.ToString(indices[i]));
			sb.Append(ARRAY_INDEX_DELIM);
		}
		sb.Append(indices[indices.length-1]);
		return sb.ToString();
	}

	// Take the keyed array index and separate into separate integer values
	private int[] GetIndicesAsArray(String indices)
	{
		// Reverses GetIndicesAsString: "1,2" splits into {1, 2}.
		String[]	stringIndices	= indices.split(ARRAY_INDEX_DELIM);
		int[]		intIndices		= new int[stringIndices.length];
		for (int i=0; i<intIndices.length; i++)
		{
			intIndices[i] = XPConvert.ToInteger(stringIndices[i]);
		}
		return intIndices;
	}

	/**
	 * Writes a tag, an n attribute and the value as text; a value of any other type, including a
	 * null array cell, writes nothing, so on load that cell stays null.
	 */
	protected void WriteXMLPrimitive(XmlSerializer xmlWriter, String name, Object _value) throws IOException
    {
        if (_value instanceof String)
        {
			xmlWriter.startTag(null, STRING_ELEMENT);
			xmlWriter.attribute(null, NAME_ATTRIBUTE, name);
			xmlWriter.text((String) _value);
			xmlWriter.endTag(null, STRING_ELEMENT);
        }
        else if (_value instanceof Integer)
        {
			xmlWriter.startTag(null, INT_ELEMENT);
			xmlWriter.attribute(null, NAME_ATTRIBUTE, name);
			xmlWriter.text(XPConvert.ToString(_value));
			xmlWriter.endTag(null, INT_ELEMENT);
        }
		else if (_value instanceof Double)
        {
			xmlWriter.startTag(null, DOUBLE_ELEMENT);
			xmlWriter.attribute(null, NAME_ATTRIBUTE, name);
			xmlWriter.text(XPConvert.ToString(_value));
			xmlWriter.endTag(null, DOUBLE_ELEMENT);
        }
        else if (_value instanceof XPDateTime)
        {
			xmlWriter.startTag(null, DATETIME_ELEMENT);
			xmlWriter.attribute(null, NAME_ATTRIBUTE, name);
			long	dateTimeInMS = ((XPDateTime) _value).GetTimeInMilliSeconds();
			xmlWriter.text(XPConvert.ToString(dateTimeInMS));
			xmlWriter.endTag(null, DATETIME_ELEMENT);
        }
    }

	protected void WriteXMLNode(XmlSerializer xmlWriter, String name, Object _value) throws IOException
    {
        // Object[][] is tested before Object[] because a two dimensional array is also an
        // Object[]; with the order reversed, rows would reach WriteXMLPrimitive and write nothing.
        if (_value instanceof Object[][])
        {
			Object[][]	subArray	= (Object[][]) _value;
			int	arrayLen1	= subArray.length;
			// The second length is taken from the first row and used for every row.
			int	arrayLen2	= (arrayLen1 > 0) ? subArray[0].length : 0;

			xmlWriter.startTag(null, ARRAY_ELEMENT);
			xmlWriter.attribute(null, NAME_ATTRIBUTE, name);
			xmlWriter.attribute(null, ARRAY_COUNT_ATTRIBUTE, this.GetIndicesAsString(new int[]{arrayLen1, arrayLen2}));
            for (int i=0; i<arrayLen1; ++i)
            {
                for (int j=0; j<arrayLen2; ++j)
                    this.WriteXMLPrimitive(xmlWriter, this.GetIndicesAsString(new int[]{i, j}), subArray[i][j]);
            }
			xmlWriter.endTag(null, ARRAY_ELEMENT);
        }
        else if (_value instanceof Object[])
        {
			Object[]	subArray	= (Object[]) _value;
			int	arrayLen	= subArray.length;

			xmlWriter.startTag(null, ARRAY_ELEMENT);
			xmlWriter.attribute(null, NAME_ATTRIBUTE, name);
			// A one dimensional count is a single number, which GetIndicesAsArray splits into a
			// single length.
			xmlWriter.attribute(null, ARRAY_COUNT_ATTRIBUTE, XPConvert.ToString(arrayLen));
            for (int i=0; i<arrayLen; ++i)
                this.WriteXMLPrimitive(xmlWriter, this.GetIndicesAsString(new int[]{i}), subArray[i]);
			xmlWriter.endTag(null, ARRAY_ELEMENT);
        }
        else if (_value instanceof ISCPropertyBag)
        {
            xmlWriter.startTag(null, PROPBAG_ELEMENT);
            // The name is null only for the root bag passed in by SaveToXML.
            if (name != null)
                xmlWriter.attribute(null, NAME_ATTRIBUTE, name);
            ISCPropertyBag bag = (ISCPropertyBag) _value;
            IXPEnumerator childrenKeys = bag.GetKeys();
            while(childrenKeys.MoveNext())
            {
                String childKey = (String) childrenKeys.GetCurrent();
                Object childValue = bag.GetElement(childKey);
                // Recursing here writes nested bags as nested p elements, which LoadXMLNode
                // rebuilds with its stack.
                this.WriteXMLNode(xmlWriter, childKey, childValue);
            }
            xmlWriter.endTag(null, PROPBAG_ELEMENT);
        }
        else
            this.WriteXMLPrimitive(xmlWriter, name, _value);
    }
}
