package com.lansadex.openkernel.counters;

public interface IOKIntegerCounter {
	/** Set counter value */
	public void setValue(long val);

	/** Incremenet counter value by 1 */
	public void incr();

	/** Add specified amount to current counter value */
	public void addToVal(long val);

	/** Reset counter value */
	public void reset();
}
