/*
 * Publishes the kernel's performance counters as JMX open MBeans. init reads configuration through
 * Startup, creates a JMXService when JMX is enabled, and registers one MBean that lists all
 * categories. On each category-instance notification, the first instance of a category builds a
 * category MBean plus attribute metadata derived from its counters. Each instance then gets a
 * counter MBean that is registered and added to its category. The category cache and the list
 * MBean are static, so every adaptor instance shares them, and init must run before any
 * notification because notifications rely on the logger and list MBean it sets up.
 */
package com.lansadex.openkernel.impl.counters.adaptor.jmx;

import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.counters.IOKCategoryInfoPatron;
import com.lansadex.openkernel.counters.IOKCategoryInstancePatron;
import com.lansadex.openkernel.counters.IOKCounterInfoPatron;
import com.lansadex.openkernel.impl.counters.OCSystem;
import com.lansadex.openkernel.impl.counters.adaptor.IOKCounterAdaptor;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenMBeanAttributeInfoSupport;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

public class JMXAdaptor implements IOKCounterAdaptor
{
	static AllCategoriesOpenMBeanInfo mCategoriesMbean = null;
	/**
	 * Maps category name to its CategoryInfo; the presence of a key alone marks a category as
	 * already set up, so later instances skip straight to the else branch.
	 */
	static Hashtable catCollection = new Hashtable();
	private static boolean mInited = false;

	/**
	 * Set only in Startup once a JMXService is constructed; every notification returns immediately
	 * while it is false.
	 */
	private boolean m_JMXEnabled = false;
	private JMXService m_JMXService; // Used to register MBeans
	private String m_JNDIName; // Naming for the JMX connectors
	private String m_OKInstanceID; // Instance ID of the current OpenKernel installation (optional)
	private String m_JMXDomainName;
	IOKLogger m_logger;

	private OCSystem m_OCsystem;

	public String GetName()
	{
		return "JMXAdaptor";
	}

	public boolean IsRunning()
	{
		return m_JMXEnabled;
	}

	public boolean IsCrippled()
	{
		return false; // never will be crippled
	}

	/**
	 * Startup must run first because it assigns the logger and m_JMXService used below. The list
	 * MBean is assigned before registration, so it exists for addCategory even if RegisterMBean
	 * throws.
	 */
	public void init(OCSystem system)
	{
		m_OCsystem = system;
		Startup();
		if (!m_JMXEnabled)
			return;

		try
		{
			mCategoriesMbean = new AllCategoriesOpenMBeanInfo();
			m_JMXService.RegisterMBean("lansadex.{0}:type = categories", mCategoriesMbean);
		}
		catch (Exception e)
		{
			m_logger.Error("Unable to create Categorylist MBean. " + e.getMessage());
		}
	}

	public void Shutdown()
	{

	}

