/*
 * Declares how keys of changed cache entries are queued, taken out again, and turned into update
 * messages for sending.
 */
package com.lansadex.openkernel.impl.sharedcache.replication;

import com.lansadex.openkernel.impl.sharedcache.messages.UpdateCacheMessage;

public interface IReplicationManager
{

	public void QueueMessage(Object key);

	public Object DequeueMessage();
	
	public UpdateCacheMessage CreateMessageForSend(Object key);

	

}
