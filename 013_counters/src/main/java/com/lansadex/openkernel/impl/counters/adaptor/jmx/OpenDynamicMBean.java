/*
 * Base of the counter MBeans. It fixes the MBean info at construction from a description and
 * attribute infos, rejects writes and operations, and leaves getAttribute to subclasses. Its
 * static helpers build tables of three string columns keyed by name and turn such a table into a
 * read-only attribute info. They also add rows and take copies while holding the table's monitor,
 * so an add and a copy never interleave.
 */
package com.lansadex.openkernel.impl.counters.adaptor.jmx;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanInfo;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenMBeanAttributeInfoSupport;
import javax.management.openmbean.OpenMBeanInfoSupport;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

/**
 * A read-only open MBean whose attributes the subclass reads; also builds the tables of
 * (name, description, mbeanName) rows that list categories and instances.
 */
abstract class OpenDynamicMBean implements DynamicMBean
{
	/**
	 * The same array serves as item names and item descriptions, so each column is described only
	 * by its own name.
	 */
	private static final String[] ROW_ITEMS = {JMXDefs.PARAM_NAME, JMXDefs.PARAM_DESCRIPTION, JMXDefs.PARAM_MBEANNAME};

	private MBeanInfo m_info;

	OpenDynamicMBean(String description, OpenMBeanAttributeInfoSupport[] attributes)
	{
		// The MBean class name is that of the runtime subclass. No constructors, operations or
		// notifications are declared.
		m_info = new OpenMBeanInfoSupport(getClass().getName(), description, attributes, null, null, null);
	}

	static TabularDataSupport NewTable(String name, String description) throws OpenDataException
	{
		CompositeType rowType = new CompositeType(name, description, ROW_ITEMS, ROW_ITEMS,
			new OpenType[]{SimpleType.STRING, SimpleType.STRING, SimpleType.STRING});
		// Rows are indexed by PARAM_NAME alone, so putting a second row with the same name makes
		// TabularDataSupport.put throw KeyAlreadyExistsException.
		return new TabularDataSupport(new TabularType(name, description, rowType, new String[]{JMXDefs.PARAM_NAME}));
	}

	static OpenMBeanAttributeInfoSupport TableAttribute(TabularDataSupport table)
	{
		TabularType type = table.getTabularType();
		// The info is readable, not writable and not an is-getter, and it takes the table type's
		// name, which is what the subclasses' getAttribute compares against.
		return new OpenMBeanAttributeInfoSupport(type.getTypeName(), type.getDescription(), type, true, false, false);
	}

	static void AddRow(TabularDataSupport table, String name, String description, String mbeanName) throws OpenDataException
	{
		// Locks on the table itself, as CopyOf does, so a copy never sees a row half added.
		synchronized (table)
		{
			table.put(new CompositeDataSupport(table.getTabularType().getRowType(), ROW_ITEMS, new Object[]{name, description, mbeanName}));
		}
	}

	static Object CopyOf(TabularDataSupport table)
	{
		synchronized (table)
		{
			// clone copies the row map but shares the rows, which are immutable CompositeData.
			return table.clone();
		}
	}

	public MBeanInfo getMBeanInfo()
	{
		return m_info;
	}

	public AttributeList getAttributes(String[] attributes)
	{
		AttributeList list = new AttributeList();
		for (int i = 0; i < attributes.length; i++)
		{
			try
			{
				// Each name is read through the subclass's getAttribute.
				list.add(new Attribute(attributes[i], getAttribute(attributes[i])));
			}
			catch (Exception e)
			{
				// attributes that cannot be read are left out of the list
			}
		}
		return list;
	}

	public void setAttribute(Attribute attribute) throws AttributeNotFoundException
	{
		throw new AttributeNotFoundException(attribute.getName() + " is read-only");
	}

	public AttributeList setAttributes(AttributeList attributes)
	{
		// No attribute is ever written, so the list of attributes set is empty.
		return new AttributeList();
	}

	public Object invoke(String actionName, Object[] params, String[] signature) throws ReflectionException
	{
		// There are no operations, so every invoke fails with a NoSuchMethodException wrapped in
		// the JMX ReflectionException.
		throw new ReflectionException(new NoSuchMethodException(actionName));
	}
}
