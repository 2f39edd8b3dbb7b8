package com.lansadex.openkernel.impl.counters;

import com.lansadex.openkernel.counters.IOKCategoryInstancePatron;
import com.lansadex.openkernel.counters.IOKCounterCategoryInstance;
import com.lansadex.openkernel.counters.IOKCounterInfoPatron;
import com.lansadex.openkernel.counters.IOKCounterInstancePatron;
import com.lansadex.openkernel.exceptions.OKCountersException;

/**
 * A counter of a registered category instance.
 */
public class CounterInstancePatron implements IOKCounterInstancePatron
{
	private IOKCounterCategoryInstance m_category;
	private CounterInfoPatron m_counterPatron;
	private CategoryInstancePatron m_categoryInstancePatron;

	public CounterInstancePatron(IOKCounterCategoryInstance category, CounterInfoPatron counterPatron, CategoryInstancePatron categoryInstancePatron)
	{
		m_category = category;
		m_counterPatron = counterPatron;
		m_categoryInstancePatron = categoryInstancePatron;
	}

	/**
	 * Marks this CounterInstance as retired, drops its category reference and
	 * retires its CategoryInstance once all of that one's counters are retired.
	 */
	void Retire()
	{
		if (!IsRetired())
		{
			m_category = null;
			m_categoryInstancePatron.RetireIfEmpty();
		}
	}

	public boolean IsRetired()
	{
		return null == m_category;
	}

	/**
	 * This method is used to verify the internal state of the object at runtime.
	 */
	void VerifyInternalState()
	{
		if (null == m_counterPatron || null == m_categoryInstancePatron)
		{
			throw new OKCountersException("counter instance patron is not complete");
		}
	}

	public IOKCounterInfoPatron GetCounterPatron()
	{
		return m_counterPatron;
	}

	public IOKCategoryInstancePatron GetCategoryInstancePatron()
	{
		return m_categoryInstancePatron;
	}

	/**
	 * @return the counter's value, a Long or a Float; null once retired
	 */
	public Object GetCounterValue()
	{
		IOKCounterCategoryInstance category = m_category;
		if (null == category)
		{
			return null;
		}
		return m_counterPatron.GetCounterValue(category);
	}
}
