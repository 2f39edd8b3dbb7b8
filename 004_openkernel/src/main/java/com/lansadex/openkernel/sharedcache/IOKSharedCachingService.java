package com.lansadex.openkernel.sharedcache;

import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.sharedcache.serialization.IOKSerializer;
import com.lansadex.openkernel.sharedcache.transport.IOKMessageTransport;

/**
 * Interface for a shared caching service
 *
 */
public interface IOKSharedCachingService {

	/**
	 * Create <em>and join</em> a cache with the given name. Name must have the format {app}:{cache}:[node] (app and cache are required)
	 * @param strName
	 * @return
	 */
	IOKSharedCache CreateCache(String strName);

	IOKLogService GetLogService();
	
	IOKCounterSystem GetCounterSystem();
	
	IOKSerializer GetSerializer();
	
	IOKMessageTransport GetMessageTransport();
}
