/*
 * Publishes counters and other objects to the platform MBean server. init binds the adaptor to a
 * counter system and fills in a fallback service name. It then rejects reserved JMX characters,
 * fetches the server when JMX is enabled and registers the all-categories MBean. Afterwards,
 * category notifications add each category name to that MBean once, and counter notifications wrap
 * the counter in a StandardMBean whose view interface is found by a naming convention. Object
 * notifications register arbitrary objects. Every notification returns at once when no server was
 * obtained.
 */
package com.lansadex.openkernel.impl.counters.adaptor.jmx;

import com.lansadex.openkernel.counters.CounterUtils;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.counters.IOKIntegerCounter;
import com.lansadex.openkernel.counters.OKIntegerCounter;
import com.lansadex.openkernel.exceptions.OKCountersException;
import com.lansadex.openkernel.impl.counters.CounterSystem;
import com.lansadex.openkernel.impl.counters.adaptor.IOKCounterAdaptor;
import com.lansadex.openkernel.impl.counters.jmx.mbeans.AllCategoriesOpenMBeanInfo;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.util.OpenCode;

import java.lang.management.ManagementFactory;
import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * A JMX implementation of the methods declraed @see IOKCounterAdaptor. This option exposes the OpenCounter(s) to a JMX resource manager.<p>
 * 
 */
public class JMXAdaptor implements IOKCounterAdaptor
{
	private IOKCounterSystem m_OCservice;
	private AllCategoriesOpenMBeanInfo mCategoriesMbean = null;
	/**
	 * This flag becomes true only when getMBeanServer returns. It gates all three notification
	 * methods.
	 */
	private boolean m_bIsMBeanServerRunning = false;
	private MBeanServer m_MBeanServer;
	private IOKLogger m_logger;

	/**
	 * Being static, this table is shared by every JMXAdaptor in the JVM. A category name added
	 * through one adaptor is therefore skipped by all others.
	 */
	private static Hashtable<String,String> catCollection = new Hashtable<String,String>();
	/**
	 * Package prefix used by buildInterfaceClass to locate a counter's view interface.
	 */
	private static String INTERFACE_PACKAGE =  "com.lansadex.openkernel.counters.";
	private static String JMX_LISTENER_PORT_PROPERTY = "com.sun.management.jmxremote.port";

	public void init( IOKCounterSystem ocs) {  
		OpenCode.Assert( ocs != null, "OpenCounter service null");
		m_OCservice = ocs;
        IOKLogService openLogService = m_OCservice.getLoggerService();
        m_logger = openLogService.GetLogger( openLogService.GetComponent( "OpenKernel.Counters"), this.getClass() );
	    
		String serviceName =  ocs.getServiceName(); 
		String location = ocs.getLocation(); 		

		// The fallback name is written back through a cast to CounterSystem, so later object names
		// use it. The cast fails for other IOKCounterSystem implementations.
		if ( "".equals(serviceName) && "".equals(location) ) {
			serviceName = getAlternateServiceName();
			String sTmp = "Neither opencounters:location or opencounters:service-name specified as opencounter service name, using: " + serviceName;
			((CounterSystem)ocs).setServiceName(serviceName);
			m_logger.Warn(sTmp);
		}
		
		// This check runs after any substitution. A name such as "a:b" throws, and "" passes.
		if ( includesReservedJMXChars(location) ) throw new OKCountersException("Location name: " + location + " includes reserved JMX characters");
		if ( includesReservedJMXChars(serviceName) ) throw new OKCountersException("Service name: " + serviceName + " includes reserved JMX characters");

		// startup must come first, since registerAllCatsMBean needs m_MBeanServer.
		startup();
		if (m_bIsMBeanServerRunning) registerAllCatsMBean(); 

	}

