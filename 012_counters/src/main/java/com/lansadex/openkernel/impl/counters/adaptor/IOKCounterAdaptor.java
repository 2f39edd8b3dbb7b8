package com.lansadex.openkernel.impl.counters.adaptor;

import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.counters.IOKIntegerCounter;

/**
 * Defines the methods that need to be implemented by custom adaptors. Adaptors are "plug-ins" to send information to the OpenCounter service 
 * so that they can be recorded or displayed.
 */
public interface IOKCounterAdaptor {
	
	void init( IOKCounterSystem ocs);
	void shutdown();
	boolean isRunning();
	String getName();
	
	void notificationCategoryAdded(IOKIntegerCounter counter);
	void notificationCounterAdded(IOKIntegerCounter counter);

	void notificationObjectAdded(Object implementation, Class mbeanInterface, String[] props);
	
}
