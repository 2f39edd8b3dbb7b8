/*
 * Builds object name strings of the form domain:type=...,key=value for counters, using a fixed
 * domain and a type path made from whichever of location, service and counter are present. The key
 * properties follow, then the instance and counter names.
 */
package com.lansadex.openkernel.counters;

public class CounterUtils {
	public static String makeCounterObjectName(IOKCounterSystem ocs,
			IOKIntegerCounterView counter) {
		String val = getCommonObjectNameComponents(ocs, counter);
		// Append counter name property
		val += ",Counter=" + counter.getName();
		return val;
	}

	public static String getAllCategoriesObjectName(
			IOKCounterSystem ocs,
			Object allCategoriesObject) {
		// Passing null leaves out both the Instance property and the Instance.Counter type
		// segment.
		String val = getCommonObjectNameComponents(ocs, null);
		// Append counter name property
		return val + ",Counter=" + getSimple(allCategoriesObject);
	}

	private static String getCommonObjectNameComponents(IOKCounterSystem ocs,
			IOKIntegerCounterView counter) {
		String val = getCommonONPrefix(ocs, counter);

		if (counter != null) {
			// If counter, append instance property
			val += ",Instance=" + ((OKIntegerCounter) counter).getCategoryInstance().getInstanceName();
		}
		return val;
	}

	public static String getCommonONPrefix(IOKCounterSystem ocs,
			IOKIntegerCounterView counter) {
		String val = "com.bea.alui:";
		val += "type=";
		// Append type value sub-path
		if (!"".equals(ocs.getLocation()))
			val += "Location.";
		if (!"".equals(ocs.getServiceName()))
			val += "Service";
		if (counter != null)
			val += ".Instance.Counter";
		if (!"".equals(ocs.getLocation()))
			val += ",Location=" + ocs.getLocation();
		if (!"".equals(ocs.getServiceName()))
			val += ",Service=" + ocs.getServiceName();
		return val;
	}

	public static String getSimple(Object obj) {
		// For a class with no package, lastIndexOf returns -1, so the whole name is kept.
		return obj.getClass().getName().substring(
				obj.getClass().getName().lastIndexOf('.') + 1);
	}
}
