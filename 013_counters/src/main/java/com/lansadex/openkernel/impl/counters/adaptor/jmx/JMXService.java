/*
 * Wraps a process-wide JMX server context so that counter MBeans can be registered under names
 * built from the application name and an optional installation instance ID. The constructor fixes
 * the domain and format parameters, Init then sets up the shared context (remote or local) once
 * and reads the instance ID from a system property, and only after a successful Init can
 * RegisterMBean put beans on that context's MBeanServer. Name templates carry a {0} slot that is
 * filled with the application name.
 */
package com.lansadex.openkernel.impl.counters.adaptor.jmx;

import com.lansadex.openfoundation.util.XPFormat;
import com.lansadex.openkernel.log.IOKLogger;

import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

public class JMXService
{
	private String m_JMXDomainName;
	private boolean m_IsRunning = false;
	private int m_RegistryPort = -1;
	private boolean m_IsRemoteConfigured;
	private JMXServerContext m_ServerContext = null;
	private String m_AppName; // Application name, used in the JMX domain.
	private String m_JNDIName; // Naming for the JMX connectors. Read from a system property.
	private String m_OKInstanceID; // Instance ID of the current OpenKernel installation (optional)
	private Object[] m_FormatParams;
	private IOKLogger m_logger;

	public JMXService(JMXAdaptor parent, String appName, boolean bRemoteConfigured, int registryPort)
	{
		m_IsRemoteConfigured = bRemoteConfigured;
		m_RegistryPort = registryPort;
		m_AppName = appName;
		m_logger = parent.GetLogger();

		// For an app name "portal" this gives "lansadex.portal:".
		m_JMXDomainName = JMXDefs.JMX_DOMAIN_ROOT + "." + m_AppName + ":";
		m_FormatParams = new Object[]{m_AppName};
	}

	public String GetJMXDomainName()
	{
		return m_JMXDomainName;
	}

	/**
	 * Unlike RegisterMBean, only formats and appends the instance suffix, without registering
	 * anything.
	 */
	public String GetFullMBeanName(String templateMBeanName)
	{
		Object[] args = new Object[]{m_AppName};
		String mbeanName = XPFormat.Format(templateMBeanName, args);

		if (m_OKInstanceID != null)
		{
			mbeanName = mbeanName.concat(",okinstance=").concat(m_OKInstanceID);
		}

		return mbeanName;
	}

	/**
	 * Any failure is logged rather than thrown, leaving IsRunning false, so callers must check
	 * IsRunning before relying on registration.
	 */
	public synchronized void Init()
	{
		if (m_IsRunning)
			return;

		try
		{
			m_ServerContext = JMXServerContext.GetInstance();
			// Setup happens only when the shared context is still uninitialized; the instance ID
			// is read only on that path too.
			if (!m_ServerContext.IsInitialized())
			{
				// Configure based on system props
				Properties props = System.getProperties();

				if (m_IsRemoteConfigured)
				{
					m_JNDIName = (String)props.get(JMXDefs.JMX_JNDI_NAME_PROP);
					m_ServerContext.InitRemoting(m_JMXDomainName, m_RegistryPort, m_JNDIName);
				}

				else
				{
					m_ServerContext.InitNonRemoting(m_JMXDomainName);
				}

				m_OKInstanceID = (String)props.get(JMXDefs.JMX_INSTANCE_PROP);
				if (m_OKInstanceID != null)
				{
					// Lower-cased so that the same ID always yields the same ObjectName key value.
					m_OKInstanceID = m_OKInstanceID.toLowerCase();
					if (IncludesReservedJMXChars(m_OKInstanceID))
						throw new Exception(m_OKInstanceID + " includes reserved JMX ObjectName characters.");
				}

				if (m_ServerContext.GetMBeanServer() == null)
					throw new Exception("Unable to get JMX server from server context.");
			}
		}
		catch (Exception ex)
		{
			m_logger.Error("Exception occurred during initialization of the JMX service." + ex.getMessage());

			m_IsRunning = false;
			return;
		}

		m_IsRunning = true;
	}

	public boolean IsRunning()
	{
		return m_IsRunning;
	}

	public boolean IsRemoteConfigured()
	{
		return m_IsRemoteConfigured;
	}

	public String GetInstanceID()
	{
		return m_OKInstanceID;
	}

	/**
	 * Returns the final formatted name actually registered, which callers need because it can
	 * differ from the template passed in.
	 */
	protected String RegisterMBean(String beanName, Object mBean) throws Exception
	{
		if (!m_IsRunning)
		{
			m_logger.Warn("Unable to register MBean." + "  The JMX service is not running.");
			throw new Exception("Unable to register MBean. " + " The JMX service is not running.");
		}

		// The suffix is appended before formatting, so for "lansadex.{0}:type = category", app
		// "portal" and instance "node1" the result is "lansadex.portal:type =
		// category,okinstance=node1".
		if (m_OKInstanceID != null)
		{
			beanName = beanName + ",okinstance=" + m_OKInstanceID;
		}

		m_logger.Info("Registering MBean: '" + mBean.getClass().getName() + "" + "' with JMX name '{2}'" + beanName, this.getClass());

		ObjectInstance objInstance = null;
		ObjectName objName;

		try
		{
			beanName = XPFormat.Format(beanName, m_FormatParams);
			objName = new ObjectName(beanName);
			objInstance = m_ServerContext.GetMBeanServer().registerMBean(mBean, objName);
		}
		catch (NotCompliantMBeanException e)
		{
			m_logger.Error("MBean of type " + mBean.getClass().getName() + " is not compliant. Object name is: " + beanName);

			throw new Exception("MBean is not compliant: " + mBean.getClass().getName(), e);
		}
		return beanName;
	}

	/**
	 * Maps each of = : , ? * to '-', so "a=b:c" becomes "a-b-c".
	 */
	protected String ReplaceIllegalObjectNameChars(String instanceID)
	{
		String tmpStr = instanceID.toString().replace('=', '-');

		tmpStr = tmpStr.replace(':', '-');
		tmpStr = tmpStr.replace(',', '-');
		tmpStr = tmpStr.replace('?', '-');
		tmpStr = tmpStr.replace('*', '-');

		return tmpStr;
	}

	private boolean IncludesReservedJMXChars(String sName)
	{
		char[] tmpChar = sName.toCharArray();

		for (int i = 0; i < tmpChar.length; i++)
		{
			if ((tmpChar[i] == ':') || (tmpChar[i] == ',') || (tmpChar[i] == '?') || (tmpChar[i] == ':') || (tmpChar[i] == '='))
				return true;
		}
		return false;
	}

	/**
	 * Needs Init to have run first, since the server context is set only there.
	 */
	public MBeanServer GetMBeanServer()
	{
		return m_ServerContext.GetMBeanServer();
	}

	int GetRMIRegistryPort()
	{
		return m_RegistryPort;
	}
}
