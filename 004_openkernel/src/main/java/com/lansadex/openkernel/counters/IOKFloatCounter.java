package com.lansadex.openkernel.counters;

public interface IOKFloatCounter {
	/** Set float value */
	public void setFloatValue(float val);

	/** Incremenet counter value by 1 */
	public void incr();

	/** Add specified amount to current counter value */
	public void addToVal(float val);

	/** Reset counter value */
	public void reset();
}
