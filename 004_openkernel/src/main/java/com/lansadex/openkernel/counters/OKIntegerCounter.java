package com.lansadex.openkernel.counters;

import com.lansadex.openkernel.exceptions.OKCountersException;

/** 
 * Basic integer counter.  Provides counting only.  
 */
public class OKIntegerCounter implements IOKIntegerCounter, IOKIntegerCounterView {
	/**
	 * Constructor
	 */
	public OKIntegerCounter(IOKCounterCategoryInstance catInst, String name) {
		if (name == null)
			throw new OKCountersException("Counter name may not be null");

		if (catInst == null)
			throw new OKCountersException(
					"Counter category instance may not be null");

		this.catInst = catInst;
		this.name = name;
	}

	public IOKCounterCategoryInstance getCategoryInstance() {
		return catInst;
	}

	/**
	 * @return Name of counter
	 */
	public String getName() {
		return name;
	}

	protected void setName(String val) {
		name = val;
	}

	/** Get counter description */
	public String getDescription() {
		return catInst.getCategory().getCounterDescription(this);
	}

	/** Get category description */
	public String getCategoryDescription() {
		return catInst.getCategory().getCategoryDescription();
	}

	/** Get category name */
	public String getCategoryName() {
		return catInst.getCategory().getCategoryName();
	}

	/** Get counter as a long */
	public final long getValue() {
		return longValue;
	}

	/** Set counter value */
	public void setValue(long val) {
		longValue = val;
		count++;
	}

	/** Get counter count */
	public int getCount() {
		return count;
	}

	/**
	 * Set counter to registered status.
	 *  
	 */
	public void setIsRegistered() {
		bIsRegistered = true;
	}

	/** Is this counter registered? */
	public boolean getIsRegistered() {
		return bIsRegistered;
	}

	/** Get object name of counter */
	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objName) {
		objectName = objName;
	}

	/** Incrmement counter value by 1 */
	public void incr() {
		longValue++;
		count++;
	}

	/** Add specified amount to current counter value */
	public void addToVal(long val) {
		longValue += val;
		count++;
	}

	/** Reset counter value */
	public synchronized void reset() {
		longValue = 0;
		count = 0;
	}

	// Member variables

	/** Counter name */
	private String name;

	/** Counter category instance */
	private IOKCounterCategoryInstance catInst;

	/** Has the counter been registered? */
	private boolean bIsRegistered = false;

	/** Counter JMX object name */
	private String objectName;

	/** Number of updates made to the counter */
	protected volatile int count;

	/** Counter long value */
	private long longValue;
}
