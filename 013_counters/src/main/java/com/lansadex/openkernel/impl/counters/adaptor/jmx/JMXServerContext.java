/*
 * Keeps the process-wide JMX state in one eagerly created instance reached through GetInstance.
 * InitRemoting or InitNonRemoting runs a one-time, synchronized setup that takes the platform
 * MBean server. With remoting, a JNDI name and a positive port, it also starts an RMI connector
 * that is bound into an RMI registry already listening on that port. The setters change port,
 * domain and JNDI name only before initialization and are ignored afterwards. Connector failures
 * are swallowed, so a successful init still leaves a usable local MBean server.
 */
package com.lansadex.openkernel.impl.counters.adaptor.jmx;

import com.lansadex.openfoundation.util.XPException;

import java.lang.management.ManagementFactory;
import java.rmi.server.ExportException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JMXServerContext
{
	private static JMXServerContext TheServer = new JMXServerContext();
	MBeanServer m_Server = null;
	RMIConnectorServer m_Connector = null;
	JMXServiceURL m_Address = null;
	RMIRegistryContext m_NamingService = null;
	int m_RMIPort;
	String m_JNDIName = null;
	boolean m_IsInitialized = false;
	String m_JMXDomain = "";

	private JMXServerContext()
	{

	}

	static public JMXServerContext GetInstance()
	{
		return TheServer;
	}

	public void SetRMIRegistryPort(int port)
	{
		if (!m_IsInitialized)
			m_RMIPort = port;
	}

	public int GetRMIRegistryPort()
	{
		return m_RMIPort;
	}

	public void SetJMXDomain(String name)
	{
		if (!m_IsInitialized)
			m_JMXDomain = name;
	}

	public String GetJMXDomain()
	{
		return m_JMXDomain;
	}

	public void SetJNDIName(String name)
	{
		if (!m_IsInitialized)
			m_JNDIName = name;
	}

	public String GetJNDIName()
	{
		return m_JNDIName;
	}

	public boolean IsInitialized()
	{
		return m_IsInitialized;
	}

	public void InitRemoting(String jmxDomainName, int port, String jndiName) throws Exception
	{
		InitImpl(true, jmxDomainName, port, jndiName);
	}
	public void InitNonRemoting(String jmxDomainName) throws Exception
	{
		InitImpl(false, jmxDomainName, -1, null);
	}

	/**
	 * Returns at once if already initialized, so repeated calls keep the first domain, port and
	 * JNDI name. m_IsInitialized is set only after the MBean server is obtained, so a failure
	 * there rethrows and leaves the context uninitialized for a later attempt.
	 */
	private synchronized void InitImpl(boolean isRemoteConfigured, String jmxDomainName, int port, String jndiName) throws Exception
	{

		if (m_IsInitialized)
			return;
		try
		{
			m_Server = StartMBeanServer();
		}
		catch (Exception ex)
		{
			throw new Exception("Failed to create JMX MBean server", ex);
		}
		m_IsInitialized = true;
		m_JMXDomain = jmxDomainName;

		// Even when remoting is requested, a null jndiName or a port of 0 or less leaves only the
		// local server.
		if (isRemoteConfigured)
		{
			if (jndiName != null && port > 0)
			{
				m_JNDIName = jndiName;
				m_RMIPort = port;
				try
				{
					StartRemoteConnector(false);
				}
				catch (Exception ex)
				{
					// remoting is optional; failures are ignored
				}
			}
		}
	}

	/**
	 * InitImpl passes false, so this requires an RMI registry already listening on m_RMIPort and
	 * throws XPException otherwise.
	 */
	private void StartRemoteConnector(boolean bCreateNamingService)
	{

		if (bCreateNamingService)
		{
			try
			{
				ObjectName naming = new ObjectName("Naming:type=rmiregistry");
				m_NamingService.startExternal();
				m_Server.registerMBean(m_NamingService, naming);
			}
			catch (ExportException e)
			{
				throw new XPException("Failed to start RMI naming server.", e);
			}
			catch (Exception e)
			{
				throw new XPException("Failed to start RMI naming server.", e);
			}
		}
		else
		{
			// just check that the registry is up
			if (!RMIRegistryContext.doesRegistryExist(m_RMIPort))
				throw new XPException("No RMI registry is listening on port: " + m_RMIPort);
		}

		try
		{
			// Port 0 lets the connector export on any free port; clients reach it through the
			// /jndi/<name> path, looked up in the registry at m_RMIPort set in the environment
			// below.
			m_Address = new JMXServiceURL("rmi", "localhost", 0, "/jndi/" + m_JNDIName);

			Map environment = new HashMap();
			environment.put("java.naming.factory.initial", "com.sun.jndi.rmi.registry.RegistryContextFactory");
			environment.put("java.naming.provider.url","rmi://localhost:" + m_RMIPort);
			m_Connector = (RMIConnectorServer) JMXConnectorServerFactory.newJMXConnectorServer(
				m_Address, environment, null);
		}
		catch (Exception ex)
		{
			throw new XPException("Failed to create remote connector.", ex);
		}

		// Clears any existing binding under the JNDI name before the connector starts and binds
		// itself there.
		UnbindJNDIContext();

		try
		{
			// The connector is registered in the MBean server before start, so a registration
			// failure leaves it unstarted.
			ObjectName naming = new ObjectName(JMXDefs.REMOTE_CONNECTOR_MBEAN_NAME);
			m_Server.registerMBean(m_Connector, naming);
			m_Connector.start();
		}
		catch (Exception ex)
		{
			throw new XPException("Failed to start remote connector.", ex);
		}
	}

	private static MBeanServer StartMBeanServer()
	{
		MBeanServer server = null;
		try
		{
			server = ManagementFactory.getPlatformMBeanServer();
		}
		catch (Throwable ex)
		{
			throw new XPException("Failed to start mBean server.", ex);
		}
		return server;
	}

	/**
	 * Returns null when the delegate lookup or cast fails, because all exceptions are swallowed.
	 */
	private static String GetJMXVersion( MBeanServer server)
	{
		String implVersion = null;

		// read the implementation version from the MBean server delegate
		try
		{
			ObjectName delName = new ObjectName("JMImplementation:type=MBeanServerDelegate");

			implVersion = (String)server.getAttribute(delName, "ImplementationVersion");
		}
		catch (Exception ex)
		{
		}
		return implVersion;
	}

	public MBeanServer GetMBeanServer()
	{
		return m_Server;
	}

	/**
	 * NamingException is ignored, which covers the case where nothing is bound under the name or
	 * no registry answers.
	 */
	private void UnbindJNDIContext()
	{
		try
		{
			Hashtable environment = new Hashtable();

			environment.put("java.naming.factory.initial", "com.sun.jndi.rmi.registry.RegistryContextFactory");
			environment.put("java.naming.provider.url",	"rmi://localhost:" + m_RMIPort);
			InitialContext ctx = new InitialContext(environment);
			ctx.unbind(m_JNDIName);
		}
		catch (NamingException ex)
		{
		}
	}
}
