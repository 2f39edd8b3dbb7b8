package com.lansadex.openkernel.counters;

/**
 * A counter of a registered category instance.
 */
public interface IOKCounterInstancePatron
{
	IOKCounterInfoPatron GetCounterPatron();

	IOKCategoryInstancePatron GetCategoryInstancePatron();

	/** @return the counter's current value (a Long or a Float), null once retired */
	Object GetCounterValue();
}
