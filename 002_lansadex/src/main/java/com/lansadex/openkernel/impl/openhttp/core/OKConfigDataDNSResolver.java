package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKSetting;
import com.lansadex.openkernel.http.OKIPAddress;
import com.lansadex.openkernel.impl.openhttp.core.network.PTDNS;
import com.lansadex.openkernel.impl.openhttp.interfaces.IOKDNSResolver;

/**
 * This class is used to implement the configuration file based DNS resolution.
 * It gets simple entries of the type:
 * openhttp:LoadBalancedHostX
 * openhttp:LoadBalancedIPsX
 * and maps each host name to the configured IP addresses; other host names
 * are resolved by the chained resolver.
 *
 */
public class OKConfigDataDNSResolver extends PTOpenHttpBaseObject implements IOKDNSResolver
{
    private final static String HOST_SETTING_NAME_PREFIX = "openhttp:LoadBalancedHost";
    private final static int    HOST_SETTING_NAME_PREFIX_LENGTH = HOST_SETTING_NAME_PREFIX.length();
    private final static String IPADDRESSES_SETTING_NAME_PREFIX = "openhttp:LoadBalancedIPs";
    private XPHashtable m_htNameToAddresses = new XPHashtable();
    private IOKDNSResolver m_dnsresolverChained = null;

    private void ProcessConfigData(IOKComponent component)
    {
        IOKSetting[] settings = component.querySettings();
        if (null == settings)
        {
            return;
        }

        //by default connect synchronously
        PTDNS resolverSynchronous = new PTDNS(GetParentService());

        for (int i = 0; i < settings.length; i++)
        {
            String strName = settings[i].getName();

            if (XPStringUtility.StartsWith(strName, HOST_SETTING_NAME_PREFIX))
            {
                // Get the configuration setting number
                // strName == HOST_SETTING_NAME_PREFIX+<Number of the value>
                int iSettingNumber = XPConvert.ToInteger(XPStringUtility.Substring(strName,HOST_SETTING_NAME_PREFIX_LENGTH));

                // Get the host name from the current setting
                String strHostName = settings[i].getStringValue();

                // Get the equivalent IPAddress setting
                String strIPAddresses = component.getSetting(IPADDRESSES_SETTING_NAME_PREFIX+iSettingNumber).getStringValue();

                // in case the host name does not specify port
                // append the default one to it
                if(strHostName.indexOf(":") == -1) {
                    strHostName = strHostName + ":80";
                }

                // Add the entries
                AddHostMapping(strHostName,PTHttpUtils.ConfigStringToIPAddresses(strIPAddresses,resolverSynchronous));
            }
        }
    }

    public OKConfigDataDNSResolver(PTOpenHttpService parentService, IOKDNSResolver resolverChained)
    {
        super(parentService);
        m_dnsresolverChained = resolverChained;
        ProcessConfigData(RawConfig);
    }

    public OKIPAddress[] GetIPAddresses(String strHostname)
    {
        // Try to get the IP from config table
        OKIPAddress[] ips = (OKIPAddress[]) m_htNameToAddresses.GetElement(strHostname);
        return (null == ips) ? m_dnsresolverChained.GetIPAddresses(strHostname) : ips;
    }

    public boolean AddHostMapping(String strHostname, OKIPAddress[] ips)
    {
        return (null == m_htNameToAddresses.PutElement(strHostname, ips)) ? false : true;
    }

    public boolean RemoveHostMapping(String strHostname) {
        return (null == m_htNameToAddresses.RemoveElement(strHostname)) ? false : true;
    }
}
