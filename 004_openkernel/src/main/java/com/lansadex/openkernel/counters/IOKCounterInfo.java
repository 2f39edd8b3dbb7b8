package com.lansadex.openkernel.counters;

/**
 * Name, description and type of a counter, returned by a category's static GetCounterInfoXxx() method.
 */
public interface IOKCounterInfo
{
	String GetCounterName();

	String GetCounterDescription();

	/** @return 1 = raw value, 2 = rate, 3 = percent */
	int GetCounterType();
}
