package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.IXPCollection;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.cache.IOKCachingService;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKSetting;
import com.lansadex.openkernel.counters.IOKCounterCategoryInstance;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.http.IOKHttpService;
import com.lansadex.openkernel.http.IOKHttpSession;
import com.lansadex.openkernel.http.IOKProxyServer;
import com.lansadex.openkernel.http.IOKRedirectSpace;
import com.lansadex.openkernel.http.IOKRequestWaiter;
import com.lansadex.openkernel.http.IOKUrl;
import com.lansadex.openkernel.http.OKIPAddress;
import com.lansadex.openkernel.impl.openhttp.core.network.PTDNS;
import com.lansadex.openkernel.impl.openhttp.core.network.PTSelectorFactory;
import com.lansadex.openkernel.impl.openhttp.interfaces.IOKIPLoadBalancer;
import com.lansadex.openkernel.impl.openhttp.util.PTLongCounter;
import com.lansadex.openkernel.log.IOKLogComponent;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.log.OKLogInvalidNameException;

public class PTOpenHttpService implements IOKHttpService 
{
	private static final String CACHE_OVERRIDE_SETTING_NAME_PREFIX="openhttp:CacheOverrideIPs";
	
	public PTOpenHttpService()
	{	
	}
	
	/**
	 * Initializes the service: loggers, the HTTP configuration, the charset converter,
	 * the selector factory, the load balancer, the cache override addresses, the DNS
	 * resolver, the HTTP cache and the configured global proxy server.
	 * 
	 * @param configComponent Configuration for this OpenHttp installation
	 * @param logService Access to the Logger system. Used for setting up your loggers
	 * @param countersService Access to the Counter Systems
	 * @param cacheService Access to the Caching Systems. Used as the underlying caching system
	 */
	public void init(IOKComponent configComponent, IOKLogService logService,IOKCounterSystem countersService, IOKCachingService cacheService)
	{
		//initialize the settings
		m_logService = logService;
		
		m_configComponent = configComponent;	
		m_counterService= countersService;
		m_cacheService=cacheService;
		
		try{				
			m_logService.GetComponent("OpenKernel.OpenHttp.Core");
			m_logService.GetComponent("OpenKernel.OpenHttp.Network");
			m_logService.GetComponent("OpenKernel.OpenHttp.Plugins");
		}
		catch(Exception ignore){
		}
		
		//get all of the loggers
		Logger = GetCachedLogger("OpenKernel.OpenHttp.Core", getClass());
		
		//Initialize the HttpConfig
		m_httpConfig=new PTHttpConfig(this);
		
		//Add the charset converter to the service object
		SetGlobalVar("CHARSET_CONVERTER", new PTCharsetConverter(this));
				
		//setup the selector factory
		PTSelectorFactory selFactory=new PTSelectorFactory(this);
		selFactory.Start();
		SetGlobalVar("SELECTOR_FACTORY", selFactory);
		
		//add the load balancer
		IOKIPLoadBalancer loadbalancer=new OKIPLoadBalancer(this);
		SetGlobalVar("IP_LOADBALANCER",loadbalancer);
		
		//Process Config Data
		ProcessConfigData(configComponent, m_htHostOverride );
		SetGlobalVar("CACHE_OVERRIDE", m_htHostOverride);
				
		//add the DNS Resolver
		PTDNSResolver res=new PTDNSResolver(this,loadbalancer);
		SetGlobalVar("DNS_RESOLVER", res);
		
		//Add the HttpCache
		PTHttpCache httpCache= new PTHttpCache(this, m_cacheService.CreateCache(10000, m_httpConfig.HttpCacheSize(), "HTTP_CACHE"));
		SetGlobalVar("HTTP_CACHE",httpCache);
				
		//check if global proxy is in place
		m_proxyGlobal=GetConfiguredProxyServer();
		
			
	}
	
	
	private void ProcessConfigData(IOKComponent component,XPHashtable table){
		IOKSetting[] settings = component.querySettings();
		if (null == settings)
		{
			return;
		}
		PTDNS resolverSynchronous = new PTDNS(this);
		for (int iSettingCounter = 0; iSettingCounter < settings.length; iSettingCounter++)
		{
			String strName = settings[iSettingCounter].getName();
			if ( XPStringUtility.StartsWith( strName, CACHE_OVERRIDE_SETTING_NAME_PREFIX))
			{
				String strSettingValue = settings[iSettingCounter].getStringValue();
				OKIPAddress[] ips = PTHttpUtils.ConfigStringToIPAddressesSubst( strSettingValue, resolverSynchronous);
				for (int i = 0; i < ips.length; i++)
				{
					table.PutElement(ips[i], true ); 
				}
			}
		}
	}
	/**
	 * @return IOKComponent Access to the internal OpenHttp configuration
	 */
	public IOKComponent GetConfig()
	{
		return m_configComponent;
	}
	
	public PTHttpConfig GetHttpConfig()
	{
		return m_httpConfig;
	}

	public PTCharsetConverter GetCharsetConverter()
	{
		return (PTCharsetConverter)GetGlobalVar("CHARSET_CONVERTER");
	}
	
	/**
	 * @param strComponentName
	 * @param classObject
	 * @return IOKLogger, or null if the component name is invalid
	 */
	public IOKLogger GetCachedLogger(String strComponentName, Class classObject)
	{
		IOKLogger pLogger = null;
		try{
			IOKLogComponent pLogComponent = m_logService.GetComponent(strComponentName);
			pLogger = (IOKLogger) m_logService.GetLogger(pLogComponent, classObject);
		}
		catch (OKLogInvalidNameException oklIne){
		}
		return pLogger;
	}

