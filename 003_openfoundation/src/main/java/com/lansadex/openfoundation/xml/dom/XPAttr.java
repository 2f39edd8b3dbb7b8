package com.lansadex.openfoundation.xml.dom;

import com.lansadex.openfoundation.util.XPException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Encapsulates an Attr object
 */
public class XPAttr extends XPNode
{
	private Attr attr;

	protected XPAttr(Attr currAttr)
	{
		super(currAttr);
		attr = currAttr;
	}
	/**
	 * Returns the qualified name of an attribute
	 */
	public String GetName()
	{
		try
		{
			return attr.getName();
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	/**
	 * Returns Element node this attribute is attached to or null if this attribute is not in use
	 */
	public XPElement GetOwnerElement()
	{
		try
		{
			Element elem = attr.getOwnerElement();
			if (elem == null)
				return null;
			return new XPElement(elem);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	/**
	 * Returns true if this attribute was explicitly given a value
	 */
	public boolean GetSpecified()
	{
		try
		{
			return attr.getSpecified();
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	public Node GetUnderlyingObject()
	{
		return attr;
	}
	/**
	 * Returns the attribute value as a string
	 */
	public String GetValue()
	{
		try
		{
			return attr.getValue();
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	/**
	 * Sets the value of an attribute given by a string
	 * @param newValue	Value to be set
	 */
	public void SetValue(String newValue)
	{
		try
		{
			attr.setValue(newValue);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}

}
