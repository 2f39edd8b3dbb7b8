package com.lansadex.openkernel.impl.sharedcache;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.impl.sharedcache.serialization.CacheMessageSerializer;
import com.lansadex.openkernel.impl.sharedcache.transport.MessageTransportPmb;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.pmb.IOKPmbService;
import com.lansadex.openkernel.sharedcache.IOKSharedCache;
import com.lansadex.openkernel.sharedcache.IOKSharedCachingService;
import com.lansadex.openkernel.sharedcache.serialization.IOKSerializer;
import com.lansadex.openkernel.sharedcache.transport.IOKMessageTransport;

/// <summary>
/// Factory to create the Shared Cache -- uses the interface to the backing cache to do operations
/// </summary>
public class SharedCachingService implements IOKSharedCachingService {
	/**
	 * The logging service to get component information.
	 */
	protected IOKLogService m_logService;
	
	/**
	 * The counter system for tracking statistics.
	 */
	protected IOKCounterSystem m_counters;

	/**
	 * The serializer to be used to serialize data for sending over wire.
	 */
	protected IOKSerializer m_serializer;

	/**
	 * The message transport to be used for communication between caches in the group.
	 */
	protected IOKMessageTransport m_transport;

	
	/// <summary>
	/// The SharedCachingService default constructor
	/// </summary>
	public SharedCachingService() {

	}
	
	
	/// <summary>
	/// Creates a shared cache for the given group.
	/// </summary>
	/// <param name="groupName">The name used for the multicast group for this cache.</param>
	/// <returns>An IOKSharedCache to use for inserting and removing cache entries.</returns>
	public IOKSharedCache CreateCache(String groupName) {
		return new SharedCache(groupName, this);
	}


	/// <summary>
	/// Initialize for the SharedCachingService instance.
	/// </summary>
	/// <param name="configComponent">The config component from which to read configuration.</param>
	/// <param name="logService">The log service from which to get an instance of logger.</param> 
	/// <param name="counterInstance">The counter instance.</param> 
	/// <param name="pmbInstance">The PMB service instance used for the message transport.</param>
	public void init(IOKComponent configComponent, IOKLogService logService, IOKCounterSystem counterInstance, IOKPmbService pmbInstance) {
		try {
			m_logService = logService;
			
			m_counters = counterInstance;
						
			// set the serialization strategy
			m_serializer = CacheMessageSerializer.GetInstance();
	
			String applicationName = "SharedCacheApplication";
			
			// initialize the pmb message transport
			m_transport = new MessageTransportPmb(pmbInstance, m_logService, applicationName);
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}
	
	
	/// <summary>
	/// Gets the logging service to use for this instance.
	/// </summary>
	/// <returns>The logging service to use for this instance.</returns>
	public IOKLogService GetLogService() {
		try {
			return m_logService;
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}
	
	
	/// <summary>
	/// Gets the counter system to use to report statistics for this instance.
	/// </summary>
	/// <returns>The counter system to use for this instance.</returns>
	public IOKCounterSystem GetCounterSystem() {
		try {
			return m_counters;
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}

	
	/// <summary>
	/// Gets the serializer to be used to serialize data for sending over wire.
	/// </summary>
	/// <returns>the serializer to be used to serialize data for sending over wire.</returns>
	public IOKSerializer GetSerializer() {
		try {
			return m_serializer;
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}


	/// <summary>
	/// Gets the  message transport to be used for communication between caches in the group.
	/// </summary>
	/// <returns>message transport to be used for communication between caches in the group.</returns>
	public IOKMessageTransport GetMessageTransport() {
		try {
			return m_transport;
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}
	
}