	private static String getAlternateServiceName () {
		// order is important Populate the OpenCOunterService name as follows. If ootb JVM property is not set,
		// or cannot be retrieved, then use user name process is running under, IFF that can be retrieved. 
		// Otherwise use a default.
		String serviceName = System.getProperty( "opencounter.service.name");
		// With no property set and user.name "Alice", the service name becomes "alice".
		if ( serviceName == null ) serviceName = getUserNameProcessIsRunningUnder();
		if ( serviceName == null ) serviceName = "Uninitialized";
		return serviceName;
	}

	/**
	 * Any exception while reading the property, such as a SecurityException, yields null, so the
	 * caller falls back to "Uninitialized".
	 */
	private static String getUserNameProcessIsRunningUnder() {
		String strUserName = null;
        try { 
            strUserName = System.getProperty( "user.name");
            if ( strUserName != null) strUserName = strUserName.toLowerCase();
        } catch(Exception e) { 
        	strUserName = null; 
        } 
        return strUserName;		
	}

	/**
	 * Failures are logged and not rethrown, so init still completes.
	 */
	private void registerAllCatsMBean(){
		try{
			mCategoriesMbean = new AllCategoriesOpenMBeanInfo();
			String sObjectName = CounterUtils.getAllCategoriesObjectName(m_OCservice, mCategoriesMbean);
			ObjectName allCatsObjectName = new ObjectName(sObjectName);
			m_logger.Debug("Registering all categories open mbean with name: {0}", sObjectName);
			m_MBeanServer.registerMBean( mCategoriesMbean, allCatsObjectName);
		} catch (Exception e) {
			m_logger.Error(e, "Unable to create AllCategoriesOpenMBean. ");
		}
	}

	/**
	 * A failure is logged and leaves m_bIsMBeanServerRunning false, which turns every later
	 * notification into a no-op.
	 */
	private void startup() {
		OpenCode.Assert( m_OCservice != null, "OpenCounter service null");
		try {
			// Get the platform MBeanServer only if JMX is enabled for the counter service.
			if ( m_OCservice.isJMXEnabled() ) {
				m_logger.Debug("Get the JMX MBean server.");
				m_MBeanServer = getMBeanServer();
				m_bIsMBeanServerRunning = true;
			} else {
				m_logger.Info("Skipping initialization of the JMX service since it is disabled.");			
			}

		} catch(Exception ex) {
			m_logger.Error(ex, "Failed to initialize JMX Service.");
		}
	}

	/**
	 * The exception is logged and then rethrown, so startup never sets the running flag.
	 */
	private MBeanServer getMBeanServer() throws Exception {
		MBeanServer mbs = null;
		try { 
			mbs = ManagementFactory.getPlatformMBeanServer();
		} catch( Exception ex) {
			m_logger.Error(ex, "Failed to obtain access to JMX Platform MBean Server.");
			throw ex;
		} 
		return mbs;
	}

	public String getName() { return "JMXAdaptor"; }

	public boolean isRunning() {
		return m_bIsMBeanServerRunning;
	}

	public void shutdown() { }
	
	IOKLogger getLogger() { return m_logger; }

	/**
	 * A category name is recorded only after the MBean accepts it. If that step fails, a later
	 * counter in the same category tries again, and the caller gets the wrapped exception.
	 */
	public synchronized void notificationCategoryAdded(IOKIntegerCounter counter)
	{
		if (!m_bIsMBeanServerRunning) return;

		if ( m_MBeanServer == null) throw new OKCountersException( "MBean server null");
		
		OKIntegerCounter ctr = (OKIntegerCounter)counter;
		
		String catName = ctr.getCategoryName();
		if (!catCollection.containsKey(catName)) {
			try
			{
				mCategoriesMbean.addCategory(catName, ctr.getCategoryDescription());
				catCollection.put(catName,catName);                  
			}
			catch (Exception e1) 
			{
				this.m_logger.Error("Error adding new category mBean to categories " + e1.getMessage(), this.getClass()); 
				throw new OKCountersException(e1);
			}  
		}
	}

