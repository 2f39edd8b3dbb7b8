/*
 * Polls the replication manager in a loop while its run flag stays true: each pass takes the
 * pending message keys, sends them as one batch when any exist, sleeps, then cleans up deleted
 * version info for non-empty batches.
 */
package com.lansadex.openkernel.impl.sharedcache.replication;

import com.lansadex.openfoundation.util.IXPRunnable;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPThread;

public class ReplicationManagerRunnable implements IXPRunnable
{
	private ReplicationManager m_replicationManager;
	private int m_sleepDelayMS;
	private boolean m_run;

	public ReplicationManagerRunnable(ReplicationManager replicationManager,int sleepDelay) {
		m_run = true;
		m_replicationManager = replicationManager;
		m_sleepDelayMS = sleepDelay;
	}
		
	public void run()
	{
		while(m_run) {

			XPHashtable messagesToSend = m_replicationManager.GetMessageKeysForSend();
			if(0 < messagesToSend.GetSize()) {
				m_replicationManager.SendAllMessages(messagesToSend);
			}

			// Sleeps on every pass, even after an empty batch, so this delay sets the polling
			// interval.
			XPThread.Sleep(m_sleepDelayMS);

			// Deleted version info is only cleaned up after a batch was sent.
			if(0 < messagesToSend.GetSize()) {
				m_replicationManager.CleanupDeletedVersionInfo();
			}
		}
	}


}
