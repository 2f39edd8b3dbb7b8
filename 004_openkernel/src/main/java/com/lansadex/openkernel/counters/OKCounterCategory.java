package com.lansadex.openkernel.counters;

import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openkernel.exceptions.OKCountersException;

public class OKCounterCategory implements IOKCounterCategory {
	/**
	 * Constructor
	 * @param name Name of this counter category
	 * @param description Description of this counter category
	 * @param eltInfo Element metadata.
	 * 	
	 */
	public OKCounterCategory(String name, String description,
			CounterInfo[] eltInfo) {
		categoryName = name;
		categoryDescription = description;
		elementInfo = eltInfo;
		if (eltInfo == null)
			throw new OKCountersException("CounterInfo array null");
		for (int i = 0; i < eltInfo.length; i++)
			counters.PutElement(eltInfo[i].getCounterName(), eltInfo[i]);
	}

	/**
	 * @return  name of category
	 */
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * @return  description of category
	 */
	public String getCategoryDescription() {
		return categoryDescription;
	}

	/**
	 * @return  counter info for all elements
	 */
	public CounterInfo[] getElementInfo() {
		return elementInfo;
	}

	/** 
	 * @return description of counter; throws {@link OKCountersException} if not found
	 */
	public String getCounterDescription(IOKIntegerCounter ctr) {
		String ctrName = ((OKIntegerCounter) ctr).getName(); 
	
		CounterInfo ctrInfo = (CounterInfo) counters.GetElement(ctrName);
		if (ctrInfo == null) {
			throw new OKCountersException("Counter with name: " + ctrName
					+ " not found in instance");
		}
		return ctrInfo.getCounterDescription();
	}

	public String getCounterDescription(IOKRateCounter ctr) {
		return getCounterDescription((IOKIntegerCounter) ctr);
	}

	public String getCounterDescription(IOKElapsedTimeCounter ctr) {
		return getCounterDescription((IOKIntegerCounter) ctr);
	}

	public String getCounterDescription(IOKFloatCounter ctr) {
		return getCounterDescription((IOKIntegerCounter) ctr);
	}

	/** Name of this counter category */
	private String categoryName;
	/** Description of this counter category */
	private String categoryDescription;

	/** Element metadata */
	private CounterInfo[] elementInfo = null;

	private XPHashtable counters = new XPHashtable();
}