	/**
	 * Each failure is logged and ends the call early, leaving the later steps undone. The name
	 * returned by RegisterMBean replaces the generated one, so the categories and category MBeans
	 * record the registered name.
	 */
	public synchronized void NotificationCategoryInstanceAdded(IOKCategoryInstancePatron categoryInstancePatron, boolean isNewCategory)
	{
		if (!m_JMXEnabled)
			return;

		CategoryInfo catInfo = null;
		CategoryOpenMBeanInfo categoryMBean = null;
		String catName = categoryInstancePatron.GetCategoryPatron().GetCategoryName();
		String instanceName = categoryInstancePatron.GetCategoryInstanceName();

		m_logger.Debug("NotificationCategoryInstanceAdded: '" + catName + "' with JMXAdaptor name " + instanceName, this.getClass());

		if (!catCollection.containsKey(catName))
		{
			catInfo = new CategoryInfo();
			String catDescription = categoryInstancePatron.GetCategoryPatron().GetCategoryDescription();

			m_logger.Debug("Creating new category mBean " + catName, this.getClass());
			try
			{
				// A failure here returns before the category is cached, so the next instance of
				// this category retries creation.
				catInfo.mCatMBean = new CategoryOpenMBeanInfo(categoryInstancePatron);
			}
			catch (OpenDataException e)
			{
				m_logger.Error("Error creating new category mBean " + e.getMessage());
				return;
			}
			// Attribute metadata is computed once per category and reused by every instance MBean
			// of that category.
			catInfo.mChildMBeanAttributeInfo = MakeMBeanAttributeInfo(categoryInstancePatron.GetCategoryPatron());

			// The category is cached before its MBean is registered, so if registration or
			// addCategory fails, later instances of this category still take the cached path.
			catCollection.put(catName, catInfo);
			String mCatBeanName = MakeCatMbeanName(catName);
			try
			{
				// m_JMXService can be null while JMX is enabled (see Startup); the generated name
				// is then kept unregistered.
				if (m_JMXService != null)
				{
					mCatBeanName = m_JMXService.RegisterMBean(mCatBeanName, catInfo.mCatMBean);
					m_logger.Debug("Registered new category mBean " + mCatBeanName);
				}
			}
			catch (Exception e)
			{
				m_logger.Error("Error registering new category mBean " + e.getMessage());
				return;
			}
			try
			{
				mCategoriesMbean.addCategory(catName, catDescription, mCatBeanName);
			}
			catch (OpenDataException e)
			{
				m_logger.Error("Error adding new category mBean with categories mbean " + e.getMessage(), this.getClass());
				return;
			}
		}
		else
		{
			catInfo = (CategoryInfo)catCollection.get(catName);
		}

		CounterInstanceMBean counterMBean = null;
		try
		{
			counterMBean = new CounterInstanceMBean(categoryInstancePatron, catInfo.mChildMBeanAttributeInfo);
		}
		catch (OpenDataException e)
		{
			m_logger.Error("Error creating counter instance mBean " + e.getMessage());
			return;
		}
		String mBeanName = MakeInstanceMbeanName(catName, instanceName);

		try
		{
			if (m_JMXService != null)
			{
				mBeanName = m_JMXService.RegisterMBean(mBeanName, counterMBean);
				m_logger.Debug("Registered new instance mBean " + mBeanName, this.getClass());
			}
		}
		catch (Exception e)
		{
			m_logger.Error("Error registering new instance mBean " + e.getMessage());
			return;
		}

		String instanceDescription = categoryInstancePatron.GetCategoryInstanceDescription();
		try
		{
			catInfo.mCatMBean.addInstance(instanceName, instanceDescription, mBeanName);
			m_logger.Debug("Added new instance mBean " + mBeanName + " to category " + catName, this.getClass());
		}
		catch (OpenDataException e)
		{
			m_logger.Error("Error adding counter instance mBean to category mbean" + e.getMessage());
		}
	}

	public void NotificationCategoryInstanceRemoved(IOKCategoryInstancePatron categoryInstancePatron, boolean isLastInstance)
	{
		if (!m_JMXEnabled)
			return;
	}

	private class CategoryInfo
	{
		CategoryOpenMBeanInfo mCatMBean;
		OpenMBeanAttributeInfoSupport[] mChildMBeanAttributeInfo;
	}

	/**
	 * Builds CATEGORY_MBEAN_NAME, a comma, INSTANCE_PREFIX, then the category name, passed through
	 * ReplaceIllegalObjectNameChars only when a service exists.
	 */
	String MakeCatMbeanName(String categoryName)
	{
		StringBuffer beanName = new StringBuffer(JMXDefs.CATEGORY_MBEAN_NAME);
		beanName.append(",");
		beanName.append(JMXDefs.INSTANCE_PREFIX);
		if (m_JMXService != null)
			beanName.append(m_JMXService.ReplaceIllegalObjectNameChars(categoryName));
		else
			beanName.append(categoryName);
		return beanName.toString();
	}

