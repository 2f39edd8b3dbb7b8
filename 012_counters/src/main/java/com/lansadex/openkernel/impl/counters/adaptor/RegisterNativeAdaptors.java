/*
 * Creates one JMXAdaptor, registers it with the given counter system and records it per system in
 * a lazily created static table. A repeated call for the same system replaces that system's table
 * entry.
 */
package com.lansadex.openkernel.impl.counters.adaptor;

import com.lansadex.openkernel.impl.counters.CounterSystem;
import com.lansadex.openkernel.impl.counters.adaptor.jmx.JMXAdaptor;

import java.util.Hashtable;

public class RegisterNativeAdaptors {

	  protected static Hashtable<CounterSystem, IOKCounterAdaptor[]> adaptorList;
	  
	  public static void addAllAdaptors(CounterSystem system) {
		  	JMXAdaptor jmx = new JMXAdaptor();
		  	system.registerAdapter( jmx);
		    IOKCounterAdaptor[] adaptors = {jmx};
		    
		    if (null==adaptorList) adaptorList = new Hashtable<CounterSystem, IOKCounterAdaptor[]>();
		    adaptorList.put(system, adaptors);
	  }
	  
}
