package com.lansadex.openkernel.counters;

/**
 * A category instance: an object whose public GetCounterXxx() methods are counters,
 * or an {@link OKCounterCategoryInstance} that holds counter objects.
 */
public interface IOKCounterCategoryInstance
{
	String GetCategoryName();

	String GetCategoryDescription();

	String GetCategoryInstanceName();

	String GetCategoryInstanceDescription();

	/** Get associated counter category */
	default IOKCounterCategory getCategory()
	{
		return new OKCounterCategory(GetCategoryName(), GetCategoryDescription(), new CounterInfo[0]);
	}

	/** Get name of category instance */
	default String getInstanceName()
	{
		return GetCategoryInstanceName();
	}
}
