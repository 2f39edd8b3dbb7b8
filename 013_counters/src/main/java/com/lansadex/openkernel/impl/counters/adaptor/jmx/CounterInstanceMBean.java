/*
 * Serves an MBean for one category instance whose attributes are its counters. Each read searches
 * the instance patron's counter patrons for the requested name and returns that counter's current
 * value.
 */
package com.lansadex.openkernel.impl.counters.adaptor.jmx;

import com.lansadex.openkernel.counters.IOKCategoryInstancePatron;
import com.lansadex.openkernel.counters.IOKCounterInstancePatron;

import javax.management.AttributeNotFoundException;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenMBeanAttributeInfoSupport;

/**
 * MBean of a counter category instance: each counter is an attribute that reads the counter's value.
 */
public class CounterInstanceMBean extends OpenDynamicMBean
{
	private IOKCategoryInstancePatron m_categoryInstancePatron;

	/**
	 * The caller supplies the attribute infos. Since getAttribute matches on counter name, each
	 * info's name must equal a counter name for its reads to succeed.
	 */
	public CounterInstanceMBean(IOKCategoryInstancePatron categoryInstancePatron, OpenMBeanAttributeInfoSupport[] attributes) throws OpenDataException
	{
		super(categoryInstancePatron.GetCategoryInstanceDescription(), attributes);
		m_categoryInstancePatron = categoryInstancePatron;
	}

	public Object getAttribute(String attribute) throws AttributeNotFoundException
	{
		// The counter list is fetched on every read and the first name match wins. With
		// CounterInstancePatron the value returned is null once that counter is retired, and an
		// unknown name ends in AttributeNotFoundException.
		IOKCounterInstancePatron[] counters = m_categoryInstancePatron.GetCounterInstancePatrons();
		for (int i = 0; i < counters.length; i++)
		{
			if (counters[i].GetCounterPatron().GetCounterName().equals(attribute))
				return counters[i].GetCounterValue();
		}
		throw new AttributeNotFoundException(attribute);
	}
}
