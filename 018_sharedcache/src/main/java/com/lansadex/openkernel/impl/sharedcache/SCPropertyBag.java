/*
 * Stores typed values (strings, ints, doubles, date-times, one- and two-dimensional arrays, nested
 * bags) under string keys in one hashtable, and converts the whole tree to compact UTF-8 XML and
 * back. Object-valued puts reject null. The string, int and double getters pass the stored object
 * through XPConvert, while the other getters cast it. SaveToXML hands the bag to WriteXMLNode,
 * which recurses into nested bags and writes arrays and primitives as one-letter elements.
 * LoadFromXML runs LoadXMLNode, which replays pull-parser events and keeps a stack so each closing
 * bag tag returns to the parent bag. Key and value lookups also search nested bags, depth first.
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

/**
 * Each bag owns its hashtable and its own parser factory, and LoadXMLNode builds every nested
 * level as a separate SCPropertyBag.
 */
public class SCPropertyBag
    implements ISCPropertyBag
{

    /**
     * Namespace awareness is turned off so getName returns the bare tag letters that LoadXMLNode
     * compares against. Any failure is rethrown as an XPException, so the constructor never
     * returns a bag without a factory.
     */
    public SCPropertyBag()
    {
        factory = null;
        try
        {
            m_hashtable = new XPHashtable();
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            return;
        }
        catch(Exception ex)
        {
            throw XPException.GetInstance("Unable to create SCPropertyBag.", ex);
        }
    }

    public void PutElement(String key, String _value)
    {
        // The object-typed overloads check for null up front. The int and double overloads box a
        // primitive, so they cannot receive null.
        AssertValueIsNotNull(_value);
        m_hashtable.PutElement(key, _value);
    }

    public void PutElement(String key, int _value)
    {
        // The value is stored boxed so that WriteXMLPrimitive's instanceof Integer test writes it
        // as an i element.
        m_hashtable.PutElement(key, new Integer(_value));
    }

    public void PutElement(String key, double _value)
    {
        // The value is boxed to Double so that it is saved as a d element.
        m_hashtable.PutElement(key, new Double(_value));
    }

    public void PutElement(String key, XPDateTime _value)
    {
        AssertValueIsNotNull(_value);
        m_hashtable.PutElement(key, _value);
    }

    public void PutElement(String key, Object _value[])
    {
        AssertValueIsNotNull(_value);
        m_hashtable.PutElement(key, _value);
    }

    public void PutElement(String key, Object _value[][])
    {
        AssertValueIsNotNull(_value);
        m_hashtable.PutElement(key, _value);
    }

    public void PutElement(String key, ISCPropertyBag _value)
    {
        AssertValueIsNotNull(_value);
        m_hashtable.PutElement(key, _value);
    }

    /**
     * This catch-all overload is chosen when the static type is Object, as in LoadXMLNode. A value
     * whose type WriteXMLNode and WriteXMLPrimitive do not recognise stays in memory but writes no
     * element on save.
     */
    public void PutElement(String key, Object _value)
    {
        AssertValueIsNotNull(_value);
        m_hashtable.PutElement(key, _value);
    }

    public String GetElementAsString(String key)
    {
        // The date-time, array and bag getters below cast the stored object, but this getter hands
        // it to XPConvert.
        Object _value = m_hashtable.GetElement(key);
        return XPConvert.ToString(_value);
    }

    public int GetElementAsInt(String key)
    {
        Object _value = m_hashtable.GetElement(key);
        return XPConvert.ToInteger(_value);
    }

    public double GetElementAsDouble(String key)
    {
        Object _value = m_hashtable.GetElement(key);
        return XPConvert.ToDouble(_value);
    }

    public XPDateTime GetElementAsDateTime(String key)
    {
        Object _value = m_hashtable.GetElement(key);
        // This is a plain cast, so a value of another type under this key throws
        // ClassCastException.
        return (XPDateTime)_value;
    }

    public Object[] GetElementAsArrayID(String key)
    {
        Object _value = m_hashtable.GetElement(key);
        return (Object[])_value;
    }

    public Object[][] GetElementAsArray2D(String key)
    {
        Object _value = m_hashtable.GetElement(key);
        return (Object[][])_value;
    }

    public ISCPropertyBag GetElementAsISCPropertyBag(String key)
    {
        Object _value = m_hashtable.GetElement(key);
        return (ISCPropertyBag)_value;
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

    private void AssertValueIsNotNull(Object _value)
    {
        if(null == _value)
            throw new XPNullPointerException("SCPropertyBag.PutElement(): Null is not a valid value and cannot be added to the property bag.");
        else
            return;
    }

    public IXPEnumerator GetKeys()
    {
        return m_hashtable.GetKeys();
    }

    public IXPEnumerator GetElements()
    {
        return m_hashtable.GetElements();
    }

    /**
     * For each entry the key is compared first, and then any nested bag is searched recursively. A
     * key held only by a grandchild therefore still gives true, and the cost grows with the whole
     * tree, not just this level.
     */
    public boolean ContainsKey(String key)
    {
        IXPEnumerator enumKeys = GetKeys();
        do
        {
            if(!enumKeys.MoveNext())
                break;
            Object currentKey = enumKeys.GetCurrent();
            if(currentKey.equals(key))
                return true;
            Object currentValue = GetElement((String)currentKey);
            if(currentValue instanceof ISCPropertyBag && ((ISCPropertyBag)currentValue).ContainsKey(key))
                return true;
        } while(true);
        return false;
    }

    public boolean ContainsValue(Object cacheValue)
    {
        // The direct check against this level's values runs first. Nested bags are searched one by
        // one only when it fails.
        if(m_hashtable.ContainsValue(cacheValue))
            return true;
        IXPEnumerator enumValues = GetElements();
        do
        {
            if(!enumValues.MoveNext())
                break;
            Object currentValue = enumValues.GetCurrent();
            if(currentValue instanceof ISCPropertyBag)
            {
                ISCPropertyBag childBag = (ISCPropertyBag)currentValue;
                boolean childContainsValue = childBag.ContainsValue(cacheValue);
                if(childContainsValue)
                    return true;
            }
        } while(true);
        return false;
    }

    public int GetSize()
    {
        return m_hashtable.GetSize();
    }

    public boolean IsEmpty()
    {
        // Only direct entries are counted, so a bag whose sole entry is an empty nested bag is not
        // empty.
        return m_hashtable.GetSize() == 0;
    }

    public byte[] SaveToXML()
    {
        ByteArrayOutputStream mstream = null;
        XmlSerializer xmlWriter = null;
        try
        {
            mstream = new ByteArrayOutputStream();
            xmlWriter = factory.newSerializer();
            xmlWriter.setOutput(new OutputStreamWriter(mstream, ENCODING_UTF8));
            xmlWriter.startDocument("utf-8", Boolean.TRUE);
            // The root is written with a null name, so its p element carries no n attribute.
            WriteXMLNode(xmlWriter, null, this);
            // endDocument flushes the serializer, which pushes the bytes held by the
            // OutputStreamWriter into mstream before toByteArray reads them.
            xmlWriter.endDocument();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the full
            // content afterwards.
            mstream.close();
            return mstream.toByteArray();
        }
        catch(Exception xpe)
        {
            throw XPException.GetInstance("SCPropertyBag.SaveToXML: Unable to save to XML.", xpe);
        }
        finally
        {
            if(mstream != null)
                try
                {
                    mstream.close();
                }
                catch(Exception ex) { }
        }
    }

    public void LoadFromXML(byte xmlBytes[])
    {
        ByteArrayInputStream mstream = null;
        XmlPullParser xmlReader = null;
        try
        {
            mstream = new ByteArrayInputStream(xmlBytes);
            xmlReader = factory.newPullParser();
            xmlReader.setInput(new InputStreamReader(mstream, ENCODING_UTF8));
            // This bag is not cleared first, so existing entries whose keys do not appear in the
            // XML remain.
            LoadXMLNode(xmlReader, this);
        }
        catch(Exception xpe)
        {
            throw XPException.GetInstance("SCPropertyBag.LoadFromXML: Unable to load from XML.", xpe);
        }
        finally
        {
            if(mstream != null)
                try
                {
                    mstream.close();
                }
                catch(Exception ex) { }
        }
    }

    /**
     * The walk keeps local state. propBagType holds the letter of the last start tag and
     * propBagKey its n attribute. currentArray is the array being filled, isArrayValue marks that
     * its members are being read, and nodeStack holds the parent bags.
     */
    protected void LoadXMLNode(XmlPullParser xmlReader, ISCPropertyBag currentNode)
    {
        String propBagType = null;
        String propBagKey = null;
        BlockingDeque nodeStack = new LinkedBlockingDeque();
        boolean isArrayValue = false;
        Object currentArray = null;
        try
        {
            // This first call moves from START_DOCUMENT onto the root p start tag and consumes it,
            // so the root's children go into currentNode itself rather than into a new nested bag.
            xmlReader.next();
            do
            {
                // stop at END_DOCUMENT
                if(1 == xmlReader.next())
                    break;
                String nodeName = xmlReader.getName();
                switch(xmlReader.getEventType())
                {
                case XmlPullParser.START_TAG:
                    propBagType = nodeName;
                    // For members of an a element, n holds index text such as "2" or "1,3" rather
                    // than a key.
                    propBagKey = xmlReader.getAttributeValue(null, "n");
                    if("a".equals(propBagType))
                    {
                        isArrayValue = true;
                        currentArray = null;
                        // The c attribute gives the dimensions. For example, "3" makes an
                        // Object[3], and "2,4" makes two rows, each an Object[4].
                        String indices = xmlReader.getAttributeValue(null, "c");
                        int arrayIndices[] = GetIndicesAsArray(indices);
                        if(arrayIndices.length == 1)
                        {
                            int arrayLen1 = arrayIndices[0];
                            currentArray = new Object[arrayLen1];
                        } else
                        if(arrayIndices.length == 2)
                        {
                            int arrayLen1 = arrayIndices[0];
                            int arrayLen2 = arrayIndices[1];
                            currentArray = new Object[arrayLen1][];
                            for(int i = 0; i < ((Object[])currentArray).length; i++)
                                ((Object[])currentArray)[i] = new Object[arrayLen2];

                        }
                        // The array is stored as soon as its start tag is read. Members that
                        // arrive later are written into currentArray by PutValueInArray.
                        if(currentArray != null)
                            currentNode.PutElement(propBagKey, currentArray);
                    } else
                    if("p".equals(propBagType))
                    {
                        ISCPropertyBag newBag = new SCPropertyBag();
                        currentNode.PutElement(propBagKey, newBag);
                        // The parent is pushed so the matching p end tag can restore it. The
                        // root's own end tag finds the stack empty and leaves currentNode
                        // unchanged.
                        nodeStack.push(currentNode);
                        currentNode = newBag;
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if("a".equals(xmlReader.getName()))
                        isArrayValue = false;
                    if("p".equals(xmlReader.getName()) && !nodeStack.isEmpty())
                        currentNode = (ISCPropertyBag)nodeStack.pop();
                    // An empty string element produces no TEXT event, so propBagType is still s
                    // here and "" is stored. After a non-empty string, the TEXT case has already
                    // reset propBagType to null, which skips this branch.
                    if("s".equals(xmlReader.getName()) && "s".equals(propBagType))
                    {
                        if(isArrayValue)
                            PutValueInArray(currentArray, GetIndicesAsArray(propBagKey), "");
                        else
                            currentNode.PutElement(propBagKey, "");
                        propBagType = null;
                    }
                    break;

                case XmlPullParser.TEXT:
                    Object _value = null;
                    if("s".equals(propBagType))
                    {
                        _value = xmlReader.getText();
                        // The reset tells the end tag that text was already stored for this
                        // string.
                        propBagType = null;
                    }
                    else
                    if("i".equals(propBagType))
                        _value = new Integer(XPConvert.ToInteger(xmlReader.getText()));
                    else
                    if("d".equals(propBagType))
                        _value = new Double(XPConvert.ToDouble(xmlReader.getText()));
                    else
                    if("t".equals(propBagType))
                    {
                        long dateTimeInMS = XPConvert.ToLong(xmlReader.getText());
                        _value = new XPDateTime(dateTimeInMS);
                    }
                    // Text under any other letter, such as a or p, produces no value and is
                    // ignored.
                    if(_value == null)
                        break;
                    // Inside an a element, n is parsed as indices. For example, n="1,3" stores the
                    // value into currentArray[1][3].
                    if(isArrayValue)
                    {
                        int arrayIndices[] = GetIndicesAsArray(propBagKey);
                        PutValueInArray(currentArray, arrayIndices, _value);
                    } else
                    {
                        currentNode.PutElement(propBagKey, _value);
                    }
                    break;
                }
            } while(true);
        }
        catch(Exception e)
        {
            throw XPException.GetInstance("SCPropertyBag.LoadXMLNode: Unable to load XML.", e);
        }
    }

    /**
     * The number of indices decides the shape: one index for Object[], two for Object[][]. Any
     * other count stores nothing.
     */
    private void PutValueInArray(Object _array, int arrayIndices[], Object _value)
    {
        if(arrayIndices.length == 1)
        {
            int i = arrayIndices[0];
            Object array1D[] = (Object[])_array;
            array1D[i] = _value;
        } else
        if(arrayIndices.length == 2)
        {
            int i = arrayIndices[0];
            int j = arrayIndices[1];
            Object array2D[][] = (Object[][])_array;
            array2D[i][j] = _value;
        }
    }

    /**
     * The indices are joined with commas and the last one has no trailing comma. For example,
     * {2,5} gives "2,5" and {7} gives "7".
     */
    private String GetIndicesAsString(int indices[])
    {
        XPStringBuilder sb = new XPStringBuilder();
        for(int i = 0; i < indices.length - 1; i++)
        {
            sb.Append(XPConvert.ToString(indices[i]));
            sb.Append(",");
        }

        sb.Append(indices[indices.length - 1]);
        return sb.ToString();
    }

    /**
     * This is the inverse of GetIndicesAsString, so "2,5" splits into {2,5}.
     */
    private int[] GetIndicesAsArray(String indices)
    {
        String stringIndices[] = indices.split(",");
        int intIndices[] = new int[stringIndices.length];
        for(int i = 0; i < intIndices.length; i++)
            intIndices[i] = XPConvert.ToInteger(stringIndices[i]);

        return intIndices;
    }

    /**
     * Each primitive is written as a letter element with an n attribute and a text body.
     * Date-times are written as milliseconds so LoadXMLNode can rebuild them through
     * XPDateTime(long). Null and any other type write nothing, so a null array slot is still null
     * after a reload.
     */
    protected void WriteXMLPrimitive(XmlSerializer xmlWriter, String name, Object _value)
        throws IOException
    {
        if(_value instanceof String)
        {
            xmlWriter.startTag(null, "s");
            xmlWriter.attribute(null, "n", name);
            xmlWriter.text((String)_value);
            xmlWriter.endTag(null, "s");
        } else
        if(_value instanceof Integer)
        {
            xmlWriter.startTag(null, "i");
            xmlWriter.attribute(null, "n", name);
            xmlWriter.text(XPConvert.ToString(_value));
            xmlWriter.endTag(null, "i");
        } else
        if(_value instanceof Double)
        {
            xmlWriter.startTag(null, "d");
            xmlWriter.attribute(null, "n", name);
            xmlWriter.text(XPConvert.ToString(_value));
            xmlWriter.endTag(null, "d");
        } else
        if(_value instanceof XPDateTime)
        {
            xmlWriter.startTag(null, "t");
            xmlWriter.attribute(null, "n", name);
            long dateTimeInMS = ((XPDateTime)_value).GetTimeInMilliSeconds();
            xmlWriter.text(XPConvert.ToString(dateTimeInMS));
            xmlWriter.endTag(null, "t");
        }
    }

    protected void WriteXMLNode(XmlSerializer xmlWriter, String name, Object _value)
        throws IOException
    {
        // Object[][] must be tested before Object[], because a two-dimensional array is also an
        // Object[] and would otherwise be written as one dimension.
        if(_value instanceof Object[][])
        {
            Object subArray[][] = (Object[][])_value;
            int arrayLen1 = subArray.length;
            // The second dimension is taken from row 0. An empty outer array is written as
            // c="0,0".
            int arrayLen2 = arrayLen1 == 0 ? 0 : subArray[0].length;
            xmlWriter.startTag(null, "a");
            xmlWriter.attribute(null, "n", name);
            xmlWriter.attribute(null, "c", GetIndicesAsString(new int[] {
                arrayLen1, arrayLen2
            }));
            for(int i = 0; i < arrayLen1; i++)
            {
                // Each member is named by its position. For example, row 1, column 3 is named
                // "1,3".
                for(int j = 0; j < arrayLen2; j++)
                    WriteXMLPrimitive(xmlWriter, GetIndicesAsString(new int[] {
                        i, j
                    }), subArray[i][j]);

            }

            xmlWriter.endTag(null, "a");
        } else
        if(_value instanceof Object[])
        {
            Object subArray[] = (Object[])_value;
            int arrayLen = subArray.length;
            xmlWriter.startTag(null, "a");
            xmlWriter.attribute(null, "n", name);
            // A three-element array is written with c="3", and its members are named "0", "1" and
            // "2".
            xmlWriter.attribute(null, "c", XPConvert.ToString(arrayLen));
            for(int i = 0; i < arrayLen; i++)
                WriteXMLPrimitive(xmlWriter, GetIndicesAsString(new int[] {
                    i
                }), subArray[i]);

            xmlWriter.endTag(null, "a");
        } else
        if(_value instanceof ISCPropertyBag)
        {
            xmlWriter.startTag(null, "p");
            // Only the root call from SaveToXML passes a null name.
            if(name != null)
                xmlWriter.attribute(null, "n", name);
            ISCPropertyBag bag = (ISCPropertyBag)_value;
            for(IXPEnumerator childrenKeys = bag.GetKeys(); childrenKeys.MoveNext();)
            {
                String childKey = (String)childrenKeys.GetCurrent();
                Object childValue = bag.GetElement(childKey);
                // Nested bags and arrays recurse through this method, so a tree of any depth is
                // written in a single pass.
                WriteXMLNode(xmlWriter, childKey, childValue);
            }

            xmlWriter.endTag(null, "p");
        } else
        {
            WriteXMLPrimitive(xmlWriter, name, _value);
        }
    }

    private XmlPullParserFactory factory;
    private XPHashtable m_hashtable;

    /**
     * These are the element and attribute letters of the XML form. The methods above spell the
     * same letters as literals, so any change here must be made there as well.
     */
    private static final String STRING_ELEMENT = "s";
    private static final String INT_ELEMENT = "i";
    private static final String DOUBLE_ELEMENT = "d";
    private static final String DATETIME_ELEMENT = "t";
    private static final String ARRAY_ELEMENT = "a";
    private static final String PROPBAG_ELEMENT = "p";
    private static final String NAME_ATTRIBUTE = "n";
    private static final String ARRAY_COUNT_ATTRIBUTE = "c";
    private static final String ARRAY_INDEX_DELIM = ",";
    private static final String ENCODING_UTF8 = "utf-8";
}
