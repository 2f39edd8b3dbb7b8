/*
 * Hands out Cache instances and keeps a weak reference to each one in a static list guarded by a
 * static lock. init creates both the list and the lock, and starts a collector thread. The
 * collector thread and ClearAllCaches both rebuild the list from references whose caches are still
 * reachable, so caches that have been dropped fall out of it. The thread then cleans the surviving
 * caches outside the lock. init must run before any CreateCache call.
 */
package com.lansadex.openkernel.impl.cache;

import com.lansadex.openfoundation.util.IXPRunnable;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPEnumerator;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.cache.IOKCache;
import com.lansadex.openkernel.cache.IOKCachingService;
import com.lansadex.openkernel.cache.XPWeakReference;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.log.IOKLogService;

public class CachingService implements IOKCachingService
{
	private static class GarbageCollector implements IXPRunnable
	{
		GarbageCollector()
		{
		}

		// Every ten seconds, drops collected caches from the list and cleans the live ones.
		public void run()
		{
			do
			{
				// Because the sleep comes first, the first sweep runs ten seconds after init.
				XPThread.Sleep(10000);
				long currentTime = XPSystem.GetCurrentTimeMilliSec();
				// newList replaces the shared list, while gcList holds strong references so the
				// caches found alive stay reachable until they are cleaned after the lock is
				// released.
				XPArrayList newList = new XPArrayList();
				XPArrayList gcList = new XPArrayList();
				synchronized(CachingService.m_refListLock)
				{
					XPEnumerator allCaches = (XPEnumerator) CachingService.m_CacheRefList.GetEnumerator();
					do
					{
						if(!allCaches.MoveNext())
							break;
						XPWeakReference cacheRef = (XPWeakReference)allCaches.GetCurrent();
						Cache cache;
						if((cache = (Cache)cacheRef.Get()) != null)
						{
							newList.Add(cacheRef);
							gcList.Add(cache);
						}
					} while(true);
					// Entries whose cache was collected are not copied, so they disappear from the
					// shared list here.
					CachingService.m_CacheRefList = newList;
				}
				XPEnumerator liveCaches = (XPEnumerator) gcList.GetEnumerator();
				CachingService.m_agressiveCleanupCounter++;
				while(liveCaches.MoveNext())
				{
					Cache cache = (Cache)liveCaches.GetCurrent();
					// Every sixth cleaning of a cache is deep: a cleaning counter of 0, 6 or 12
					// leaves remainder zero, while 7 leaves 1 and gives a normal clean.
					boolean deepClean = cache.GetCleaningCounter() % 6 == 0;
					// Cleaning runs outside the lock, so a slow clean does not hold up CreateCache
					// or ClearAllCaches.
					cache.CleanMap(currentTime, false, deepClean);
				}

			} while(true);
		}

	}


	public CachingService()
	{
	}

	/**
	 * Each call replaces the shared list and lock and starts another collector thread, and caches
	 * registered earlier are no longer tracked.
	 */
	public void init(IOKComponent configComponent, IOKLogService loggerInstance, IOKCounterSystem counterInstance)
	{
		m_logservice = loggerInstance;
		m_counters = counterInstance;
		m_CacheRefList = new XPArrayList();
		m_refListLock = new Object();
		XPThread gcThread = new XPThread(new GarbageCollector());
		gcThread.SetName("CachingService GC Thread");
		gcThread.SetBackground(true);
		gcThread.Start();
	}

	public synchronized void Shutdown()
	{
	}

	public void Startup()
	{
	}

	public final IOKCache CreateCache(int Size, String Name)
	{
		try {
			Cache cache = null;
			// The lock is null until init runs; synchronizing on it then throws, and the catch
			// rethrows that as a runtime exception.
			synchronized(m_refListLock)
			{
				cache = new Cache(Size, -1, Name, false, this);
				// Only a weak reference is kept, so the caller's own references decide how long
				// the cache lives.
				XPWeakReference newRef = new XPWeakReference(cache);
				m_CacheRefList.Add(newRef);
			}
			return cache;
		}
		catch(Exception exc)
		{
			// Any failure leaves as the RuntimeException that XPException.GetInstance returns for
			// exc.
			RuntimeException newRTE = XPException.GetInstance(exc);
			throw newRTE;
		}
	}

