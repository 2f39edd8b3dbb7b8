package com.lansadex.openkernel.counters;

/**
 * Describes a registered counter category.
 */
public interface IOKCategoryInfoPatron
{
	String GetClassName();

	String GetCategoryName();

	String GetCategoryDescription();

	IOKCounterInfoPatron[] GetCounterPatrons();
}
