package com.lansadex.openkernel.counters;

/**
 * Identifies a counter, or with "*" (or null) parts a collection of counters, by
 * category name, counter name and category instance name.
 */
public interface IOKCounterCollectionIdentifier
{
	/** @return the identifier as a string: category:counter:instance */
	String GetID();

	String GetCategoryName();

	String GetCounterName();

	String GetInstanceName();

	/** @return true if every part equals the other's part or either of them is a wildcard */
	boolean IsWildcardMatch(IOKCounterCollectionIdentifier ccid);

	/** @return true if every part equals the other's part */
	boolean IsExactMatch(IOKCounterCollectionIdentifier ccid);
}
