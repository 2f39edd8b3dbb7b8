package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKSetting;
import com.lansadex.openkernel.http.OKIPAddress;
import com.lansadex.openkernel.impl.openhttp.core.network.PTDNS;
import com.lansadex.openkernel.impl.openhttp.interfaces.IOKIPLoadBalancer;
import com.lansadex.openkernel.impl.openhttp.util.PTLBHostStats;

public class OKIPLoadBalancer extends PTOpenHttpBaseObject implements IOKIPLoadBalancer {
	private final static long DEFAULT_WEIGHT = 1;

	private final static String IPADDRESSES_SETTING_NAME_PREFIX = "openhttp:LoadBalancedIPs";

	private XPHashtable m_htHostStats = new XPHashtable();

    // fixed seed, so the pseudo random sequence is the same on every start
    private long m_local_random = 4892568435L;

	private void ProcessConfigData(IOKComponent component) {
		IOKSetting[] settings = component.querySettings();
		if (null == settings) { return; }

		// by default connect synchronously
		PTDNS resolverSynchronous = new PTDNS(GetParentService());

		for (int iSettingCounter = 0; iSettingCounter < settings.length; iSettingCounter++) {
			String strName = settings[iSettingCounter].getName();
			// Any setting whose name starts with the prefix is read. Addresses and weights pair by
			// index, and surplus entries on either side are ignored.
			if (XPStringUtility.StartsWith(strName,IPADDRESSES_SETTING_NAME_PREFIX)) {
				// get the weights of this entry
				String strSettingValue = settings[iSettingCounter].getStringValue();
				OKIPAddress[] ips = PTHttpUtils.ConfigStringToIPAddresses(strSettingValue,resolverSynchronous);
				int[] weights = PTHttpUtils.ConfigStringToIPWeights(strSettingValue);
				for (int i=0;i<ips.length&&i<weights.length;i++)
					SetIPWeight(ips[i],weights[i]);
			}
		}
	}

	private long ComputeRand() {
        // we use the linear congruential method to compute this
        m_local_random = 0x5DEECE66DL * m_local_random + 0xbL & 0xffffffffffffL;
        long ret = m_local_random / 65536L;
        if (ret > 0) return ret; else return -1*ret;
	}

	private PTLBHostStats GetHostStats(OKIPAddress ip, boolean bCreate) { return GetHostStats(ip,DEFAULT_WEIGHT,bCreate); }
	private PTLBHostStats GetHostStats(OKIPAddress ip, long lWeight, boolean bCreate) {
		PTLBHostStats hoststats = null;
		synchronized (m_htHostStats) {
            // Stats are keyed by ip.toString(), so equal strings share one entry.
            hoststats = (PTLBHostStats) m_htHostStats.GetElement(ip.toString());
            if (null == hoststats && bCreate) {
                hoststats = new PTLBHostStats(ip, lWeight);
                m_htHostStats.PutElement(ip.toString(), hoststats);
            }
	    }
		return hoststats;
	}

	// true only for a known IP that is marked up; does not create stats for unknown IPs
	public boolean IsUp(OKIPAddress ip) {
	    if (null == ip) return false;
	    PTLBHostStats stats = GetHostStats(ip,false);
	    return (null != stats && stats.Up());
	}

	public OKIPLoadBalancer(PTOpenHttpService parentService) {
		super(parentService);
		// Configured weights are loaded here, before the first pick.
		ProcessConfigData(RawConfig);
	}

