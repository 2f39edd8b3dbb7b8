/*
 * Wraps a one-permit semaphore as a lock; a permit has no owner, so a second acquire by the same
 * thread blocks, and any thread may release.
 */
package com.lansadex.openfoundation.util;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * A non-reentrant mutual exclusion lock, used by XPLock.
 */
public class XPMutex
{
	private Semaphore semaphore = new Semaphore(1);

	public void acquire() throws InterruptedException
	{
		semaphore.acquire();
	}

	public boolean attempt(long msecs) throws InterruptedException
	{
		return semaphore.tryAcquire(msecs, TimeUnit.MILLISECONDS);
	}

	public void release()
	{
		semaphore.release();
	}
}
