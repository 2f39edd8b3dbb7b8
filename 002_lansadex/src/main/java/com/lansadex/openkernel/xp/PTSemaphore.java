/*
 * Counting semaphore over a long permit count guarded by one private lock: acquire blocks until
 * enough permits exist, tryAcquire waits until a millisecond deadline, and release adds permits
 * then wakes all waiters to recheck.
 */
package com.lansadex.openkernel.xp;

import com.lansadex.openfoundation.util.XPSystem;

public class PTSemaphore
{
	private long m_lValue = 0;
	private Object m_objLock = new Object();

	public PTSemaphore(long lValue)
	{
		m_lValue = lValue;
	}

	public void acquire() throws InterruptedException
	{
		acquire(1);
	}

	public void acquire(long permits) throws InterruptedException
	{
		synchronized(m_objLock)
		{
			// Looped because notifyAll wakes every waiter, and another waiter may take the permits
			// first.
			while(m_lValue < permits){
				m_objLock.wait();
			}
			m_lValue -= permits;
		}
	}
	
	public boolean tryAcquire(long permits, int iTimeout) throws InterruptedException
	{
		long lStartTime = XPSystem.GetCurrentTimeMilliSec();
		
		synchronized(m_objLock)
		{
			while(m_lValue < permits)
			{
				// Remaining time measured from the start of the call
				int iLeftToWait = (int)(iTimeout - XPSystem.GetCurrentTimeMilliSec() + lStartTime);
				// With a 100 ms timeout and 120 ms elapsed this is -20, so there is no further
				// wait.
				if(iLeftToWait <= 0){
					break;
				}
				
				m_objLock.wait(iLeftToWait);
			}

			if(m_lValue < permits){
				return false;
			}
			
			m_lValue -= permits;
			
			return true;
		}
	}
	
	public boolean tryAcquire(int iTimeout) throws InterruptedException{
		return this.tryAcquire(1, iTimeout);
	}

	public void release(long permits)
	{
		synchronized(m_objLock)
		{
			m_lValue+=permits;			
			m_objLock.notifyAll();
		}
	}

	public void release()
	{
		this.release(1);
	}
}
