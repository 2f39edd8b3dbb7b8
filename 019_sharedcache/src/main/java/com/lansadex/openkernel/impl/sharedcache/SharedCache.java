package com.lansadex.openkernel.impl.sharedcache;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPRandom;
import com.lansadex.openkernel.impl.sharedcache.load.LoadManager;
import com.lansadex.openkernel.impl.sharedcache.replication.ReplicationManager;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.sharedcache.IOKSharedCache;
import com.lansadex.openkernel.sharedcache.IOKSharedCacheNode;
import com.lansadex.openkernel.sharedcache.IOKSharedCachingService;
import com.lansadex.openkernel.sharedcache.transport.IOKMessageTransport;

/// <summary>
/// The SharedCache class hides the caches and replication messages behind an IOKSharedCache interface
/// that mimics a normal cache.
/// </summary>

public class SharedCache implements IOKSharedCache{
	/** The log component assigned to this class in order to log debug information. */
	public static final String LOG_COMPONENT = "OpenKernel.SharedCache";
	
	/** Used to indicate an invalid version (should not appear in the cache). */
	public static final int VERSION_INVALID = -1;
	
	/** The actual cache to store the objects in */
	private IInternalCache m_cache = new InternalCache();
	
	/** Holds incremental version numbers for the keys in the cache */
	private CacheVersionTable m_versionTable = new CacheVersionTable();
	
	/** The replication manager for this cache */ 
	private ReplicationManager m_replicationManager;
	
	/** The transport instance for this cache */
	private IOKMessageTransport m_transport;
	
	/** The multicast group for this cache */
	private String m_groupName;
	
	/** The String for this cache instance uniquely identifying it from other instances*/
	private String m_uniqueCacheID;
	
	/**
	 * The SharedCachingService instance for this cache instance.
	 */
    private IOKSharedCachingService m_factory;

	/**
	 * The logger for this cache.
	 */
	private IOKLogger m_logger;

	/// <summary>
	/// Constructor for the shared cache
	/// </summary>
	/// <param name="groupName">The name of the scope the cache should use for sending/ receiving messages</param>
	/// <param name="factory">The SharedCachingService instance</param>
	
