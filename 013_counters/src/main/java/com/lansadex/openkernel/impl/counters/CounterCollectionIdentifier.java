package com.lansadex.openkernel.impl.counters;

import com.lansadex.openkernel.counters.IOKCategoryInfoPatron;
import com.lansadex.openkernel.counters.IOKCategoryInstancePatron;
import com.lansadex.openkernel.counters.IOKCounterCategoryInstance;
import com.lansadex.openkernel.counters.IOKCounterCollectionIdentifier;
import com.lansadex.openkernel.counters.IOKCounterInfoPatron;
import com.lansadex.openkernel.counters.IOKCounterInstancePatron;

/**
 * Identifies counters by category name, counter name and category instance name.
 * A part that is null or "*" matches any name. The string form is category:counter:instance.
 */
public class CounterCollectionIdentifier implements IOKCounterCollectionIdentifier
{
	public static final String WILDCARD = "*";
	public static final String SEPARATOR = ":";

	private String m_categoryName;
	private String m_counterName;
	private String m_instanceName;

	public CounterCollectionIdentifier(String categoryName, String counterName, String instanceName)
	{
		m_categoryName = (null == categoryName) ? WILDCARD : categoryName;
		m_counterName = (null == counterName) ? WILDCARD : counterName;
		m_instanceName = (null == instanceName) ? WILDCARD : instanceName;
	}

	/**
	 * @param id the string form category:counter:instance; missing parts match any name
	 */
	public CounterCollectionIdentifier(String id)
	{
		this(Part(id, 0), Part(id, 1), Part(id, 2));
	}

	public CounterCollectionIdentifier(IOKCategoryInfoPatron categoryInfoPatron)
	{
		this(categoryInfoPatron.GetCategoryName(), WILDCARD, WILDCARD);
	}

	public CounterCollectionIdentifier(IOKCategoryInstancePatron categoryInstancePatron)
	{
		this(categoryInstancePatron.GetCategoryPatron().GetCategoryName(), WILDCARD, categoryInstancePatron.GetCategoryInstanceName());
	}

	public CounterCollectionIdentifier(IOKCounterInfoPatron counterInfoPatron)
	{
		this(counterInfoPatron.GetCategoryPatron().GetCategoryName(), counterInfoPatron.GetCounterName(), WILDCARD);
	}

	public CounterCollectionIdentifier(IOKCounterInstancePatron counterInstancePatron)
	{
		this(counterInstancePatron.GetCounterPatron().GetCategoryPatron().GetCategoryName(),
			counterInstancePatron.GetCounterPatron().GetCounterName(),
			counterInstancePatron.GetCategoryInstancePatron().GetCategoryInstanceName());
	}

	private static String Part(String id, int index)
	{
		String[] parts = id.split(SEPARATOR, 3);
		return (index < parts.length) ? parts[index] : null;
	}

	public static String GetID(IOKCategoryInstancePatron categoryInstancePatron)
	{
		return new CounterCollectionIdentifier(categoryInstancePatron).GetID();
	}

	public static String GetID(IOKCounterInstancePatron counterInstancePatron)
	{
		return new CounterCollectionIdentifier(counterInstancePatron).GetID();
	}

	public static String GetIDofInstance(IOKCounterCategoryInstance category)
	{
		return new CounterCollectionIdentifier(category.GetCategoryName(), WILDCARD, category.GetCategoryInstanceName()).GetID();
	}

	public String GetID()
	{
		return m_categoryName + SEPARATOR + m_counterName + SEPARATOR + m_instanceName;
	}

	public String GetCategoryName()
	{
		return m_categoryName;
	}

	public String GetCounterName()
	{
		return m_counterName;
	}

	public String GetInstanceName()
	{
		return m_instanceName;
	}

	public boolean IsWildcardMatch(IOKCounterCollectionIdentifier ccid)
	{
		return IsPartMatch(m_categoryName, ccid.GetCategoryName())
			&& IsPartMatch(m_counterName, ccid.GetCounterName())
			&& IsPartMatch(m_instanceName, ccid.GetInstanceName());
	}

	private static boolean IsPartMatch(String part, String otherPart)
	{
		return WILDCARD.equals(part) || WILDCARD.equals(otherPart) || part.equals(otherPart);
	}

	public boolean IsExactMatch(IOKCounterCollectionIdentifier ccid)
	{
		return GetID().equals(ccid.GetID());
	}

	public boolean equals(Object obj)
	{
		return (obj instanceof IOKCounterCollectionIdentifier) && IsExactMatch((IOKCounterCollectionIdentifier) obj);
	}

	public int hashCode()
	{
		return GetID().hashCode();
	}
}
