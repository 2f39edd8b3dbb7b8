/*
 * Holds a counter category's name, description and class name, together with the counter patrons
 * that CounterCategoryIntrospector builds for it during construction. After building the patrons,
 * the constructor rejects a null array and asks each patron to verify its state. The getters
 * return new arrays, so callers cannot replace entries in the held one.
 */
package com.lansadex.openkernel.impl.counters;

import com.lansadex.openkernel.counters.IOKCategoryInfoPatron;
import com.lansadex.openkernel.counters.IOKCounterCategoryInstance;
import com.lansadex.openkernel.counters.IOKCounterInfoPatron;
import com.lansadex.openkernel.exceptions.OKCountersException;

public class CategoryInfoPatron implements IOKCategoryInfoPatron
{
	public CategoryInfoPatron(IOKCounterCategoryInstance categoryInstance, String categoryName, String categoryDescription, String className) throws OKCountersException
	{
		this.cachedCategoryName = categoryName;
		this.cachedCategoryDesc = categoryDescription;
		this.reflectionClassName = className;
		// The three fields are assigned first, so this object already carries them when it is
		// passed here.
		this.counterPatrons = CounterCategoryIntrospector.GetCounterInfoPatrons(categoryInstance, this);
		if (null == this.counterPatrons)
		{
			throw new OKCountersException("counterPatrons cannot be null");
		}

		this.VerifyInternalState();
	}

	/**
	 * This method is used to verify the internal state of the object at runtime.
	 */
	void VerifyInternalState()
	{
		for (int i = 0; i < this.counterPatrons.length; i++)
		{
			this.counterPatrons[i].VerifyInternalState();
		}
	}

	public String GetClassName()
	{
		return this.reflectionClassName;
	}

	public String GetCategoryName()
	{
		return this.cachedCategoryName;
	}

	public String GetCategoryDescription()
	{
		return this.cachedCategoryDesc;
	}

	public IOKCounterInfoPatron[] GetCounterPatrons()
	{
		// The runtime type is CounterInfoPatron[], so storing another IOKCounterInfoPatron
		// implementation into the returned array throws ArrayStoreException.
		IOKCounterInfoPatron[] returnCounterPatrons = new CounterInfoPatron[this.counterPatrons.length];
		for (int i = 0; i < returnCounterPatrons.length; i++)
		{
			returnCounterPatrons[i] = this.counterPatrons[i];
		}

		return returnCounterPatrons;
	}

	CounterInfoPatron[] GetInternalCounterPatrons()
	{
		// Each call returns a new array, but its elements are the same patron objects.
		CounterInfoPatron[] returnCounterPatrons = new CounterInfoPatron[this.counterPatrons.length];
		for (int i = 0; i < returnCounterPatrons.length; i++)
		{
			returnCounterPatrons[i] = this.counterPatrons[i];
		}

		return returnCounterPatrons;
	}

	private String cachedCategoryName = null;
	private String cachedCategoryDesc = null;
	private String reflectionClassName = null;
	/**
	 * These initializers run before the constructor body, so they never overwrite its assignments.
	 */
	private CounterInfoPatron[] counterPatrons = null;

	public String ToString()
	{
		// If the name is null, StringBuffer appends the text "null", giving "null:<*>:<*>".
		return (new StringBuffer()).append(this.GetCategoryName()).append(":<*>:<*>").toString();
	}
}
