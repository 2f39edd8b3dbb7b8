package com.lansadex.openkernel.counters;

/**
 * Describes a counter of a registered category.
 */
public interface IOKCounterInfoPatron
{
	String GetCounterName();

	String GetCounterDescription();

	/** @return 1 = raw value, 2 = rate, 3 = percent */
	int GetCounterType();

	/** @return 1 = long, 2 = float */
	int GetCounterReturnType();

	IOKCategoryInfoPatron GetCategoryPatron();
}
