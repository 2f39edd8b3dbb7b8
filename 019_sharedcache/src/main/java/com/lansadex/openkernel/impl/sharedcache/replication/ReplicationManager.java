package com.lansadex.openkernel.impl.sharedcache.replication;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPFormat;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.impl.sharedcache.CacheVersionTable;
import com.lansadex.openkernel.impl.sharedcache.IInternalCache;
import com.lansadex.openkernel.impl.sharedcache.messages.BaseUpdateManager;
import com.lansadex.openkernel.impl.sharedcache.messages.CacheMessage;
import com.lansadex.openkernel.impl.sharedcache.messages.UpdateCacheMessage;
import com.lansadex.openkernel.impl.sharedcache.util.IXPQueue;
import com.lansadex.openkernel.impl.sharedcache.util.XPQueue;
import com.lansadex.openkernel.sharedcache.IOKSharedCachingService;
import com.lansadex.openkernel.sharedcache.messages.IOKMessageHandler;

/**
 * Code to support the updates of other caches where caches receive an object
 * which has been updated on another machine. There is no coordination between the
 * caches meaning that any update to the object will overwrite other updates.
 *
 * Performs two actions for a single object from the cache at a time:
 * <br/>Replication
 * <br/>Object update from other cache
 * <br/><br/>
 * By using a queue for replication and setting a time between "batches" of replication
 * messages we will not saturate the network. It also prevents repeats for the same objects
 * within a batch. Further the replication is done on a seperate thread so that
 * the user's threads are not delayed by replicating messages.
 */
public class ReplicationManager extends BaseUpdateManager implements IReplicationManager,IOKMessageHandler
{
	public static final String MESSAGE_TYPE = "ReplicationManagerMessage";

	public static final int DEFAULT_MAX_MESSAGES_TO_SEND = 10;
	public static final int DEFAULT_SLEEP_DELAY_MS = 500;

	/**
	 * m_replicationQueue holds the keys of the objects modified by this
	 * node and used to replicate to other caches
	 */
	private IXPQueue m_replicationQueue = new XPQueue();

	/**
	 * The number of messages to send in each batch.
	 */
	private int m_maxMessagesToSend;
	private long m_lastVersionCleanupTimeMS;

	private XPThread m_replicationThread;

	public ReplicationManager(String uniqueCacheID, String groupName, IInternalCache cache, 
		CacheVersionTable versionTable, IOKSharedCachingService factory,
		int maxMessagesToSend, int sleepDelayMS)
	{
		super(uniqueCacheID, groupName, cache, versionTable, factory);

		m_maxMessagesToSend = maxMessagesToSend;

		m_lastVersionCleanupTimeMS = XPSystem.GetCurrentTimeMilliSec();

		m_replicationThread = new XPThread(new ReplicationManagerRunnable(this,sleepDelayMS));

		m_replicationThread.SetName(uniqueCacheID + " ReplicationThread");
		m_replicationThread.SetBackground(true);
	}

	/**
	 * Starts the background thread that sends the queued replication messages to the group.
	 */
	public void StartReplicationThread() {
		m_replicationThread.Start();
	}

	/**
	 * Queue an item on the replication manager
	 * @param key the key of the cache element to be replicated
	 */
	public void QueueMessage(Object key)
	{
		m_replicationQueue.Enqueue(key);
	}

	public Object DequeueMessage()
	{
		return m_replicationQueue.Dequeue();
	}
	
	public UpdateCacheMessage CreateMessageForSend(Object key)
	{
		return CreateMessageForSend(m_uniqueCacheID, null, null, key, true);
	}
	
	/**
	 * Notifies the listener that a message is received. Update messages from other
	 * caches are applied to the local cache if they are newer.
	 * @param sourceAddress
	 * @param destinationAddress
	 * @param messageBytes
	 */
	public void OnMessageReceived(String sourceAddress, String destinationAddress, byte[] messageBytes)
	{
		String sourceNode = this.GetSourceNodeFromAddress(sourceAddress);
		CacheMessage incomingMessage = (CacheMessage) m_serializer.Deserialize(messageBytes);
		String logMessageFormat = "{0} received update cache message from {1}@{2} (key='{3}', value='{4}').";

		// Important return from OnMessageReceived immediately if the message
		// does not concern this cache!
		if(IsSenderOfMessage(sourceNode,incomingMessage) ||
			!IsRecipientOfMessage(incomingMessage)) {
				return;
		}

		UpdateCacheMessage msg = (UpdateCacheMessage) incomingMessage;

		Object [] formatArgs = {
			this.GetLogCacheIdentifier(), incomingMessage.GetSenderName(), sourceNode,
			XPConvert.ToString(msg.GetKey()), XPConvert.ToString(msg.GetValue())};

		String logMessage = XPFormat.Format(logMessageFormat, formatArgs);
		m_logger.Debug(logMessage);				

		UpdateCacheIfNew(msg.GetKey(), msg.GetValue(),msg.GetVersion());
	}

	/**
	 * Iterates over all message keys, creates an update message for each
	 * and sends it to the other caches in the group.
	 */
	public void SendAllMessages(XPHashtable messageKeys)
	{
		if(!messageKeys.IsEmpty()){
			IXPEnumerator enumMessages = messageKeys.GetKeys();

			m_logger.Debug(GetLogCacheIdentifier() + " contains " + messageKeys.GetSize() + " cache entries to send.");

			while(enumMessages.MoveNext()) {
				Object key = enumMessages.GetCurrent();
				UpdateCacheMessage msg = this.CreateMessageForSend(key);

				byte [] bytes = m_serializer.Serialize(msg);
				m_transport.Send(m_groupName, MESSAGE_TYPE, bytes);

				String logMessageFormat;

				if(msg.GetValue() == null) {
					logMessageFormat = "{0} replicates the removal of cache item to group (key='{1}', value='{2}').";
				}
				else {
					logMessageFormat = "{0} replicates the addition of cache item to group (key='{1}', value='{2}').";
				}

				Object [] formatArgs = {this.GetLogCacheIdentifier(), XPConvert.ToString(msg.GetKey()),
				XPConvert.ToString(msg.GetValue())};

				String logMessage = XPFormat.Format(logMessageFormat, formatArgs);
				m_logger.Debug(logMessage);
			}
		}

	}

	/**
	 * This method reads the replication queue and collects keys for sending,
	 * using the hash table to ensure no duplicates are sent. At most
	 * m_maxMessagesToSend keys are dequeued.
	 * @return the keys of the cache elements to replicate
	 */
	public XPHashtable GetMessageKeysForSend()
	{
		XPHashtable messageKeys = new XPHashtable();

		for(int i = 0; i < m_maxMessagesToSend; i++) {
			Object key = this.DequeueMessage();
			if(key == null) {
				break;
			}

			if(!messageKeys.ContainsKey(key)) {
				messageKeys.PutElement(key, Boolean.TRUE);
			}
		}
		return messageKeys;
	}

	/**
	 * Clears the deleted version entries from the version table, at most once every two seconds.
	 */
	public synchronized  void CleanupDeletedVersionInfo() {
		long timeSinceLastCleanupMS = XPSystem.GetCurrentTimeMilliSec() - m_lastVersionCleanupTimeMS;
		if	( 2000L < timeSinceLastCleanupMS) {
			m_lastVersionCleanupTimeMS = XPSystem.GetCurrentTimeMilliSec();
			m_versionTable.ClearDeletedVersions();
		}
	}
}
