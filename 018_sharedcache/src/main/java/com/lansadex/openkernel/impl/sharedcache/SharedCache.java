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

/**
 * Shared cache implementation.
 */
public class SharedCache implements IOKSharedCache {

    private IInternalCache m_cache = new InternalCache();
    private CacheVersionTable m_versionTable = new CacheVersionTable();

    private ReplicationManager m_replicationManager;
    private IOKMessageTransport m_transport;
    private String m_groupName;
    private String m_uniqueCacheID;
    private IOKSharedCachingService m_factory;
    private IOKLogger m_logger;

    /**
     * Class constructor.
     *
     * @param groupName The name of the group to use to exchange messages.
     * @param factory The service factory that created this object.
     */
    public SharedCache(String groupName, IOKSharedCachingService factory) {

        XPRandom randomGen = new XPRandom();
        m_uniqueCacheID = new StringBuffer().append(groupName).append(" (").append(randomGen.NextHex()).append(")").toString();
        m_factory = factory;

        IOKLogService logService = m_factory.GetLogService();
        m_logger = logService.GetLogger(logService.GetComponent(LOG_COMPONENT), getClass());

        m_transport = m_factory.GetMessageTransport();

        m_groupName = groupName;
        m_transport.JoinGroup(m_groupName);

        // Load cache with data from another node.
        LoadManager loadManager = new LoadManager(m_uniqueCacheID, groupName, m_cache, m_versionTable, factory);
        // Initialize the replication queue and replication thread.
        m_replicationManager = new ReplicationManager(m_uniqueCacheID, groupName, m_cache, m_versionTable, factory, 10, 500);
        // Start replication thread.
        m_replicationManager.StartReplicationThread();

        m_transport.RegisterHandler(groupName, "ReplicationManagerMessage", m_replicationManager);
        m_transport.RegisterHandler(groupName, LoadManager.MESSAGE_TYPE, loadManager);

        // Now load current data.
        loadManager.RequestDataFromMembers();
    }

    /**
     * Returns a value indicating whether the cache has any values.
     *
     * @return True if the cache contains no values, false otherwise.
     *
     * @throws XPException
     */
    public boolean IsEmpty() {

        try {
            synchronized (m_cache) {

                return m_cache.IsEmpty();
            }
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Returns a value indicating whether the cache contains the specified key.
     *
     * @param key The key whose presence in this cache is to be tested.
     *
     * @return True if the cache contains the key, false otherwise.
     *
     * @throws XPException
     */
    public boolean ContainsKey(Object key) {

        try {
            synchronized (m_cache) {

                return m_cache.ContainsKey(key);
            }
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Returns a value indicating whether the cache contains the specified value.
     *
     * @param cacheValue The value whose presence in this cache is to be tested.
     *
     * @return True if the cache contains the value, false otherwise.
     *
     * @throws XPException
     */
    public boolean ContainsValue(Object cacheValue) {

        try {
            synchronized (m_cache) {

                return m_cache.ContainsValue(cacheValue);
            }
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Returns the value for the specified key.
     *
     * @param key An object used as a key for the cache value, such as a Guid, long, or string.
     *
     * @return The value for the specified key.
     *
     * @throws XPException
     */
    public Object GetElement(Object key) {

        try {
            synchronized (m_cache) {

                return m_cache.GetElement(key);
            }
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Puts the specified value into the cache using the specified key.
     *
     * @param key An object used as a key for the cache value, such as a Guid, long, or string.
     * @param cacheValue The value to cache.
     *
     * @throws XPException
     */
    public void PutElement(Object key, Object cacheValue) {

        try {
            PutElement(key, cacheValue, true);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Puts the specified value into the cache using the specified key and replicates that change if indicated to do so.
     *
     * @param key An object used as a key for the cache value, such as a Guid, long, or string.
     * @param cacheValue The value to cache.
     * @param replicateChange Indicates if this change should be replicated.
     *
     * @throws XPException
     */
    public void PutElement(Object key, Object cacheValue, boolean replicateChange) {

        if (cacheValue == null) {

            // Call RemoveElement in case caller wants the deletion replicated.
            RemoveElement(key, replicateChange);

        } else {

            synchronized (m_cache) {

                m_cache.PutElement(key, cacheValue);
            }

            if (replicateChange) {
                // Replicate the add or update.
                m_replicationManager.QueueMessage(key);
            }
        }
    }

    /**
     * Removes a value from the cache with the specified key.
     *
     * @param key An object used as a key for the cache value, such as a Guid, long, or string.
     *
     * @throws XPException
     */
    public void RemoveElement(Object key) {

        try {
            RemoveElement(key, true);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Removes a value from the cache with the specified key.
     *
     * @param key An object used as a key for the cache value, such as a Guid, long, or string.
     * @param replicateChange Indicates if this change should be replicated.
     *
     * @throws XPException
     */
    public void RemoveElement(Object key, boolean replicateChange) {

        synchronized (m_cache) {

            // Remove the cache item.
            m_cache.RemoveElement(key);
        }

        if (replicateChange) {

            // Replicate the deletion.
            m_replicationManager.QueueMessage(key);
        }
    }

    /**
     * Returns the current size of the cache.
     *
     * @return The current size of the cache.
     *
     * @throws XPException
     */
    public int GetSize() {

        try {
            synchronized (m_cache) {

                return m_cache.GetSize();
            }
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Clears the contents of the cache.
     *
     * @throws XPException
     */
    public void Clear() {

        try {
            synchronized (m_cache) {

                m_cache.Clear();
            }

            m_versionTable.Clear();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Returns an enumerator that can be used to iterate through the keys of the cache.
     *
     * @return An enumerator that can be used to iterate through the keys of the cache.
     *
     * @throws XPException
     */
    public IXPEnumerator GetKeys() {

        try {
            synchronized (m_cache) {

                return m_cache.GetKeys();
            }
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Returns an enumerator that can be used to iterate through the elements of the cache.
     *
     * @return An enumerator that can be used to iterate through the elements of the cache.
     *
     * @throws XPException
     */
    public IXPEnumerator GetElements() {

        try {
            synchronized (m_cache) {

                return m_cache.GetElements();
            }
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Creates and returns a new instance of an IOKSharedCacheNode implementation.
     *
     * @return A new instance of an IOKSharedCacheNode implementation.
     *
     * @throws XPException
     */
    public IOKSharedCacheNode CreateNode() {

        try {
            return new SCPropertyBag();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Leaves the message group.
     *
     * @throws XPException
     */
    public void LeaveGroup() {

        try {
            m_transport.LeaveGroup(m_groupName);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Log component
     */
    public static final String LOG_COMPONENT = "OpenKernel.SharedCache";

    /**
     * Indicates an invalid version number.
     */
    public static final int VERSION_INVALID = -1;
}