	public final IOKCache CreateCache(int Size, String Name, boolean DisableLRU)
	{
		try {
			Cache cache = null;
			synchronized(m_refListLock)
			{
				// This is the same as the two-argument form, with DisableLRU passed through in
				// place of false.
				cache = new Cache(Size, -1, Name, DisableLRU, this);
				XPWeakReference newRef = new XPWeakReference(cache);
				m_CacheRefList.Add(newRef);
			}
			return cache;
		}
		catch(Exception exc)
		{
			RuntimeException newRTE = XPException.GetInstance(exc);
			throw newRTE;
		}
	}

	public final IOKCache CreateCache(int Size)
	{
		try {
			Cache cache = null;
			synchronized(m_refListLock)
			{
				// This cache is created without a name.
				cache = new Cache(Size, -1, null, false, this);
				XPWeakReference newRef = new XPWeakReference(cache);
				m_CacheRefList.Add(newRef);
			}
			return cache;
		}
		catch(Exception exc)
		{
			RuntimeException newRTE = XPException.GetInstance(exc);
			throw newRTE;
		}
	}

	public IOKCache CreateCache(int Size, int SizeInBytes, String Name)
	{
		try {
			Cache cache = null;
			synchronized(m_refListLock)
			{
				// SizeInBytes takes the place of the -1 passed by the forms without a byte size.
				cache = new Cache(Size, SizeInBytes, Name, false, this);
				XPWeakReference newRef = new XPWeakReference(cache);
				m_CacheRefList.Add(newRef);
			}
			return cache;
		}
		catch(Exception exc)
		{
			RuntimeException newRTE = XPException.GetInstance(exc);
			throw newRTE;
		}
	}

	public IOKCache CreateCache(int Size, int SizeInBytes, String Name, boolean DisableLRU)
	{
		try {
			Cache cache = null;
			synchronized(m_refListLock)
			{
				cache = new Cache(Size, SizeInBytes, Name, DisableLRU, this);
				XPWeakReference newRef = new XPWeakReference(cache);
				m_CacheRefList.Add(newRef);
			}
			return cache;
		}
		catch(Exception exc)
		{
			RuntimeException newRTE = XPException.GetInstance(exc);
			throw newRTE;
		}
	}

	public final void ClearAllCaches()
	{
		try {
			XPArrayList newList = new XPArrayList();
			synchronized(m_refListLock)
			{
				for(XPEnumerator e = (XPEnumerator) m_CacheRefList.GetEnumerator(); e.MoveNext();)
				{
					XPWeakReference elem = (XPWeakReference) e.GetCurrent();
					Cache cache;
					if((cache = (Cache) elem.Get()) != null)
					{
						// Clearing happens under the lock, so concurrent CreateCache calls wait
						// until every live cache is emptied.
						cache.Clear();
						newList.Add(elem);
					}
				}

				// Collected entries are pruned here as well, just as in the collector sweep.
				m_CacheRefList = newList;
			}
		}
		catch(Exception exc)
		{
			RuntimeException newRTE = XPException.GetInstance(exc);
			throw newRTE;
		}
	}

	/**
	 * These package-private accessors return the services passed to init, and both return null
	 * before init runs.
	 */
	IOKLogService GetLogService()
	{
		return m_logservice;
	}

	IOKCounterSystem GetCounterSystem()
	{
		return m_counters;
	}

	private IOKLogService m_logservice;
	private IOKCounterSystem m_counters;
	/**
	 * The list and lock are static, so every CachingService instance and every collector thread
	 * share them.
	 */
	private static XPArrayList m_CacheRefList;
	private static Object m_refListLock;
	private static final int AGRESSIVE_CLEAN_FREQ = 6;
	private static int m_agressiveCleanupCounter = 0;



}
