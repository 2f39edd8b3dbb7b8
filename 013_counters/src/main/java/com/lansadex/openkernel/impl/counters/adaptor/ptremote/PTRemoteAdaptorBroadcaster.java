/*
 * Holds the bus group names and message-type names shared by the adaptor and its monitor, and
 * sends byte messages to every machine through the bus application. A broadcaster created without
 * an application is crippled for its whole life, and every send and shutdown is then ignored.
 * SendMessage drops empty or oversized messages and logs send failures without disabling itself.
 */
package com.lansadex.openkernel.impl.counters.adaptor.ptremote;

import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.pmb.IOKPmbApplication;

public class PTRemoteAdaptorBroadcaster {

	public static final int PMB_MSG_LIMIT_BYTES = 64000;
	
	public static final String PMB_APPNAME = "OpenCounters";
	public static final String PMB_GROUPNAME_CLIENTS = "OpenCounter_Clients";
	public static final String PMB_MESSAGETYPE_COUNTER_UPDATE = "Counter_Subscriber_Updates";
	public static final String PMB_MESSAGETYPE_ISALIVE_RESPONSE = "Ping_Response";

	public static final String PMB_GROUPNAME_SERVERS = "OpenCounter_Servers";
	public static final String PMB_MESSAGETYPE_COUNTER_REQUEST = "Counter_Request";
	public static final String PMB_MESSAGETYPE_ISALIVE_REQUEST = "Ping_Request";
	public static final String PMB_MESSAGE_ALLCOUNTERS_STRING = "*";
	public static final String PMB_MESSAGE_KEEPALIVE_STRING = "-";
	
	private IOKPmbApplication pmbApp = null;
	private boolean isCrippled = false;
	private IOKLogger m_logger = null;

	public PTRemoteAdaptorBroadcaster(IOKLogger logger, IOKPmbApplication pmbApp)
	{
		// isCrippled is set to true before the null check, so a null application leaves it
		// permanently true.
		synchronized(this)
		{
			isCrippled = true;
			m_logger = logger;
			this.pmbApp = pmbApp;
			if (null == pmbApp) return;
			isCrippled = false;
		}
	}
	
	public synchronized void SendMessage(String groupType, String messageType, byte [] message)
	{
		if (this.IsCrippled()) return;
		// Zero-length messages are dropped, which is why is-alive replies carry one byte.
		if (null == message || message.length == 0) return;
		// Example: a 64000-byte message is refused and logged, and 63999 bytes is the largest size
		// that is sent.
		if (message.length >= PTRemoteAdaptorBroadcaster.PMB_MSG_LIMIT_BYTES) // >= 64,000
		{
	        m_logger.Debug("[PTRemoteAdaptorBroadcaster] Failed to send message that was too large: size is: "+message.length);
			return;
		}
		try
		{
			m_logger.Debug("[PTRemoteAdaptorBroadcaster] Broadcasting to [" + groupType +"]:["+messageType+"]");			
			m_logger.Debug("[PTRemoteAdaptorBroadcaster] Broadcasting counters, bytes=[" + message.length +"]");			
			// "*" is passed as the machine target, and any Throwable is logged while the
			// broadcaster stays usable for later sends.
			pmbApp.SendToMachine("*", groupType, messageType, message);
		}
		catch (Throwable e) //not a fatal error, so we dont flip the broadcaster
        {
            m_logger.Debug("[PTRemoteAdaptorBroadcaster] Failed to send message with the error: "+e.toString());			
        }
		return;
	}
	
	public boolean IsCrippled()
	{
		synchronized(this)
		{
			return this.isCrippled;
		}
	}
	
	public synchronized void Shutdown()
	{
		if (this.IsCrippled()) return;
		// Leaves the unprefixed server group constant through the application.
		if (null != this.pmbApp) pmbApp.Leave(PTRemoteAdaptorBroadcaster.PMB_GROUPNAME_SERVERS);
	}
}
