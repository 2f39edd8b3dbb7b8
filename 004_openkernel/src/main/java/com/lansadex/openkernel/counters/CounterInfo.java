package com.lansadex.openkernel.counters;

import com.lansadex.openkernel.exceptions.OKCountersException;

/**
 * Description of counter 
 */
public class CounterInfo {
	/**
	 * Constructor 
	 * @param counterName counter name
	 * @param counterDesc counter description
	 * @param counterType type of counter (1 to 4)
	 */
	public CounterInfo(String counterName, String counterDesc, int counterType) {
		this.counterName = counterName;
		this.counterDesc = counterDesc;
		this.counterType = counterType;
		if ((counterName == null) || !(counterType == 1 || 
				 counterType == 3 || 
         counterType == 4 || 
         counterType == 2)) 
			throw new OKCountersException("Counter name or type invalid");
	}

	/**
	 * @return name of counter
	 */
	public String getCounterName() {
		return counterName;
	}

	/**
	 * @return description of counter
	 */
	public String getCounterDescription() {
		return counterDesc;
	}

	/**
	 * @return type of counter
	 */
	public int getCounterType() {
		return counterType;
	}

	public boolean equals(CounterInfo otherElt) {
		return otherElt.getCounterName().equals(counterName);
	}

	// Member variables

	/**
	 * Name of the counter
	 */
	private String counterName;
	/**
	 * Description of the counter
	 */
	private String counterDesc;
	/**
	 * Type of the counter
	 */
	private int counterType;
}
