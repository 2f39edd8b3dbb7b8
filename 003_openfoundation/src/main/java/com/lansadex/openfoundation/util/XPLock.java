package com.lansadex.openfoundation.util;

/**
 * XPLock is a mutual exclusion lock that has two states - Acquired and Released. 
 *
 */
public class XPLock
{
	private XPMutex mutex = new XPMutex();
	
	/**
	 * Acquires the lock. Current threads awaits until the lock is acquired.
	 * @throws XPException.
	 */
	public void Acquire()
	{	
		try
		{
			mutex.acquire();
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Blocks the current thread and waits until the lock is acquired, or the specified time elapsed.
	 * @param msecs Time in milliseconds to wait for the lock.
	 * @throws XPException, XPThreadInterruptedException when the acquire fails.
	 */	
	public void Attempt(long msecs)
	{
		boolean status;
		try
		{
			status = mutex.attempt(msecs);
		}catch(Exception e)
		{
			throw XPException.GetInstance(e);
		}
		if (!status)
			throw new XPThreadInterruptedException("Lock not acquired in "+msecs+"milliseconds.");
	}

	/**
	 * Releases the lock.
	 * @throws XPException.
	 */	
	public synchronized void Release()
	{
		mutex.release();
	}

}