	/**
	 * @param strCategory
	 * @param strInstance
	 * @return boolean
	 */
	public boolean RegisterWithCounterSystem( String strCategory, String strInstance)
	{	
			boolean bCountersEnabled = false; // counter registration is disabled
			if ( bCountersEnabled ) 
			{
				String strKey = strCategory + "__" + strInstance;
				IOKCounterCategoryInstance catinstance =  (IOKCounterCategoryInstance) m_htCategoryInstances.GetElement(strKey);
				if ( null == catinstance )
				{
					synchronized( m_htCategoryInstances)
					{	
						catinstance = (IOKCounterCategoryInstance) m_htCategoryInstances.GetElement(strKey);
						if (null != catinstance )
						{
							return false;
						}
						if ( 0 == XPStringUtility.Compare( strCategory, "OpenHTTP: Low-Level Network Counter") 
							|| 0 == XPStringUtility.Compare( strCategory, "OpenHTTP: Http-Level statistics"))
						{
							// no-op
						}
						else
						{
							return false;
						}
						m_htCategoryInstances.PutElement(strKey, catinstance);
						return true;
					}
				}
			}
			return false;
	}

	public IOKCounterSystem GetAssociatedCounterSystem(){
		return m_counterService;
	}

	/**
	 * @param strCatName
	 * @param strInstanceName
	 * @param strCounterName
	 * @return PTLongCounter
	 */
	public PTLongCounter GetCounter( String strCatName, String strInstanceName, String strCounterName)
	{
    	String strKey = strCatName + "__" + strInstanceName + "__" + strCounterName;
		PTLongCounter counter = (PTLongCounter) m_htCounters.GetElement(strKey);
		if ( null == counter )
		{
			synchronized( m_htCounters)
			{	
				counter = (PTLongCounter) m_htCounters.GetElement(strKey);
				if ( null == counter )
				{
					counter = new PTLongCounter(strKey); 
					m_htCounters.PutElement( strKey, counter);
				}
			}
		}
		RegisterWithCounterSystem( strCatName, strInstanceName);
		return counter;
	}
    
    /**
     * This method is used to retrieve an object
     * stored globally. Since this is a  general
     * store, you should be sure to use names that
     * will not possibly collide with anything.
     * @param strName
     * @return objValue
     */
    public Object GetGlobalVar(String strName)
    {
    	return m_htStatics.GetElement( strName);
    }
    
    /**
     * Set an object globally.
     * @param strName
     * @param objValue
     */
    public void SetGlobalVar( String strName, Object objValue)
    {
    	m_htStatics.PutElement(strName, objValue);
    }
    
    /**
     * This method builds a fresh HTTPSession object using
     * the globally configured proxy server.
     * @return IOKHttpSession
     */
    public IOKHttpSession CreateHttpSession()
    {
    	PTHttpSession http= new PTHttpSession(this);
		http.SetProxyServer(m_proxyGlobal);
    	return (IOKHttpSession)http;
    }
    	
	public IOKUrl CreateUrl(String strUrl) 
		throws XPException
	{
		return new PTUrl(this, strUrl);
	}

	public IOKUrl CreateUrl(String strBasePath, String strRelativePath) 
		throws XPException
	{
		return PTUrl.ResolveUrl(this, strBasePath, strRelativePath);
	}
	
	public IOKProxyServer CreateProxyServer()
	{
		return new PTProxyServer(this);
	}

	public IOKRedirectSpace CreateRedirectSpace()
	{
		return (IOKRedirectSpace) new PTHttpRedirectSpace(this);
	}

	public void WaitForRequests( IXPCollection requests, int iMillis)
	{
		PTHttpRequest.WaitForMultiple( Logger, requests, iMillis);
	}

	public IOKRequestWaiter GetWaiterObject() 
	{
		return new PTRequestWaiter( this);
	}
	private PTProxyServer GetConfiguredProxyServer()
	{
		PTProxyServer proxyReturn = null;
		String strProxyURL = m_httpConfig.HttpProxyURL();
		if ( null == strProxyURL || strProxyURL.length() < 1)
		{
			return null;
		}
		else
		{
			try
			{
				proxyReturn = new PTProxyServer( this);
				proxyReturn.SetProxyServer(  new PTUrl( this, strProxyURL), 5000);
				
				proxyReturn.SetBypassProxyServerForLocalAddress( m_httpConfig.HttpProxyBypassLocal() );
				String strBypassAddresses = m_httpConfig.HttpProxyBypassAddresses();
				if ( null != strBypassAddresses )
				{
					proxyReturn.SetLocalAddresses( strBypassAddresses);
				}
				
				String strProxyUser = m_httpConfig.HttpProxyUsername();
				String strProxyPswd = m_httpConfig.HttpProxyPassword();
				
				proxyReturn.SetProxyLoginName( strProxyUser);
				proxyReturn.SetProxyLoginPassword( strProxyPswd);
				return proxyReturn;
			}
		    catch (Exception ex)
			{
			    Logger.Warn(ex, "Error setting up proxy server.");
		    	return null;
			}
		
		}
	}
    /*
     * INSTANCE MEMBERS
     */
    
	//hashtables of static members
	private XPHashtable m_htStatics=new XPHashtable();
	private XPHashtable m_htLoggers=new XPHashtable();
	private XPHashtable m_htCounters=new XPHashtable();
	private XPHashtable m_htCategoryInstances= new XPHashtable();
	private XPHashtable m_htHostOverride=new XPHashtable();
	
	//instance log variable
	private IOKLogger Logger=null;
	private IOKLogService m_logService = null;
	private IOKComponent m_configComponent = null;
	private IOKCachingService m_cacheService = null;
	private IOKCounterSystem m_counterService = null;
	private PTHttpConfig m_httpConfig=null;
	private PTProxyServer m_proxyGlobal=null;

}