	public SharedCache(String groupName, IOKSharedCachingService factory) {
				
		// a random suffix keeps two caches with the same name in the same group apart
		XPRandom randomGen = new XPRandom();
		
		m_uniqueCacheID = groupName + " (" + randomGen.NextHex() + ")";
		
		m_factory = factory;

		IOKLogService logService = m_factory.GetLogService();
		m_logger = logService.GetLogger(logService.GetComponent(LOG_COMPONENT), this.getClass());

		// set the transport member variable
		m_transport = m_factory.GetMessageTransport();
		
		

		// save the group name for multicasting: note that this is not the unique cache ID.
		// It is also passed to the LoadManager and ReplicationManager
		m_groupName = groupName;
		
		m_transport.JoinGroup(m_groupName);

		// create the selective load manager
		LoadManager loadManager = new LoadManager(m_uniqueCacheID,
				groupName,
				m_cache,
				m_versionTable,
				factory);
		
		// create the replication manager and start the thread
		m_replicationManager = new ReplicationManager(m_uniqueCacheID,
				groupName,
				m_cache,
				m_versionTable,
				factory,
				10,
				500);
		m_replicationManager.StartReplicationThread();
			
		// set up the handlers for all the messages		
		m_transport.RegisterHandler(groupName, "ReplicationManagerMessage", m_replicationManager);
		m_transport.RegisterHandler(groupName, LoadManager.MESSAGE_TYPE, loadManager);
		
		// now send the request for data from other members
		loadManager.RequestDataFromMembers();
	}
	
	
	/// <summary>
	/// Returns a bool indicating whether the cache contains any elements.
	/// </summary>
	/// <returns>true if the cache is empty, false otherwise</returns>
	public boolean IsEmpty() {
		try {
			synchronized (m_cache) {
				return m_cache.IsEmpty();
			}
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}
	
	
	/// <summary>
	/// Returns a bool indicating whether the cache contains the key.
	/// </summary>
	/// <param name="key">A key for the cache table.</param>
	/// <returns>true if the key is in the cache, false otherwise</returns>
	public boolean ContainsKey(Object key) {
		try {
			synchronized (m_cache) {
				return m_cache.ContainsKey(key);
			}
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}
		
	
	/// <summary>
	/// Returns a bool indicating whether the cache contains an object
	/// </summary>
	/// <param name="cacheValue">Object in cache</param>
	/// <returns>true if the object is in the cache, false otherwise</returns>
	public boolean ContainsValue(Object cacheValue) {
		try {
			synchronized (m_cache) {
				return m_cache.ContainsValue(cacheValue);
			}
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}
	
	
	/// <summary>
	/// Gets the object in the cache indicated by the key
	/// </summary>
	/// <param name="key">A key for the cache table.</param>
	/// <returns>the value of the key if the key is in the cache, null otherwise</returns>
	public Object GetElement(Object key) {
		try {
			synchronized (m_cache) {
				return m_cache.GetElement(key);
			}
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}
		
	
	/// <summary>
	/// Puts the object in the cache into the backing store with the corresponding key value.
	/// </summary>
	/// <param name="key">The key for the object.</param>
	/// <param name="cacheValue">The object to be added to the cache.</param>
	public void PutElement(Object key, Object cacheValue) {
		try {
			this.PutElement(key, cacheValue, true);
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}

	
	/// <summary>
	/// Puts the object in the cache into the backing store with the corresponding key value.
	/// A null value removes the key instead.
	/// </summary>
	/// <param name="key">The key for the object.</param>
	/// <param name="cacheValue">The object to be added to the cache.</param>
	/// <param name="replicateChange">Whether to send a message to other members of the cache that this item has changed</param>
	public void PutElement(Object key, Object cacheValue, boolean replicateChange) {
		if (cacheValue == null)
		{
			this.RemoveElement(key, replicateChange);
		}
		else
		{
			synchronized (m_cache)
			{
				m_cache.PutElement(key, cacheValue);
			}	   
			
			if (replicateChange) {
				m_replicationManager.QueueMessage(key);
			}
		}
	}
		
	
	/// <summary>
	/// Removes the item with the associated key from the cache and backing store
	/// </summary>
	/// <param name="key">The key for the object.</param>
	public void RemoveElement(Object key) {
		try {
			this.RemoveElement(key, true);
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}
	
	/// <summary>
	/// Removes the item with the associated key from the cache and backing store
	/// </summary>
	/// <param name="key">The key for the object.</param>
	/// <param name="replicateChange">Whether to send a message to other members of the cache that this item has changed</param>
	public void RemoveElement(Object key, boolean replicateChange) {
		synchronized (m_cache) {
			m_cache.RemoveElement(key);
		}
		
		if (replicateChange) {
			m_replicationManager.QueueMessage(key);
		}
	}

	
	/// <summary>
	/// Gets the number of objects in the cache
	/// </summary>
	/// <returns>the number of objects in the cache</returns>
	public int GetSize() {
		try {
			synchronized (m_cache) {
				return m_cache.GetSize();
			}
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
	    }
	}
	
	/// <summary>
	/// Clears the cache
	/// </summary>
	public void Clear() {
		try {
			synchronized (m_cache) {
				m_cache.Clear();
			}
			m_versionTable.Clear();
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}
		
	
	/// <summary>
	/// Returns a list of keys of the cache
	/// </summary>
	/// <returns>A list of keys in the cache</returns>
	public IXPEnumerator GetKeys() {
		try {
			synchronized (m_cache) {
				return m_cache.GetKeys();
			}
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}
	
	
	/// <summary>
	/// Returns all the values in a cache
	/// </summary>
	/// <returns>The values in a cache.</returns>
	public IXPEnumerator GetElements() {
		try {
			synchronized (m_cache) {
				return m_cache.GetElements();
			}
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}

	
	/// <summary>
	/// Creates an individual node that can be used to store data
	/// </summary>
	/// <returns>An individual node that can be used to store data.</returns>
	public IOKSharedCacheNode CreateNode() {
		try {
			return new SCPropertyBag();
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}

	
	/// <summary>
	/// Unregisters the cache from other caches in the group
	/// </summary>
	public void LeaveGroup() {
		try {
			m_transport.LeaveGroup(m_groupName);
		}
		catch (Exception ex) {
			throw XPException.GetInstance(ex);
		}
	}

}
