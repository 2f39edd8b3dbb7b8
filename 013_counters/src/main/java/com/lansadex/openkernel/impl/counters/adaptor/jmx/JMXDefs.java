package com.lansadex.openkernel.impl.counters.adaptor.jmx;

public class JMXDefs
{
	// Root name for all PT JMX names
	public static final String JMX_DOMAIN_ROOT	= "lansadex";

	// Default RMI port
	public static final int DEFAULT_RMI_PORT  = 10999;

	// Default namespace for all dynamic counter mbeans
	public static final String JMX_TYPE_ID		= "type = ";
	public static final String REMOTE_CONNECTOR_MBEAN_NAME = "Connector:type = rmi";

	// Constants used for creating the mbean names
	public static final String CATEGORY_PREFIX = "category = ";
	public static final String INSTANCE_PREFIX = "instance = ";

// Counter mBean Types
	public static final String OPEN_APPINFO_MBEAN_TYPE = "appinfo";
	public static final String OPEN_CATEGORIES_MBEAN_TYPE = "categories";
	public static final String OPEN_CATEGORY_MBEAN_TYPE = "category";
	public static final String OPEN_INSTANCE_MBEAN_TYPE = "instance";

	public final static String APPINFO_MBEAN_NAME = "lansadex.{0}:type = appinfo";
	public final static String CATEGORIES_MBEAN_NAME = "lansadex.{0}:type = categories";
	public final static String CATEGORY_MBEAN_NAME = "lansadex.{0}:type = category";
	public final static String COUNTER_INSTANCE_MBEAN_NAME = "lansadex.{0}:type = ";

// System Properties
	public final static String JMX_JNDI_NAME_PROP = "lansadex.jndi.jmx"; // Naming for remote connectors
	public final static String JMX_INSTANCE_PROP = "lansadex.jmx.InstanceId"; // Can be set on the command line with -Dplumtree.jmx.InstanceId

	// Parameters for various JMX MBeans
	public static final String PARAM_MBEANNAME		= "mbeanName";
	public static final String PARAM_DESCRIPTION	= "description";
	public static final String PARAM_NAME			= "name";

}