	/**
	 * The ObjectName comes from the name CounterSystem.registerCounter set just before.
	 * StandardMBean rejects a counter that does not implement the view interface. An
	 * OKCountersException from buildInterfaceClass is rethrown unchanged; any other exception is
	 * wrapped.
	 */
	public synchronized void notificationCounterAdded(IOKIntegerCounter counter) {
		if (!m_bIsMBeanServerRunning) return;

		if ( null == m_MBeanServer) throw new OKCountersException( "MBeanServer null");

		ObjectName mbeanObjName = null;
		OKIntegerCounter ctr = (OKIntegerCounter)counter;
		try { 
			mbeanObjName = new ObjectName(ctr.getObjectName());

			// build interface for standard MBean based on counter class name
			Class view = buildInterfaceClass(ctr);

			StandardMBean mbean = new StandardMBean( counter, view);

			m_logger.Debug("Registering counter {0} as JMX MBean with ObjecName: {1}", ctr.getName(), ctr.getObjectName() );
			m_MBeanServer.registerMBean( mbean, mbeanObjName);

		} catch(Exception ex) {
			m_logger.Error(ex, "Unable to create Counter MBean with name: '{0}'", mbeanObjName);
			if ( ex instanceof OKCountersException ) throw (OKCountersException)ex;
			throw new OKCountersException(ex);
		}
	}	    

	public synchronized void notificationObjectAdded(Object implementation, Class mbeanInterface, String[] props) {
		if (!m_bIsMBeanServerRunning) return;

		if ( null == m_MBeanServer) throw new OKCountersException( "MBeanServer null");

		// get a suitable object name and register the MBean
		String sObjectName = "com.bea.alui:type=" + CounterUtils.getSimple(implementation);
		// Each props entry is appended after a comma. A type "Foo" with props {"name=x"} yields a
		// name ending in "type=Foo,name=x".
		for( int i=0; i< props.length; i++) {
			sObjectName += ("," + props[i]);
		}

		try { 
			StandardMBean mbean = new StandardMBean( implementation, mbeanInterface);
			ObjectName mbeanObjName = new ObjectName(sObjectName);
			m_logger.Debug("Registering non-counter mbean with ObjecName: {0}", sObjectName);
			m_MBeanServer.registerMBean( mbean, mbeanObjName);

		} catch(Exception ex) {
			m_logger.Error(ex, "Unable to create non-counter MBean with name: '{0}'", sObjectName);
			throw new OKCountersException(ex);
		}
	}	    

	/**
	 * For a counter class named Foo this loads "com.lansadex.openkernel.counters.IFooView". A
	 * missing interface is logged and becomes an OKCountersException.
	 */
	private Class buildInterfaceClass(OKIntegerCounter counter) {
		String intClassName = JMXAdaptor.INTERFACE_PACKAGE + "I" + counter.getClass().getSimpleName() + "View"; 
		Class cls = null;
		try {
			cls = Class.forName(intClassName);

		} catch (ClassNotFoundException ex) {
			m_logger.Error(ex, "OpenCounter buildInterfaceClass construction exception");
			throw new OKCountersException(ex);
		}
		return cls;
	}

	/**
	 * Returns at the first reserved character. "svc=1" gives true, and "" gives false.
	 */
	public static boolean includesReservedJMXChars(String sName) {

		// Checks for characters reserved in an ObjectName: colon, comma, question mark and equals sign
		char[] tmpChar;
		tmpChar = sName.toCharArray();
		for (int i = 0; i < tmpChar.length; i++)
		{
			if ( (tmpChar[i] == ':') ||
					(tmpChar[i] == ',') ||
					(tmpChar[i] == '?') ||
					(tmpChar[i] == ':') ||
					(tmpChar[i] == '=') )
				return true;
		}
		return false;
	} //includesReservedJMXChars   
}
