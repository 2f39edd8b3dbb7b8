/*
 * Drives the periodic remote counter push and reacts to client messages that arrive over the PMB.
 * On each poll, ProcessCounterData refreshes and broadcasts counters through the adaptor only
 * while a client counts as listening. Every 30 seconds it also asks the adaptor for a full resend,
 * whether or not anyone is listening. A client counts as listening for five minutes after its last
 * Counter_Request; isActive and keepAliveStartTime track this under timerLock, and
 * IsAnyoneListening checks the expiry only when called. Incoming messages are handled one at a
 * time under pmbReceivingLock, and any exception while handling one disables the monitor.
 */
package com.lansadex.openkernel.impl.counters.adaptor.ptremote;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.impl.counters.adaptor.AOKCounterAdaptorMonitor;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.pmb.IOKPmbApplication;
import com.lansadex.openkernel.pmb.IOKPmbMessage;
import com.lansadex.openkernel.pmb.IOKPmbMessageListener;

public class PTRemoteAdaptorMonitor extends AOKCounterAdaptorMonitor implements IOKPmbMessageListener
{
	/**
	 * 300000 ms is how long one Counter_Request keeps the monitor broadcasting before
	 * IsAnyoneListening reports no listeners.
	 */
	protected static final long KEEPALIVE_DURATION_MS = 5 * 60 * 1000;
	/**
	 * A full resend is triggered only once more than 30000 ms have passed since the last one.
	 */
	protected static final long ALLCOUNTERS_BROADCAST_INTERVAL_MS = 30 * 1000;

	protected PTRemoteAdaptor ptRemoteAdaptor = null;
	protected PTRemoteAdaptorBroadcaster broadcaster = null;
	
	protected boolean isActive = false;
	/**
	 * Both hold times from XPDateTime.GetTimeInMilliSeconds. keepAliveStartTime is written only
	 * under timerLock, and lastBroadcastTime only inside synchronized methods.
	 */
	protected long keepAliveStartTime, lastBroadcastTime;
		
	protected Object pmbReceivingLock = null;
	protected Object timerLock = null;
	
	public PTRemoteAdaptorMonitor(XPThread parentThread, IOKLogger m_logger, PTRemoteAdaptor ptRemoteAdaptor, IOKPmbApplication pmbApp, int pollIntervalInMilliseconds)
	{
		super(parentThread, m_logger, pollIntervalInMilliseconds);
		
		this.ptRemoteAdaptor = ptRemoteAdaptor;
		
		isActive = false;
		broadcaster = new PTRemoteAdaptorBroadcaster(m_logger, pmbApp);
		
		// Starting the clock at construction means the first full resend comes one interval after
		// startup, not on the first poll.
		lastBroadcastTime = (new XPDateTime()).GetTimeInMilliSeconds();
		
		pmbReceivingLock = new Object();
		timerLock = new Object();
	}
	
	public void SendMessage(String groupType, String messageType, byte[] message)
	{
		// Once either the broadcaster or the base monitor is crippled, nothing is sent.
		if(IsCrippled())
			return;
		
		broadcaster.SendMessage(groupType, messageType, message);
	}
		
	public String GetName()
	{
		return "OpenCountersRemoteServerMonitor";
	}
	
	public synchronized void ProcessCounterData()
	{
		if(IsCrippled())
			return;
		
		// Both adaptor calls are skipped when no Counter_Request has arrived within the keep-alive
		// window. UpdateCounters runs first so that BroadcastCounters works from the refreshed
		// repository.
		if(null != ptRemoteAdaptor && IsAnyoneListening())
		{
			//------------------------
			// Update the counter repositories - THIS IS IMPORTANT!!!!
			//------------------------
			ptRemoteAdaptor.UpdateCounters();
			
			//------------------------
			// Broadcast new data!
			//------------------------
			ptRemoteAdaptor.BroadcastCounters();		
		}
		
		//------------------------
		// Periodically kick-off an all-counters send, so that the clients
		// populate their entries and the UIDs match up.
		//
		// NOTE: the current logic does this regardless of whether anyone is listening.
		//------------------------
		if(IsAllBroadcastTime())
		{
			ptRemoteAdaptor.InvokeAllCounterRequest();
		}
	}

