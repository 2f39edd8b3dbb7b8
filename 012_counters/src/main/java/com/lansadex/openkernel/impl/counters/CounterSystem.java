/*
 * Keeps the list of counter adaptors, the counter and category repository, the logger and the
 * service and location names shared by all counter registrations. Either init overload fills in
 * the names, the JMX flag and the logger, then doInit builds the repository, registers the native
 * adaptors and initializes each one. An init overload must run before any registerCounter call,
 * because the repository and logger only exist after it. Each registerCounter overload funnels
 * into the integer path. That path names the counter, catalogs its category and tells every
 * adaptor about the category and then the counter, before attaching the counter to its category
 * instance.
 */
package com.lansadex.openkernel.impl.counters;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.counters.CounterUtils;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.counters.IOKElapsedTimeCounter;
import com.lansadex.openkernel.counters.IOKFloatCounter;
import com.lansadex.openkernel.counters.IOKIntegerCounter;
import com.lansadex.openkernel.counters.IOKRateCounter;
import com.lansadex.openkernel.counters.OKCounterCategoryInstance;
import com.lansadex.openkernel.counters.OKIntegerCounter;
import com.lansadex.openkernel.exceptions.OKCountersException;
import com.lansadex.openkernel.exceptions.OKNotImplementedException;
import com.lansadex.openkernel.impl.counters.adaptor.IOKCounterAdaptor;
import com.lansadex.openkernel.impl.counters.adaptor.RegisterNativeAdaptors;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

/**
 * The main OpenCounter service. On init(), this creates a repository of counter and category information and registers
 * and initializes the native counter adaptors. It is used to register counters, objects and counter adaptors, and it holds
 * the log service and the logger it uses.
 */
public class CounterSystem implements IOKCounterSystem
{
    
    /**
     * Holds adaptors in registration order. registerAdapter skips duplicates under m_lock_adaptor,
     * but the notify methods walk this list without taking that lock.
     */
    private IXPList m_adaptors = new XPArrayList();

	private IOKLogService m_loggerService;	

	/**
	 * Always true after the ala carte init; read from configuration in the other overload,
	 * defaulting to true. JMXAdaptor reads it through isJMXEnabled when deciding whether to fetch
	 * the MBean server.
	 */
	private boolean bJMXEnabled;
	private OCSystemRepository m_repo;

	private IOKLogger m_logger;

	/**
	 * These flags record which init overload ran. Nothing resets them, so calling both overloads
	 * leaves both true.
	 */
	private boolean bOpenConfigConfig = false;
	private boolean bAlaCarteConfig = false;
	
	private String m_service;
	private String m_location;

	private Object m_lock_adaptor = new Object(); 	

	/**
	 * The logger is set up before the name check so the failure can be logged. Location "" with
	 * service "svc" passes. Both names equal to "" throws OKCountersException before any
	 * repository or adaptor exists.
	 */
	public void init(IOKLogService loggerService, String locationName, String serviceName) {
		bAlaCarteConfig = true;
		setupLogger(loggerService);
		m_location = locationName;
		m_service = serviceName;

		if ( "".equals(m_service) && "".equals(m_location) ) {
			m_logger.Error("In OpenCounter ala carte configuration, either LocationName or ServiceName required");
			throw new OKCountersException("At least one of 'LocationName' or 'ServiceName' required");
		}
		bJMXEnabled = true;
		doInit(); 
		
	}
	
	/**
	 * The names default to "" and get no emptiness check here. When both are empty,
	 * JMXAdaptor.init substitutes an alternate service name later.
	 */
	public void init(IOKComponent configComponent, String currConfigContextName, IOKLogService openLogService) throws Exception {
		bOpenConfigConfig = true;
		m_location = configComponent.getSettingValue( "opencounters:location", "");
		m_service = configComponent.getSettingValue( "opencounters:service-name", "");
		bJMXEnabled = configComponent.getSettingValue( "opencounters:jmx-enabled", true);
		setupLogger(openLogService);
		doInit();
	}
	
	private void setupLogger(IOKLogService openLogService) {
		m_loggerService = openLogService;
		m_logger = m_loggerService.GetLogger( m_loggerService.GetComponent( "OpenKernel.Counters"), this.getClass() );
	}
	
	/**
	 * The names and logger service must already be set, because each adaptor's init reads them
	 * back from this object through getServiceName, getLocation and getLoggerService.
	 */
	private void doInit() {
		m_repo = new OCSystemRepository(this);
		RegisterNativeAdaptors.addAllAdaptors( this);
		initAdapters();
	}
	
	/**
	 * Entries that are null or are not adaptors are skipped. An exception from one adaptor is
	 * logged and the loop goes on, so the remaining adaptors still get initialized.
	 */
	private void initAdapters() {
        for (int i=0; i< m_adaptors.GetSize(); i++) {
        	try {
        		Object obj = m_adaptors.GetElement(i);
	        	if ( obj != null && obj instanceof IOKCounterAdaptor ) {
	        		((IOKCounterAdaptor )obj).init(this);
	        	}
        	}
        	catch( Exception e) {
        		m_logger.Error(e, "init() - could not initialize open counter adapter");
        	}
        }
	}

