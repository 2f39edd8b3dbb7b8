/*
 * Serves an MBean whose only attribute, read-only, is a table with one row per counter category
 * giving its name, description and MBean name. addCategory adds rows, and getAttribute returns a
 * copy taken under the table's lock.
 */
package com.lansadex.openkernel.impl.counters.adaptor.jmx;

import javax.management.AttributeNotFoundException;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenMBeanAttributeInfoSupport;
import javax.management.openmbean.TabularDataSupport;

/**
 * MBean listing the counter categories of the application and the MBean of each.
 */
public class AllCategoriesOpenMBeanInfo extends OpenDynamicMBean
{
	private TabularDataSupport m_categories;

	public AllCategoriesOpenMBeanInfo() throws OpenDataException
	{
		// The table must exist before super runs, because it defines the attribute info. It is
		// therefore built in the this(...) argument and handed to the private constructor, which
		// also keeps it in the field.
		this(NewTable(JMXDefs.OPEN_CATEGORIES_MBEAN_TYPE, "Counter categories"));
	}

	private AllCategoriesOpenMBeanInfo(TabularDataSupport categories)
	{
		super("Counter categories", new OpenMBeanAttributeInfoSupport[]{TableAttribute(categories)});
		m_categories = categories;
	}

	public void addCategory(String name, String description, String mbeanName) throws OpenDataException
	{
		AddRow(m_categories, name, description, mbeanName);
	}

	public Object getAttribute(String attribute) throws AttributeNotFoundException
	{
		// The attribute's name is OPEN_CATEGORIES_MBEAN_TYPE because TableAttribute names it after
		// the table's type, which NewTable created with that name.
		if (!JMXDefs.OPEN_CATEGORIES_MBEAN_TYPE.equals(attribute))
			throw new AttributeNotFoundException(attribute);
		return CopyOf(m_categories);
	}
}
