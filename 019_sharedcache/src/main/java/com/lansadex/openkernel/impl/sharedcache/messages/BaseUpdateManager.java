package com.lansadex.openkernel.impl.sharedcache.messages;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.impl.sharedcache.CacheVersionTable;
import com.lansadex.openkernel.impl.sharedcache.IInternalCache;
import com.lansadex.openkernel.impl.sharedcache.util.SharedCacheUtils;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.log.OKLogInvalidNameException;
import com.lansadex.openkernel.sharedcache.IOKSharedCachingService;
import com.lansadex.openkernel.sharedcache.messages.IOKMessageHandler;
import com.lansadex.openkernel.sharedcache.serialization.IOKSerializer;
import com.lansadex.openkernel.sharedcache.transport.IOKMessageTransport;

/**
 * Carries out common functionality for the Loader and ReplicationManager.
 * In particular this class provides a set of protected methods that can be
 * used to send and receive replication messages
 */
public abstract class BaseUpdateManager implements IOKMessageHandler
{
	protected IInternalCache m_cache;
	protected CacheVersionTable m_versionTable;
	protected IOKSharedCachingService m_factory;
	protected IOKSerializer m_serializer;
	protected IOKMessageTransport m_transport;
	protected IOKLogger m_logger;
	protected String m_uniqueCacheID;
	protected String m_groupName;
	protected String m_localHostIP;
	protected String m_logCacheIdentifier;

	public BaseUpdateManager(String uniqueCacheID,
		String groupName,
		IInternalCache cache,
		CacheVersionTable versionTable,
		IOKSharedCachingService factory)
	{
		m_cache = cache;
		m_versionTable = versionTable;
		m_factory = factory;
		m_serializer = m_factory.GetSerializer();
		m_transport = m_factory.GetMessageTransport();
		m_uniqueCacheID = uniqueCacheID;
		m_groupName = groupName;
		m_localHostIP = SharedCacheUtils.GetLocalHostIP();

		m_logCacheIdentifier = m_uniqueCacheID + "@" + m_localHostIP;

		try
		{
			IOKLogService logService = m_factory.GetLogService();
			m_logger = logService.GetLogger(logService.GetComponent("OpenKernel.SharedCache"), this.getClass());	
		}
		catch(OKLogInvalidNameException okline)
		{
			//Massive fail. We will run without the ability to log :(	
		}

	}

	public abstract void OnMessageReceived(String sourceAddress, String destinationAddress,
		byte[] messageBytes);

	/**
	 * This method should be called if an updated object is "received" from the network.
	 * The version table is consulted to see if an update to the local cache is necessary.
	 * If so, the local cache is updated with the new version of the object. 
	 * @param key The new object's key
	 * @param cacheValue The new object's value
	 * @param newVersion The new object's version
	 */
	protected void UpdateCacheIfNew(Object key, Object cacheValue, Object newVersion)
	{
		if(newVersion != null)
		{
			// a removed key keeps its deleted version, which must not hold back a re-put
			Object currentVersion;
			synchronized(m_cache) {
				currentVersion = m_cache.ContainsKey(key) ? m_versionTable.GetVersion(key) : null;
			}
	
			// Versions are only compared when both are ints; otherwise the update is always applied.
			if(currentVersion != null &&
				currentVersion instanceof Integer && newVersion instanceof Integer)	
			{
				if(XPConvert.ToInteger(currentVersion) < XPConvert.ToInteger(newVersion)) {
					UpdateCache(key,cacheValue,newVersion);
				}
			}
			else
			{
				UpdateCache(key,cacheValue,newVersion);
			}
		}
		else
		{
			throw new XPException("Unable to update cache due to invalid null version.");
		}
	}
	
	/**
	 * @param key The new object's key
	 * @param cacheValue The new object's value
	 * @param version The new object's version
	 */
	protected void UpdateCache(Object key, Object cacheValue, Object version)
	{
		m_versionTable.SetVersion(key,version);
		synchronized(m_cache) {
			if(cacheValue == null) {
				m_cache.RemoveElement(key);
				m_versionTable.DeleteVersion(key);
			}
			else {
				m_cache.PutElement(key, cacheValue);
			}
		}	
	}
	
	/**
	 * Creates a cache message for sending to the Loader or ReplicationManager on other nodes.<br/>
	 * It keeps track of and includes the current version of the object in the message.
	 * If the incrementVersion parameter is set to true the version is incremented before being returned.<br/>
	 * If there is no entry in the cache for the object it is assumed that it has been deleted. Therefore
	 * the version is removed from the version table.
	 * @param senderName Unique cache ID of sender
	 * @param receiverNode MachineName of cache message receiver. If null the message is assumed to be a
	 * broadcast message and can be received by any node
	 * @param receiverName UniqueCacheID of receiver. If null the message is processed by any receiving node.
	 * @param key Key of cache object
	 * @param incrementVersion If set to true the version is automatically incremented
	 * @return An UpdateCacheMessage with the current version of the cached object for sending
	 */
	public UpdateCacheMessage CreateMessageForSend(String senderName, String receiverNode,
		String receiverName, Object key, boolean incrementVersion)
	{
		Object cacheValue;

		synchronized(m_cache) {
			cacheValue = m_cache.GetElement(key);
		}

		if(incrementVersion == true) {
			m_versionTable.IncrementVersion(key);
		}

		if(cacheValue == null) {
			m_versionTable.DeleteVersion(key);
		}

		Object version = m_versionTable.GetVersion(key);
		return new UpdateCacheMessage(senderName, receiverNode, receiverName,
			key, cacheValue, version);	
	  }

	  /**
	   * Filter to check if sender of message has same name as recipient.
	   * In this case we should not "receive" the message (timing issues would mean
	   * it should not be received...if the sender "receives" the message then it will have sent an invalid version).
	   */
	 protected boolean IsSenderOfMessage(String sourceNode, CacheMessage msg) {
		return(m_uniqueCacheID.equals(msg.GetSenderName()));
	 }

	  /**
	   * Takes a string 'sourceAddress' which is the node name with port added onto the end
	   * and returns just the node name
	   */
	 protected String GetSourceNodeFromAddress(String sourceAddress) {
		String sourceNode;
		int indexOfColon = XPStringUtility.IndexOf(sourceAddress,':');
		if(indexOfColon != -1) {
			sourceNode = XPStringUtility.Substring(sourceAddress,0,indexOfColon);
		}
		else {
			sourceNode = sourceAddress;
		}
		return sourceNode;
	 }

	  /**
	   * Returns true if the CacheMessage should be "received" by this cache. This is the case when
	   * both ReceiverNode and ReceiverName are null, or when the ReceiverName matches the UniqueCacheID.
	   * @param msg
	   * @return true if the ReceiverNode and ReceiverName are null or the ReceiverName matches the UniqueCacheID
	   */
	 protected boolean IsRecipientOfMessage(CacheMessage msg) {
		String receiverNode = msg.GetReceiverNode();
		String receiverName = msg.GetReceiverName();

		if(receiverNode == null && receiverName == null) {
			return true;
		}

		return(m_uniqueCacheID.equals(receiverName));
	  }

	 protected String GetLogCacheIdentifier() {
		return m_logCacheIdentifier;
	 }


}