	protected synchronized boolean IsAllBroadcastTime()
	{
		long nextBroadcastTime = (new XPDateTime()).GetTimeInMilliSeconds();
		long elapsedDuration = nextBroadcastTime - lastBroadcastTime;
		
		// Example: with lastBroadcastTime 0, a check at 30000 gives an elapsed time of 30000,
		// which is not above the interval, so it returns false. A check at 30001 returns true and
		// moves lastBroadcastTime to 30001, so the next true needs another 30 seconds.
		if(elapsedDuration > ALLCOUNTERS_BROADCAST_INTERVAL_MS)
		{
			lastBroadcastTime = nextBroadcastTime;
			return true;
		}
		
		return false;
	}
	
	public boolean IsAnyoneListening()
	{
		synchronized(timerLock)
		{
			// Expiry is checked only when asked. Once more than 300000 ms pass after the last
			// Counter_Request, isActive drops to false and stays false until
			// ResetKeepAliveStartTime sets it again.
			if(isActive)
			{
				long elapsedPassiveBroadcastTime = 0L;
				
				XPDateTime currTime = new XPDateTime();
				elapsedPassiveBroadcastTime = currTime.GetTimeInMilliSeconds() - keepAliveStartTime;
				
				if(elapsedPassiveBroadcastTime > KEEPALIVE_DURATION_MS)
					isActive = false;
			}

			return isActive;
		}
	}
	
	public void Shutdown()
	{
		super.Shutdown();
		// The base monitor is shut down first, then the broadcaster.
		broadcaster.Shutdown();
	}
		
	public boolean IsCrippled()
	{
		if(broadcaster.IsCrippled())
			return true;
		
		return super.IsCrippled();
	}
	
	public void OnMessageReceived(IOKPmbMessage message)
	{
		synchronized(pmbReceivingLock)
		{
			if(!IsRunning())
				return;
			
			if(IsCrippled())
				return;
			
			try
			{
				// Only Counter_Request refreshes the keep-alive. Ping_Request is passed to the
				// adaptor without marking anyone as listening, and other message types are
				// ignored.
				if(0 == XPStringUtility.Compare(message.GetMessageType(), "Counter_Request"))
				{
					//-------------
					// A query from a client is counted as a "pulse" from the client: because if they are 
					// listening, then we are broadcasting!
					//-------------
					ReceiveCounterRequest(message.GetMessage());
				}
				else if(0 == XPStringUtility.Compare(message.GetMessageType(), "Ping_Request"))
				{
					ReceiveIsAliveRequest();
				}
			}
			catch(Exception e)
			{
				// Any exception raised while handling a message disables the monitor through
				// Disable.
				Disable(e);
			}
		}
	}
	
	protected void ReceiveCounterRequest(byte[] message)
	{
		// Java monitors are reentrant, so taking pmbReceivingLock again when called from
		// OnMessageReceived does not block.
		synchronized(pmbReceivingLock)
		{
			m_logger.Debug("[PTRemoteAdaptor] Server received a query from a Client");
			
			// The listener is marked active before the request reaches the adaptor. This takes
			// timerLock while pmbReceivingLock is held, which is the order both locks are taken in
			// here.
			ResetKeepAliveStartTime();
			ptRemoteAdaptor.ReceiveCounterRequest(message);
		}
	}
	
	protected void ReceiveIsAliveRequest()
	{
		synchronized(pmbReceivingLock)
		{
			m_logger.Debug("[PTRemoteAdaptor] Server received an is-alive ping from the client for this application");
			
			ptRemoteAdaptor.ReceiveIsAliveRequest();
		}
	}
	
	protected void ResetKeepAliveStartTime()
	{
		synchronized(timerLock)
		{
			m_logger.Debug("[PTRemoteAdaptor] Monitor received a ping and is reviving itself");
			
			isActive = true;
			keepAliveStartTime = new XPDateTime().GetTimeInMilliSeconds();
		}
	}
}
