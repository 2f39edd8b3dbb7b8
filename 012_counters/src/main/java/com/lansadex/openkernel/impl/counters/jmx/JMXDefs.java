package com.lansadex.openkernel.impl.counters.jmx;

/**
 * dictionary for use with the jmx counters package
 */
public class JMXDefs {

	// MBean parameters
	public static final String PARAM_NAME = "name";
	public static final String PARAM_DESCRIPTION = "description";
	public static final String PARAM_MBEANNAME = "mbeanName";
}
