package com.lansadex.openkernel.impl.sharedcache.load;

import com.lansadex.openfoundation.util.IXPRunnable;

/// <summary>
/// This class implements a Runnable that is used to send data to
/// the other members on a separate thread
/// </summary>
public class LoadManagerRunnable implements IXPRunnable {

	private LoadManager m_loadManager;
	private String m_receiverNode;
	private String m_receiverName;
	
	public LoadManagerRunnable(LoadManager loadManager, String receiverNode, String receiverName) {
		m_loadManager = loadManager;
		m_receiverNode = receiverNode;
		m_receiverName = receiverName;
	}

	/// <summary>
	/// Send data to the client on a separate thread, then send the transfer completion message (status 3)
	/// </summary>
	public void run() {
		m_loadManager.SetSendingData(true);
		m_loadManager.SendAllMessages(m_receiverNode, m_receiverName);
		m_loadManager.SentMessageToMember(m_receiverNode, m_receiverName, 3);
		m_loadManager.SetSendingData(false);
	}

}