	/**
	 * Any counter type that does not extend OKIntegerCounter fails the cast. The object name is
	 * set first because JMXAdaptor builds its ObjectName from it. The category is cataloged and
	 * announced before the counter. If an adaptor throws, the counter is neither added to its
	 * category instance nor marked registered.
	 */
	public void registerCounter(IOKIntegerCounter counter) {

		OKIntegerCounter ctr = (OKIntegerCounter)counter;
		if ( ctr.getCategoryInstance() == null ) throw new OKCountersException("Registration requires counter category instance");

		ctr.setObjectName(CounterUtils.makeCounterObjectName(this, ctr));
		registerCategory(ctr);
		notifyAdaptorsCounterAdded(ctr); // new counter ready to ask for attrs.				

		OKCounterCategoryInstance inst = (OKCounterCategoryInstance)ctr.getCategoryInstance();
		inst.addCounter(ctr);
		ctr.setIsRegistered();
	}

	public void registerAdapter(IOKCounterAdaptor adaptor){
		synchronized(m_lock_adaptor) {
			if (!m_adaptors.Contains(adaptor)) m_adaptors.Add(adaptor);
		}
	}
	
	private void registerCategory(OKIntegerCounter ctr){
		m_repo.catalogCounterAndCategoryInfo(ctr);
		notifyAdaptorsCategoryAdded(ctr);
	}

	/**
	 * This method synchronizes on the CounterSystem instance; the counter and object notifications
	 * do not.
	 */
	private synchronized void notifyAdaptorsCategoryAdded(OKIntegerCounter ctr) {
		// pass on category to respective implementations of OpenCounterAdapters
        IXPEnumerator adaptorEnum = m_adaptors.GetEnumerator();
        IOKCounterAdaptor currAdaptor;
        while (adaptorEnum.MoveNext()) {
        	currAdaptor = (IOKCounterAdaptor)adaptorEnum.GetCurrent();
        	currAdaptor.notificationCategoryAdded(ctr);
        }
	}

	private void notifyAdaptorsCounterAdded(OKIntegerCounter counter) {
		// pass on counter to respective implementations of OpenCounterAdapters
        IXPEnumerator adaptorEnum = m_adaptors.GetEnumerator();
        IOKCounterAdaptor currAdaptor;
        while (adaptorEnum.MoveNext()) {
        	currAdaptor = (IOKCounterAdaptor)adaptorEnum.GetCurrent();
        	currAdaptor.notificationCounterAdded(counter);
        }
	}

	private void notifyJMXAdaptorsObjectAdded(Object implementation, Class mbeanInterface, String[] props) {
        IXPEnumerator adaptorEnum = m_adaptors.GetEnumerator();
        IOKCounterAdaptor currAdaptor;
        while (adaptorEnum.MoveNext()) {
        	currAdaptor = (IOKCounterAdaptor)adaptorEnum.GetCurrent();
        	currAdaptor.notificationObjectAdded( implementation, mbeanInterface, props);
        }
	}

	/**
	 * The float, rate and elapsed-time overloads cast to OKIntegerCounter and share the integer
	 * registration path.
	 */
	public void registerCounter(IOKFloatCounter counter) {
		registerCounter((OKIntegerCounter)counter);
	}

	public void registerCounter(IOKRateCounter counter) {
		registerCounter((OKIntegerCounter)counter);       
	}

	public void registerCounter(IOKElapsedTimeCounter counter) {
		registerCounter((OKIntegerCounter)counter);
	}

	/**
	 * Throws on .NET; otherwise each adaptor registers the object itself under a name it derives.
	 */
	public void registerObject(Object implementation, Class mbeanInterface, String[] props) {
		if ( XPSystem.IsRunningInDotNet() ) throw new OKNotImplementedException("registerObject() not supported in .Net"); 

		// pass on object to respective implementations of OpenCounterAdapters
		notifyJMXAdaptorsObjectAdded( implementation, mbeanInterface, props);
    }

	public IOKLogService getLoggerService() { return m_loggerService; }

	public IOKLogger getLogger( ) { return m_logger; }

	/**
	 * JMXAdaptor.init calls this to store its fallback service name when both names are empty.
	 */
	public void setServiceName( String serviceName) { m_service = serviceName; }
	public String getServiceName( ) { return m_service; }

	public void setLocation( String location) { m_location = location; }
	public String getLocation( ) { return m_location; }

	public boolean getIsOpenConfigConfig() { 
		return bOpenConfigConfig; 
	}

	public boolean getIsAlaCarteConfig() { 
		return bAlaCarteConfig; 
	}

	public boolean isJMXEnabled() { 
		return bJMXEnabled; 
	}

}
