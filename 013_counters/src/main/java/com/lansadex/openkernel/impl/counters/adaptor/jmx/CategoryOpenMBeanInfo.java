/*
 * Serves an MBean for one counter category, whose only attribute, read-only, is a table with one
 * row per instance of the category (name, description, MBean name). The constructor takes the
 * MBean description and the table title from the category of the given instance patron.
 * addInstance adds rows, and getAttribute returns a copy taken under the table's lock.
 */
package com.lansadex.openkernel.impl.counters.adaptor.jmx;

import com.lansadex.openkernel.counters.IOKCategoryInstancePatron;

import javax.management.AttributeNotFoundException;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenMBeanAttributeInfoSupport;
import javax.management.openmbean.TabularDataSupport;

/**
 * MBean of a counter category, listing its instances and the MBean of each.
 */
public class CategoryOpenMBeanInfo extends OpenDynamicMBean
{
	private TabularDataSupport m_instances;

	public CategoryOpenMBeanInfo(IOKCategoryInstancePatron categoryInstancePatron) throws OpenDataException
	{
		// Only the category patron of the given instance is read, so any instance of the category
		// gives the same result. The table is built in the this(...) argument because it must
		// exist before super runs.
		this(categoryInstancePatron.GetCategoryPatron().GetCategoryDescription(),
			NewTable(JMXDefs.OPEN_INSTANCE_MBEAN_TYPE, "Instances of " + categoryInstancePatron.GetCategoryPatron().GetCategoryName()));
	}

	private CategoryOpenMBeanInfo(String description, TabularDataSupport instances)
	{
		super(description, new OpenMBeanAttributeInfoSupport[]{TableAttribute(instances)});
		m_instances = instances;
	}

	public void addInstance(String name, String description, String mbeanName) throws OpenDataException
	{
		AddRow(m_instances, name, description, mbeanName);
	}

	public Object getAttribute(String attribute) throws AttributeNotFoundException
	{
		// The attribute is named OPEN_INSTANCE_MBEAN_TYPE because TableAttribute names it after
		// the table's type.
		if (!JMXDefs.OPEN_INSTANCE_MBEAN_TYPE.equals(attribute))
			throw new AttributeNotFoundException(attribute);
		return CopyOf(m_instances);
	}
}
