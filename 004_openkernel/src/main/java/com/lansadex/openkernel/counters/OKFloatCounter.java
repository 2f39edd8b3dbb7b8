package com.lansadex.openkernel.counters;

public class OKFloatCounter extends OKIntegerCounter implements IOKFloatCounter,
		IOKFloatCounterView {
	public OKFloatCounter(IOKCounterCategoryInstance catInst, String name) {
		super(catInst, name);
	}

	/** Set counter value (not synchronized) */
	public void setFloatValue(float val) {
		floatValue = val;
		count++;
	}

	public void addToVal(float val) {
		floatValue += val;
		count++;
	}

	/**
	 * @return Float counter value. This is not a synchronizing method (that is
	 *         read calls compete with write calls).
	 */
	public float getFloatValue() {
		return floatValue;
	}

	public synchronized void reset() {
		floatValue = 0;
		count = 0;
	}

	public void incr() {
		floatValue++;
		count++;
	}

	/** Counter value */
	private volatile float floatValue;
}
