package com.lansadex.openfoundation.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPFileProperty loads a whole xml file in a XPHashTable. It creates a XPHashTable from the properties 
 * in the xml file. Each property must be a node in the xml file.
 */
public class XPFileProperty
{
    private XPHashtable properties = new XPHashtable();
    private File file;


    /**
     * Create a XPFileProperty from a XML property file.
     *
     * @param file_location the path to the property file
     * @param file_name the name of the property file
     */
    public XPFileProperty(String file_location, String file_name)
    {
        file = new File(file_location + File.separator + file_name);
        try
        {
            if (!file.exists())
                throw new FileNotFoundException("file doesn't exist: " + file.getAbsolutePath());

            InputStream stream = new FileInputStream(file);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // External entities and DTDs are not loaded from property files
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(stream);
            Element propertyElement = doc.getDocumentElement();

            NodeList nodes = propertyElement.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                if (Node.ELEMENT_NODE == node.getNodeType())
                {
                    String nodeName = node.getNodeName();
                    String nodeValue;
                    if (node.hasChildNodes())
                    {
                        nodeValue = node.getFirstChild().getNodeValue();
                    }
                    else
                    {
                        nodeValue = "";
                    }
                    properties.PutElement(nodeName, nodeValue);
                }

            }

            stream.close();

        }
        catch (FileNotFoundException fnfe)
        {
            //do nothing
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }


    /**
     * Gets the value associated with the specified key.
     *
     * @param key the key represents the name of property element.
     * @return String containing node's value or null.
     */
    public String GetProperty(String key)
    {
        return (String) properties.GetElement(key);
    }


    /**
     * Returns XPStringDictionary, with properties from this property file.
     *
     * @return XPStringDictionary
     */
    public XPStringDictionary GetStringDictionary()
    {
        return new XPStringDictionary(properties);
    }


    /**
     * Sets properties in this XPFileProperty with properties from XPStringDictionary.
     *
     * @param sd XPStringDictionary
     */
    public void SetStringDictionary(XPStringDictionary sd)
    {
        this.properties = sd.GetUnderlyingObject();
    }


    /**
     * Returns keys (property names) in this XPFileProperty
     *
     * @return IXPEnumerator with properties keys
     */
    public IXPEnumerator GetKeys()
    {
        return this.properties.GetKeys();
    }


    /**
     * Adds property to this XPFileProperty. If a node with the same name already exists, the old node's value is replaced by this new value.
     *
     * @param name property name
     * @param val property value
     * @see #Save Save
     * @see #RemoveProperty RemoveProperty
     * @see #Clear Clear
     */
    public void SetProperty(String name, String val)
    {
        properties.PutElement(name, val);
    }


    /**
     * Removes property node specified with key.
     * <ul>
     * <li>If <code> key </code> exists, it's removed from this XPFileProperty.</li>
     * <li>If <code> key </code> does not exist, no action is taken.</li>
     * </ul>
     *
     * @param key the key for the node to be removed.
     * @see #Save Save
     * @see #SetProperty SetProperty
     * @see #Clear Clear
     */
    public void RemoveProperty(String key)
    {
        properties.RemoveElement(key);
    }


    /**
     * Clears this XPFileProperty's hashmap so that it contains no nodes.
     *
     * @see #Save Save
     * @see #RemoveProperty RemoveProperty
     * @see #SetProperty SetProperty
     */
    public void Clear()
    {
        properties.Clear();
    }


    /**
     * Saves to the xml property file all the properties nodes in this XPFileProperty.
     * This method always write out the properties in the UTF-8 file encoding, since the XML files are always
     * created with the UTF-8 encoding.
     *
     * @see #SetProperty SetProperty
     * @see #RemoveProperty RemoveProperty
     * @see #Clear Clear
     */
    public void Save()
    {
        try
        {
            StringBuffer sb = new StringBuffer(1000);
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            sb.append("<properties>\n");
            IXPEnumerator items;
            items = properties.GetKeys();
            while (items.MoveNext())
            {
                String item = (String) items.GetCurrent();
                sb.append(" <").append(item).append(">");
                sb.append(EscapeXml(String.valueOf(properties.GetElement(item))));
                sb.append("</").append(item).append(">\n");
            }
            sb.append("</properties>\n");
            OutputStream fout = new FileOutputStream(file);
            OutputStream bout = new BufferedOutputStream(fout);
            OutputStreamWriter out = new OutputStreamWriter(bout, "UTF-8");

            out.write(sb.toString());
            out.close();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }


    // Escapes markup characters so that property values are written as text
    private static String EscapeXml(String value)
    {
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c == '&')
                escaped.append("&amp;");
            else if (c == '<')
                escaped.append("&lt;");
            else if (c == '>')
                escaped.append("&gt;");
            else
                escaped.append(c);
        }
        return escaped.toString();
    }

}
