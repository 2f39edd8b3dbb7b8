/*
 * Links a named configuration context to the components it subscribes to, where the link lives
 * only on the component side through addSubscriber and removeSubscriber. The context rebuilds its
 * own subscription list on demand by scanning every component returned by
 * m_config.queryComponents() for a subscriber whose name equals this context's name. Bulk removal,
 * renaming and lookup by component type all start from that scan, so they only see subscriptions
 * registered under the context's current name.
 */
package com.lansadex.openkernel.impl.config;

import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.config.IOKMappedPersistence;
import com.lansadex.openkernel.exceptions.OKConfigItemNotFoundException;
import com.lansadex.openkernel.exceptions.OKConfigNullValueException;

public class Context extends MappedConfigElement implements IOKContext, IOKMappedPersistence {

	public Context( ConfigLogger logger ) {
		super(logger);
	}

    /**
     * A null component is logged and rejected with an exception before anything changes; otherwise
     * the component itself records this context as a subscriber.
     */
    public void subscribe(IOKComponent cSubscription) {
    	if (null == cSubscription) {
        	getLogger().Error(CONTEXT.MSG_LOG_ERR_NULL_SUBSCRIBER_SET ,m_sName);
            throw new OKConfigNullValueException(CONTEXT.MSG_NULL_VALUE_SET + m_sName);
    	}
    	cSubscription.addSubscriber((IOKContext)this);
    	getLogger().Debug(CONTEXT.MSG_LOG_SUBSCRIBE, m_sName, cSubscription.getName());
    }
    
    public void unsubscribe(IOKComponent cSubscription) {
    	if (null == cSubscription) {
        	getLogger().Error(CONTEXT.MSG_LOG_ERR_NULL_SUBSCRIBER_REMOVE ,m_sName);
            throw new OKConfigNullValueException(CONTEXT.MSG_NULL_VALUE_REMOVE + m_sName);
    	}
    	cSubscription.removeSubscriber((IOKContext)this);
    	getLogger().Debug(CONTEXT.MSG_LOG_UNSUBSCRIBE, m_sName, cSubscription.getName());
    }
    
    /**
     * Removes this context from each component found by getSubscriptions, so it relies on the same
     * name match, and a component that lists this context under another name is not touched.
     */
    public synchronized void unsubscribeAll() {
    	getLogger().Debug(CONTEXT.MSG_LOG_BULK_UNSUBSCRIBE, m_sName);
    	IOKComponent[] aComponents = getSubscriptions();
    	
    	for (int i = 0; i < aComponents.length; i++) {
    		aComponents[i].removeSubscriber((IOKContext)this);
    	}
    	
    }

    /**
     * Results are keyed by component name, so a component listing this context twice, or two
     * components with the same name, yield one entry; if this context's name is null nothing
     * matches and an empty array is returned.
     */
    public synchronized IOKComponent[] getSubscriptions() {
    	getLogger().Debug(CONTEXT.MSG_LOG_GET_SUBSCRIPTIONS, m_sName);
    	XPHashtable xphSubscriptions = new XPHashtable();
    	String sCurrentComponentName = "";
    	IOKComponent c = null;
    	IOKComponent[] aComponents = m_config.queryComponents();
		for (int i = 0; i < aComponents.length; i++) {
			c = aComponents[i];
    		IOKContext[] aSubscribers = c.getSubscribers();
    		
    		for (int j = 0; j < aSubscribers.length; j++) {
    			sCurrentComponentName = aSubscribers[j].getName();
    			if ((null != this.getName()) && (0 == sCurrentComponentName.compareTo(this.getName()))) {
		   			xphSubscriptions.PutElement(c.getName(),c);
    			}
    		}
    	}
    	IOKComponent[] aResult = new IOKComponent[xphSubscriptions.GetSize()];
    	
    	Object[] aObjComponents = xphSubscriptions.GetArray(1);
    	for (int k = 0; k < aResult.length; k++) {
    		aResult[k] = (IOKComponent)(aObjComponents[k]);
    	}
    	return aResult;	
    	
    }

    public synchronized void setName(String sNameURN) {

		String sOldContextURN = super.m_sName;
		
		//unsubscribe from and resubscribe to all its components 
		//so that component hashes will be updated properly
		IOKComponent[] aSubscriptions = getSubscriptions();
		// Removal happens before the rename, while components still see this context under its old
		// name; the copy taken above is what lets the loop below add it back afterwards.
		unsubscribeAll();
		super.setName(sNameURN);
		// On a first naming the old name is null, so there is no entry in m_config to reindex.
		if ((null != m_config) && (null != sOldContextURN)) {
			m_config.reindexContext(sOldContextURN,sNameURN);
		}
		for (int i = 0; i < aSubscriptions.length; i++) {
			IOKComponent c = aSubscriptions[i];
			c.addSubscriber((IOKContext)this);
		}
    }

	public synchronized IOKComponent getComponentByType(String sComponentTypeURN) {
		
		boolean bFinished = false;
		IOKComponent cReturn = null;
		String sCurrentSubscriptionType = null;
		
		IOKComponent[] aSubscriptions = getSubscriptions();
		
		// Returns the first subscription whose type exactly equals the argument; with several
		// matches, which one wins depends on the order getSubscriptions returns, and an empty list
		// ends in the exception below rather than a null return.
		for (int i = 0; i < aSubscriptions.length && false == bFinished; i++) {
			sCurrentSubscriptionType = aSubscriptions[i].getType();
			if ((0 == sCurrentSubscriptionType.compareTo(sComponentTypeURN))) {
				bFinished = true;
				cReturn = aSubscriptions[i];
			}
		}
		
		if (false == bFinished) {
			throw new OKConfigItemNotFoundException(CONTEXT.MSG_UNFOUND_TYPE + sComponentTypeURN);
		}
		else {
			return cReturn;
		}
	}
    
    public boolean isContext() {
    	return true;
    }

	private static class CONTEXT {
		
		public static final String MSG_LOG_ERR_NULL_SUBSCRIBER_SET = "Cannot set null subscription for Context {0}.";
		public static final String MSG_NULL_VALUE_SET = "Cannot set null subscription for Context ";
		public static final String MSG_LOG_ERR_NULL_SUBSCRIBER_REMOVE = "Cannot remove null subscription for Context {0}.";
		public static final String MSG_NULL_VALUE_REMOVE = "Cannot remove null subscription for Context ";
		public static final String MSG_UNFOUND_TYPE =  "Cannot find Component of type ";
		
		public static final String MSG_LOG_SUBSCRIBE = "Context {0} subscribed to component {1}.";
		public static final String MSG_LOG_UNSUBSCRIBE = "Context {0} unsubscribed from component {1}.";
		public static final String MSG_LOG_BULK_UNSUBSCRIBE = "Executing bulk unsubscribe for Context {0}.";
		public static final String MSG_LOG_GET_SUBSCRIPTIONS = "Retrieving subscriptions for Context {0}.";

		
	}
	
	
}