	/**
	 * The array must hold at least one address, since the weights are read starting from ips[0].
	 */
	public OKIPAddress GetLoadBalancedIP(OKIPAddress[] ips, OKIPAddress preferred) {
	       // no load balancing needed if the preferred IP is up
       if (IsUp(preferred)) return preferred;

		// A single address is returned as is, even if it is marked down, and no stats entry is
		// created for it.
		if (ips.length == 1) return ips[0];

       Logger.Debug("GetLoadBalancedIP() - Going through the list of [{0}] IPs.", ips.length);
		// compute the sum, the maximum and the minimum of the weights
		long sumWeight = 0;
		long maxWeight = GetIPWeight(ips[0]);
		long minWeight = maxWeight;
		sumWeight = maxWeight;
		for (int i=1;i<ips.length;i++) {
			sumWeight += GetIPWeight(ips[i]);
			if (GetIPWeight(ips[i])>maxWeight) maxWeight = GetIPWeight(ips[i]);
			if (GetIPWeight(ips[i])<minWeight) minWeight = GetIPWeight(ips[i]);
		}


		// bound the weightsum
		// adapted LB-algorithm can work with arbitrary weights, but as these will
		// become large very fast, we have to normalize them again
		if (sumWeight > 1024) {
		   Logger.Warn("GetLoadBalancedIP() - sum of weights for load balanced host too high (> 1024) - please normalize weights!");

			// scale the weights down
			long divider = minWeight;
			// Use the smallest weight as the divider unless that leaves more than 1024 slots. For
			// example, with a sum of 3000 and a minimum of 1, the divider becomes 3000/1024 = 2.
			if (divider == 0 || sumWeight/divider > 1024) divider = sumWeight/1024;

			for (int i=0;i<ips.length;i++) SetIPWeight(ips[i],GetIPWeight(ips[i])/divider+1);
		}

        // fill up into a list for transformation into array
        XPArrayList vect = new XPArrayList(256);
        // Each address fills as many slots as its weight. For example, weights 2 and 1 give
        // [a,a,b], so a is picked two times in three, and a weight of 0 is never picked.
        for (int i=0;i<ips.length;i++)
            for (int j=0;j<GetIPWeight(ips[i]);j++)
                vect.Add(ips[i]); // we add it GetIPWeight(ips[i]) times

        // transform into array
        OKIPAddress[] eff_ips = new OKIPAddress[vect.GetSize()];
        Object temp[] = vect.ToArray();
        for (int i=0;i<vect.GetSize();i++)
            eff_ips[i] = (OKIPAddress)temp[i];

	     // now we have an array that we can use for choosing
        PTLBHostStats statPicked = GetHostStats(eff_ips[((int)(ComputeRand()%eff_ips.length))],true);

		// clear failures older than the configured time
        statPicked.ResetFailuresOlderThan(Config.LBFailureClearTimeSec());

        // jump in a loop until you find one that is UP
		for (int iCounter = 0; true && !statPicked.Up() && iCounter<eff_ips.length*32 ;iCounter++) {
            // Every retry also clears aged failures, so a host can count as up again during the
            // loop.
            statPicked = GetHostStats(eff_ips[((int)(this.ComputeRand()%eff_ips.length))],true);
            statPicked.ResetFailuresOlderThan(Config.LBFailureClearTimeSec());
        }

       Logger.Debug("GetLoadBalancedIP() - returning IP [{0}].", statPicked.GetAddress().toString());

        return statPicked.GetAddress();
	}

	// GetLoadBalancedIP without preferred
	public OKIPAddress GetLoadBalancedIP(OKIPAddress[] ips) { return GetLoadBalancedIP(ips, null); }

	// the following method will set the UP field to false
	// this will affect the getloadbalancedIP function
	public boolean MarkIPAsDOWN(OKIPAddress ip) {
		GetHostStats(ip,true).Up(false);
		// there is no case where this will return null since we create it if it does not exist
		return true;
	}
	// the following method will set the UP field to true
	// this will affect the getloaddbalancedIP function
	public boolean MarkIPAsUP(OKIPAddress ip) {
		GetHostStats(ip,true).Up(true);
		// Clearing the count makes the next RegisterFailure start again from zero.
		GetHostStats(ip,true).ResetFailures();
		// there is no case where this will return null since we create it if it does not exist
		return true;
	}

	// SetIPWeight
	public boolean SetIPWeight(OKIPAddress ip, long lWeight) {
		return (null == GetHostStats(ip,lWeight,true)) ? false : true;
	}

	public long GetIPWeight(OKIPAddress ip) { return GetHostStats(ip,true).GetWeight(); }
	public long GetUsage(OKIPAddress ip) { return GetHostStats(ip,true).GetUsage(); }
	public long IncrementUsage(OKIPAddress ip) { return GetHostStats(ip,true).IncrementUsage(); }
	public long DecrementUsage(OKIPAddress ip) { return GetHostStats(ip,true).IncrementUsage(-1L); }

	public long RegisterFailure(OKIPAddress ip) {
	    Logger.Info("Registering failure for ip address [{0}]", ip);
		long iTotalFailures =  GetHostStats(ip,true).RegisterFailure();
		// The address is marked down only once the count exceeds the limit. With a limit of 3,
		// that happens on the fourth failure.
		if (iTotalFailures > Config.LBFailureLimit()) {
            Logger.Warn("Marking ip address [{0}] down because there were [{1}] consecutive failures registered for it.", ip, iTotalFailures);
			MarkIPAsDOWN(ip);
		}

		return iTotalFailures;
	}

	public void ResetFailures(OKIPAddress ip) {
	    Logger.Info("Resetting failures for ip address [{0}]", ip);
        MarkIPAsUP(ip);
	}
}
