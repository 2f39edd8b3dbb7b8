/*
 * Bridges the counter system to a message bus so that remote peers can request counters and
 * receive periodic updates. init reads the enable flag and polling rate from configuration,
 * creates the bus application, and calls Startup when enabled. Startup joins the server group,
 * registers a monitor as handler for counter and is-alive requests, and runs that monitor on a
 * background thread. Incoming requests and the monitor's periodic calls go through the
 * synchronized Receive, Update and Broadcast methods to a RemotingRepository, which builds the
 * batches that the monitor sends to the client group. Shutdown leaves the group and stops the
 * monitor.
 */
package com.lansadex.openkernel.impl.counters.adaptor.ptremote;

import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.counters.IOKCategoryInstancePatron;
import com.lansadex.openkernel.impl.counters.OCSystem;
import com.lansadex.openkernel.impl.counters.adaptor.IOKCounterAdaptor;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.pmb.IOKPmbApplication;
import com.lansadex.openkernel.pmb.IOKPmbGroup;
import com.lansadex.openkernel.pmb.IOKPmbService;

public class PTRemoteAdaptor implements IOKCounterAdaptor {
	
	private OCSystem ocSys = null;
	private PTRemoteAdaptorMonitor monitor = null;
	private RemotingRepository remotingRepo;
	private boolean m_enabled = false;
	private int m_transmitFreqMS = 1000;
	private IOKLogger m_logger = null;

	protected IOKPmbApplication pmbApp;
	protected IOKPmbGroup pmbGroup;
	protected String pmbClientGroupName = null;
	protected String pmbServerGroupName = null;

	public PTRemoteAdaptor()
	{
		m_enabled = false;
		remotingRepo = null;
		this.monitor = null;
		this.ocSys = null;
	}
	
	/**
	 * A null system leaves the adaptor disabled with no repository or logger.
	 */
	public synchronized void init(OCSystem system)
	{
		m_enabled = false;
		if(null == system)
			return;
		this.ocSys = system;
		this.remotingRepo = new RemotingRepository(this.ocSys);
		IOKLogService openLogService = (IOKLogService)this.ocSys.GetLoggerService();
		m_logger = openLogService.GetLogger(openLogService.GetComponent("OpenKernel.Counters"), this.getClass());
		
		IOKComponent sysConfig = ocSys.GetConfig();

		if (sysConfig != null)
		{
			try
			{
				m_enabled = sysConfig.getSettingValue("opencounters:remote-broadcaster-enabled", false);
			}
			catch(Exception e)
			{// treat an unreadable setting as enabled
				m_enabled = true;
			}
			
			try
			{
				// The setting is given in seconds, defaulting to 5, and becomes milliseconds, so 5
				// gives 5000 ms. An exception falls back to 1000 ms.
				m_transmitFreqMS = sysConfig.getSettingValue("opencounters:remote-broadcaster-polling-rate", 5); 
				m_transmitFreqMS *= 1000;
			}
			catch (Exception e)
			{
				m_transmitFreqMS = 1000;
			}
		}
		
		this.pmbApp = null;
		this.pmbGroup = null;
		// If the bus application cannot be created, pmbApp stays null and a later Startup fails
		// inside its own try block, logs the error and shuts down.
		try 
		{
			IOKPmbService pmbserv = this.ocSys.GetPmb();
			pmbApp = pmbserv.createApplication("opencounters");
		}
		catch (Exception e)
		{
			//no need to flip the switch, just dont start up
		}
		if (m_enabled)
		{
			// The channel is host name and application name joined by '.', with group suffixes
			// added in Startup.
			this.Startup(this.ocSys.GetHostName()+"."+this.ocSys.GetAppName());
		}
	}

	public synchronized void Restart(String broadcastChannelName)
	{
		Shutdown();
		Startup(broadcastChannelName);
	}
	
