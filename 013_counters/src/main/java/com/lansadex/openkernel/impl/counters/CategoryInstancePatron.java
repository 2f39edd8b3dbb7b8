package com.lansadex.openkernel.impl.counters;

import com.lansadex.openkernel.counters.IOKCategoryInfoPatron;
import com.lansadex.openkernel.counters.IOKCategoryInstancePatron;
import com.lansadex.openkernel.counters.IOKCounterCategoryInstance;
import com.lansadex.openkernel.counters.IOKCounterInstancePatron;
import com.lansadex.openkernel.exceptions.OKCountersException;

public class CategoryInstancePatron implements IOKCategoryInstancePatron
{

	private IOKCounterCategoryInstance 	m_category = null;
	private String 						m_cachedCategoryInstanceName = null;
	private String 						m_cachedCategoryInstanceDescription = null;
	private CategoryInfoPatron 			m_categoryPatron = null;
	private CounterInstancePatron[] 	m_counterInstancePatrons = null;
	
	private boolean isRetiredFromSystem;

	public CategoryInstancePatron(IOKCounterCategoryInstance inCategory,
                                  CategoryInfoPatron inCategoryPatron,
                                  String instanceName,
                                  String instanceDescription) throws OKCountersException
	{
		if (null == inCategory)
		{
			throw new OKCountersException("category cannot be null");
		}

		if (null == inCategoryPatron)
		{
			throw new OKCountersException("categoryPatron cannot be null");
		}

		this.m_category = inCategory;
		this.m_categoryPatron = inCategoryPatron;
		this.isRetiredFromSystem = false;
		this.m_cachedCategoryInstanceName = instanceName;
		this.m_cachedCategoryInstanceDescription = instanceDescription;

		CounterInfoPatron[] counterPatrons = inCategoryPatron.GetInternalCounterPatrons();
		this.m_counterInstancePatrons = new CounterInstancePatron[counterPatrons.length];
		for (int i = 0; i < this.m_counterInstancePatrons.length; i++)
		{
			this.m_counterInstancePatrons[i] = new CounterInstancePatron(inCategory, counterPatrons[i], this);
		}

		this.VerifyInternalState();
	}

	/**
	 * Marks this CategoryInstance as retired, drops its category reference
	 * and retires all of its CounterInstances.
	 */
	void Retire()
	{
		if (!this.IsRetired())
		{
			this.isRetiredFromSystem = true;
			this.m_category = null;
			for (int i = 0; i < this.m_counterInstancePatrons.length; i++)
			{
				this.m_counterInstancePatrons[i].Retire();
			}
		}
	}

	/**
	 * Retrieve true if this CategoryInstance has been retired, false if not.
	 */
	public boolean IsRetired()
	{
		return this.isRetiredFromSystem;
	}

	/**
	 * Retires this CategoryInstance if all it's CounterInstances have been retired
	 */
	void RetireIfEmpty()
	{
		if (!this.IsRetired())
		{
			boolean allCountersRetired = true;
			for (int i = 0; i < this.m_counterInstancePatrons.length; i++)
			{
				if (!this.m_counterInstancePatrons[i].IsRetired())
				{
					allCountersRetired = false;
					break;
				}
			}

			if (allCountersRetired)
			{
				this.Retire();
			}
		}
	}

	/**
	 * This method is used to verify the internal state of the object at runtime.
	 */
	void VerifyInternalState()
	{
		for (int i = 0; i < this.m_counterInstancePatrons.length; i++)
		{
			this.m_counterInstancePatrons[i].VerifyInternalState();
		}
	}

	/**
	 * Retrieve this CategoryInstance's name
	 *
	 */
	public String              GetCategoryInstanceName()
	{
		return this.m_cachedCategoryInstanceName; 
	} 

	/**
	 * Retrieve this CategoryInstance's description
	 */
	public String              GetCategoryInstanceDescription()
	{
		return this.m_cachedCategoryInstanceDescription;
	}

	/**
	 * Retrieve the patron this CategoryInstance is tied to.
	 */
	public IOKCategoryInfoPatron       GetCategoryPatron()
	{
		return this.m_categoryPatron; 
	}

	/**
	 * Retrieve a copy of the CounterInstance patrons for this CategoryInstance.
	 * 
	 * @return A list of CounterInstance patrons.
	 */
	public IOKCounterInstancePatron[] GetCounterInstancePatrons()
	{
		IOKCounterInstancePatron[] returnCounterInstancePatrons = new CounterInstancePatron[this.m_counterInstancePatrons.length];
		for (int i = 0; i < returnCounterInstancePatrons.length; i++)
		{
			returnCounterInstancePatrons[i] = this.m_counterInstancePatrons[i];
		}

		return returnCounterInstancePatrons;
	}
	
	public String ToString()
	{
		return (new StringBuffer()).append(":<*>:").append(this.GetCategoryInstanceName()).toString();
	}	
}
