/*
 * Declares a registered category instance, with its category patron, its counter instances and
 * whether it has been retired.
 */
package com.lansadex.openkernel.counters;

/**
 * A registered category instance.
 */
public interface IOKCategoryInstancePatron
{
	String GetCategoryInstanceName();

	String GetCategoryInstanceDescription();

	IOKCategoryInfoPatron GetCategoryPatron();

	IOKCounterInstancePatron[] GetCounterInstancePatrons();

	boolean IsRetired();
}