	/**
	 * Appends the category name directly to COUNTER_INSTANCE_MBEAN_NAME, then ", " and
	 * INSTANCE_PREFIX plus the instance name, sanitizing both names as MakeCatMbeanName does.
	 */
	String MakeInstanceMbeanName(String categoryName, String instanceName)
	{
		StringBuffer beanName = new StringBuffer(JMXDefs.COUNTER_INSTANCE_MBEAN_NAME);
		if (m_JMXService != null)
			beanName.append(m_JMXService.ReplaceIllegalObjectNameChars(categoryName));
		else
			beanName.append(categoryName);
		beanName.append(", ");
		beanName.append(JMXDefs.INSTANCE_PREFIX);
		if (m_JMXService != null)
			beanName.append(m_JMXService.ReplaceIllegalObjectNameChars(instanceName));
		else
			beanName.append(instanceName);

		return beanName.toString();
	}

	/**
	 * Produces one attribute per counter, in the order GetCounterPatrons returns them; the array
	 * given to toArray has the exact size, so it is filled and returned as is.
	 */
	static private OpenMBeanAttributeInfoSupport[] MakeMBeanAttributeInfo(IOKCategoryInfoPatron counterPatron)
	{
		ArrayList attributeInfo = new ArrayList();
		IOKCounterInfoPatron[] counterInfo = counterPatron.GetCounterPatrons();

		for (int i = 0; i < counterInfo.length; i++)
		{
			OpenMBeanAttributeInfoSupport mBeanAttribute = CounterInfoToMBeanAttribute(counterInfo[i]);
			attributeInfo.add(mBeanAttribute);
		}

		OpenMBeanAttributeInfoSupport result[] = (OpenMBeanAttributeInfoSupport[])attributeInfo.toArray(new OpenMBeanAttributeInfoSupport[counterInfo.length]);
		return result;
	}

	/**
	 * Any other return type, e.g. 3, maps to SimpleType.VOID. Each attribute is readable, not
	 * writable and not an is-getter, so counters are exposed read-only.
	 */
	static private OpenMBeanAttributeInfoSupport CounterInfoToMBeanAttribute(IOKCounterInfoPatron counterPatron)
	{
		String name = counterPatron.GetCounterName();
		String description = counterPatron.GetCounterDescription();
		int type = counterPatron.GetCounterReturnType();
		OpenType openType;

		// 1 = integer counter, 2 = floating point counter
		switch (type)
		{
			case 1:
				openType = SimpleType.LONG;
				break;

			case 2:
				openType = SimpleType.FLOAT;
				break;

			default:
				openType = SimpleType.VOID;
				break;
		}

		OpenMBeanAttributeInfoSupport result = new OpenMBeanAttributeInfoSupport(
			name, description, openType, true, false, false);

		return result;
	}

	/**
	 * A null config leaves JMX disabled. When enabled, remoting is fixed off with
	 * DEFAULT_RMI_PORT, and "OpenCounters" is the default domain passed to getSettingValue.
	 */
	private void Startup()
	{
		boolean enabled = false; // disabled by default

		IOKLogService loggerService = m_OCsystem.GetLoggerService();
		m_logger = loggerService.GetLogger(loggerService.GetComponent("OpenKernel.Counters"), this.getClass());

		IOKComponent conf = m_OCsystem.GetConfig();
		try
		{
			if (conf != null)
			{
				enabled = conf.getSettingValue("opencounters:JMX-enabled", false);
			}
			if (enabled)
			{
				m_JMXDomainName = conf.getSettingValue("opencounters:application-name", "OpenCounters");
				boolean bRemoteConfigured = false;
				int port = JMXDefs.DEFAULT_RMI_PORT;

				m_JMXService = new JMXService(this, m_JMXDomainName, bRemoteConfigured, port);
				// m_JMXEnabled is set before Init runs, so an exception from Init leaves the flag
				// true while the catch below nulls the service.
				if (m_JMXService != null)
					m_JMXEnabled = true;
				m_logger.Debug("Initializing the JMX service.");
				m_JMXService.Init();
				m_logger.Debug("Finished initializing the JMX service.");
			}
			else
			{
				m_logger.Debug("Skipping the initialization of the JMX service since it is deactivated.");
			}
		}
		catch (Exception ex)
		{
			m_JMXService = null;

			m_logger.Error("Failed to initialize JMX Service." + ex.getMessage());
		}
	}

	IOKLogger GetLogger()
	{
		return m_logger;
	}
}