	/**
	 * m_enabled stays false until the monitor thread has started, so IsRunning reports false
	 * throughout a failed or partial start. Example: channel "h.a" gives client group
	 * "h.a.OpenCounter_Clients" and server group "h.a.OpenCounter_Servers".
	 */
	protected synchronized void Startup(String broadcastChannelName)
	{
		m_enabled = false;
		try
		{
			pmbClientGroupName = broadcastChannelName+"."+PTRemoteAdaptorBroadcaster.PMB_GROUPNAME_CLIENTS;
			pmbServerGroupName = broadcastChannelName+"."+PTRemoteAdaptorBroadcaster.PMB_GROUPNAME_SERVERS;
			Log("Broadcasting on channel: "+pmbClientGroupName);
			Log("Listening on channel: "+pmbServerGroupName);
			this.monitor = null;
			// If Join returns null, the group is not joined and no monitor is created, so
			// IsCrippled then returns true.
			this.pmbGroup = this.pmbApp.Join(pmbServerGroupName);
			if (null == this.pmbGroup)
			{
				Log("bridge failed to initialize, failure to obtain pmb group "+pmbServerGroupName);
				Shutdown();
			} 
			else
			{
				this.monitor = new PTRemoteAdaptorMonitor(XPThread.GetCurrentThread(),this.m_logger,this,this.pmbApp,
						m_transmitFreqMS);
				this.pmbGroup.RegisterHandler(PTRemoteAdaptorBroadcaster.PMB_MESSAGETYPE_COUNTER_REQUEST,this.monitor);
				this.pmbGroup.RegisterHandler(PTRemoteAdaptorBroadcaster.PMB_MESSAGETYPE_ISALIVE_REQUEST,this.monitor);
				XPThread monitorThread = new XPThread(this.monitor);
				monitorThread.SetBackground(true);
				monitorThread.Start();
				Log("bridge is initialized");
				m_enabled = true;
			}
		}
		catch (Exception e)
		{
			Log("bridge failed to initialize with error: "+e.toString());
			Shutdown();
		}
	}
	
	protected void Log(String message)
	{
		if (null != message && null != this.m_logger)
		{
			m_logger.Debug("[PTRemoteAdaptor] "+message);			
		}
	}
	public String GetName() {
		return "PTRemoteAdaptor";
	}

	public synchronized void ReceiveCounterRequest(byte [] message)
	{
		this.remotingRepo.ProcessCounterRequest(message);
	}
	
	public synchronized void ReceiveIsAliveRequest()
	{
		if (!this.IsRunning()) return;
		this.m_logger.Debug("[PTRemoteAdaptor] broadcasting isalive message for this application = "+this.ocSys.GetAppName());
		// A one-byte payload is used because the broadcaster silently drops empty messages.
		byte [] message = new byte[1];
		monitor.SendMessage(this.pmbClientGroupName,PTRemoteAdaptorBroadcaster.PMB_MESSAGETYPE_ISALIVE_RESPONSE, message);
	}

	public synchronized void InvokeAllCounterRequest()
	{
		this.remotingRepo.ProcessAllCounterRequest();
	}
	
	public synchronized void UpdateCounters()
	{
		if (!this.IsRunning()) return;
		this.remotingRepo.UpdateCounters();
	}
	
	public synchronized void BroadcastCounters()
	{
		if (!IsRunning()) return;
		if (null == pmbClientGroupName) return;
		// A null batch means the repository has nothing to send this round.
		byte [] message = this.remotingRepo.GetNextUpdatedCounterBatch();
		if (null != message)
		{
			m_logger.Debug("[PTRemoteAdaptor] broadcasting counter message: "+ XPEncoding.GetString(message, null));
			this.monitor.SendMessage(this.pmbClientGroupName,PTRemoteAdaptorBroadcaster.PMB_MESSAGETYPE_COUNTER_UPDATE, message);
		}
	}

	
	
	public void NotificationCategoryInstanceAdded(
			IOKCategoryInstancePatron categoryInstancePatron,
			boolean isNewCategory) {
		if (!this.IsRunning()) return;
		
	}

	public void NotificationCategoryInstanceRemoved(
			IOKCategoryInstancePatron categoryInstancePatron,
			boolean isLastInstance) {
		if (!this.IsRunning()) return;
	}

	/**
	 * Requires both a live monitor and the enabled flag, so either Shutdown or a monitor that
	 * stopped running makes this false.
	 */
	public boolean IsRunning() 
	{
		if (null != monitor && monitor.IsRunning())
			return m_enabled;
		else
			return false;
	}
	
	public boolean IsCrippled()
	{
		// A missing monitor counts as crippled, as after a failed Startup.
		return (null == this.monitor || this.monitor.IsCrippled());
	}
	
	/**
	 * The flag is cleared first so that IsRunning reports false while the group and monitor are
	 * being torn down. The monitor reference is kept here and is only replaced by a later Startup.
	 */
	public synchronized void Shutdown()
	{
		this.m_enabled = false;
		if (null != this.pmbGroup)
		{
			this.pmbGroup.Leave();
			this.pmbGroup = null;
		}
		if (null != this.monitor)
		{
			this.monitor.Shutdown();
		}
	}
}
