package com.lansadex.openkernel.impl.counters;

import com.lansadex.openfoundation.reflect.XPMethod;
import com.lansadex.openfoundation.util.XPType;
import com.lansadex.openkernel.counters.IOKCategoryInfoPatron;
import com.lansadex.openkernel.counters.IOKCounterCategoryInstance;
import com.lansadex.openkernel.counters.IOKCounterInfoPatron;
import com.lansadex.openkernel.counters.OKCounterCategoryInstance;
import com.lansadex.openkernel.counters.OKCounterInfo;
import com.lansadex.openkernel.counters.OKIntegerCounter;
import com.lansadex.openkernel.exceptions.OKCountersException;

/**
 * A counter of a category: its name, description and types, and the method that reads its value
 * (a GetCounterXxx() method of the category instance, or the value method of a counter object
 * that an OKCounterCategoryInstance holds).
 */
public class CounterInfoPatron implements IOKCounterInfoPatron
{
	private CategoryInfoPatron m_categoryPatron;
	private OKCounterInfo m_counterInfo;
	private XPMethod m_valueMethod;
	private int m_returnType;

	public CounterInfoPatron(CategoryInfoPatron categoryPatron, XPType valueType, OKCounterInfo counterInfo, String valueMethodName, int returnType)
	{
		m_categoryPatron = categoryPatron;
		m_counterInfo = counterInfo;
		m_valueMethod = valueType.GetMethod(valueMethodName, new XPType[0]);
		m_returnType = returnType;
	}

	/**
	 * This method is used to verify the internal state of the object at runtime.
	 */
	void VerifyInternalState()
	{
		if (null == m_categoryPatron || null == m_counterInfo || (1 != m_returnType && 2 != m_returnType))
		{
			throw new OKCountersException("counter patron is not complete: " + m_valueMethod.GetName());
		}
	}

	/**
	 * @return the value of this counter in the given category instance, null if the counter object
	 *         of an OKCounterCategoryInstance has not been registered yet
	 */
	Object GetCounterValue(IOKCounterCategoryInstance category)
	{
		if (!(category instanceof OKCounterCategoryInstance))
		{
			return m_valueMethod.Invoke(category, new Object[0]);
		}
		Object[] counters = ((OKCounterCategoryInstance) category).getCounters();
		for (int i = 0; i < counters.length; i++)
		{
			if (GetCounterName().equals(CounterCategoryIntrospector.ConvertToLegalName(((OKIntegerCounter) counters[i]).getName())))
			{
				return m_valueMethod.Invoke(counters[i], new Object[0]);
			}
		}
		return null;
	}

	public String GetCounterName()
	{
		return m_counterInfo.GetCounterName();
	}

	public String GetCounterDescription()
	{
		return m_counterInfo.GetCounterDescription();
	}

	public int GetCounterType()
	{
		return m_counterInfo.GetCounterType();
	}

	public int GetCounterReturnType()
	{
		return m_returnType;
	}

	public IOKCategoryInfoPatron GetCategoryPatron()
	{
		return m_categoryPatron;
	}
}
