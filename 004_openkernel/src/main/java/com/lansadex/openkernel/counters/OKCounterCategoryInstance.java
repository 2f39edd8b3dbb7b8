package com.lansadex.openkernel.counters;

import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openkernel.exceptions.OKCountersException;

public class OKCounterCategoryInstance implements
		IOKCounterCategoryInstance {
	/**
	 * Constructor
	 * 
	 * @param category
	 *            Counter category
	 * @param instName
	 *            Name of category instance
	 * @param instDescription
	 *            Description of category instance
	 */
	public OKCounterCategoryInstance(IOKCounterCategory category,
			String instName, String instDescription) {
		this.category = category;
		instanceName = instName;
		instanceDescription = instDescription;

		CounterInfo[] counterInfo = category.getElementInfo();

		if (counterInfo == null) {
			throw new OKCountersException(
					"Null counnter element info for category: "
							+ category.getCategoryName());
		}

		for (int i = 0; i < counterInfo.length; i++) {
			CounterInfo elt = counterInfo[i];
			regInfo.PutElement(elt.getCounterName(), "FALSE");
		}
	}

	/** Get associated counter category */
	public IOKCounterCategory getCategory() {
		return category;
	}

	/** Get name of category instance  */
	public String getInstanceName() {
		return instanceName;
	}

	/** Get description of this category instance */
	public String getInstanceDescription() {
		return instanceDescription;
	}

	public String GetCategoryName() {
		return category.getCategoryName();
	}

	public String GetCategoryDescription() {
		return category.getCategoryDescription();
	}

	public String GetCategoryInstanceName() {
		return instanceName;
	}

	public String GetCategoryInstanceDescription() {
		return instanceDescription;
	}

	/** 
	 * Internal method to add a counter to the instance.
	 *  
	 * @param counter Counter being added  
	 */
	public synchronized void addCounter(OKIntegerCounter counter) {
		// Check if already registered
		Object preReg = regInfo.GetElement(counter.getName());

		if (preReg == null) {
			throw new OKCountersException("Counter name: " + counter.getName()
					+ " not preregistered");
		}

		if (!(((String) preReg).equals("FALSE"))) {
			throw new OKCountersException("Counter name: " + counter.getName()
					+ " already registered");
		}

		regInfo.PutElement(counter.getName(), "TRUE");
		counters.Add(counter);
	}

	/** 
	 * Return array of counters that belong to instance. 
	 * @return Array of type {@link IOKIntegerCounter} (base numeric counter type)
	 */
	public synchronized Object[] getCounters() {
		return counters.ToArray();
	}

	/** Parent counter category */
	private IOKCounterCategory category;

	/** Name of instance */
	private String instanceName;

	/** Description of instance */
	private String instanceDescription;

	/** Counters that belong to category */
	private IXPList counters = new XPArrayList();

	/** Hash of registered counters, to prevent duplicate additions */
	private XPHashtable regInfo = new XPHashtable();
}
