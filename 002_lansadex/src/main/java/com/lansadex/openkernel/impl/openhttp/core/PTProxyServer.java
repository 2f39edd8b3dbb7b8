/*
 * Holds a proxy server's URL, bypass rules and credentials, and keeps the proxy host's resolved
 * address. SetProxyServer asks the DNS resolver for the host and waits on this object's monitor;
 * the two OnResolve callbacks store either an address or an error and wake that wait.
 * UseProxyToAccess decides per URL whether the proxy applies, GetProxyIP re-resolves when the
 * address is missing or older than the configured period, and GetProxyAuthorizationHeader builds a
 * Basic credentials header line.
 */
package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPBase64Coder;
import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPStringTokenizer;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.exceptions.OKHttpHostResolutionException;
import com.lansadex.openkernel.http.IOKNameResolutionResult;
import com.lansadex.openkernel.http.IOKProxyServer;
import com.lansadex.openkernel.http.IOKUrl;
import com.lansadex.openkernel.http.OKIPAddress;

public class PTProxyServer extends PTOpenHttpBaseObject   
	implements IOKProxyServer, IOKNameResolutionResult
{

	/**
	 * ctor
	 * @param overallService
	 */
	public PTProxyServer( PTOpenHttpService overallService)
	{
		super( overallService);
	}

	/* (non-Javadoc)
	 * @see com.lansadex.openkernel.http.IOKProxyServer#SetProxyServer(com.lansadex.openkernel.http.IOKUrl)
	 */
	public void SetProxyServer(IOKUrl url)
	{
		SetProxyServer( url, 5000);
	}

	/**
	 * Sets the proxy url and resolves its host, waiting up to the given timeout.
	 */
	public void SetProxyServer(IOKUrl url, int iResolutionTimeoutMs)
	{ 
		// A reference comparison: passing the same URL object again keeps the previously resolved
		// address, so a refresh that times out or fails still leaves the old address usable and
		// throws nothing.
		boolean bNewUrl = ( url != m_urlHttpProxyServer);
		//set the url
		m_urlHttpProxyServer = url;

		//set the ip address
		String strHostName = m_urlHttpProxyServer.GetAuthority();
		synchronized( this)
		{
			m_lLastUpdatedMs = XPSystem.GetCurrentTimeMilliSec();
			if ( bNewUrl)
			{
				m_objProxyIPAddress = null;
			}
			// Cleared so an error from an earlier resolution is not reported for this one.
			m_exDNSError = null;
			GetDNSResolver().Resolve(strHostName, null, (IOKNameResolutionResult) this);
			try
			{
				// wait releases the monitor, which lets the OnResolve callbacks enter their
				// synchronized blocks and call notifyAll; it also returns when the timeout
				// expires.
				this.wait( iResolutionTimeoutMs);
			}
			catch(Exception ex)
			{
			}

			//check if the proxy has been set
			if ( null == m_objProxyIPAddress )
			{
				// No address and no error means neither callback arrived before the timeout.
				if ( null == m_exDNSError )
				{
					throw new OKHttpHostResolutionException(strHostName, "Timeout resolving host.");
				}
				else
				{
					throw new OKHttpHostResolutionException(strHostName, m_exDNSError);
				}
			}
		}
	}


	/* (non-Javadoc)
	 * @see com.lansadex.openkernel.http.IOKProxyServer#GetProxyServer()
	 */
	public IOKUrl GetProxyServer()
	{
		return m_urlHttpProxyServer;
	}


	/* (non-Javadoc)
	 * @see com.lansadex.openkernel.http.IOKProxyServer#SetBypassProxyServerForLocalAddress(boolean)
	 */
	public void SetBypassProxyServerForLocalAddress(boolean bLocal)
	{
		m_bBypassLocalAddresses = bLocal;
	}


	/* (non-Javadoc)
	 * @see com.lansadex.openkernel.http.IOKProxyServer#GetBypassProxyServerForLocalAddress()
	 */
	public boolean GetBypassProxyServerForLocalAddress()
	{
		return m_bBypassLocalAddresses;
	}

	/* (non-Javadoc)
	 * @see com.lansadex.openkernel.http.IOKProxyServer#SetLocalAddresses(String)
	 */
	public void SetLocalAddresses(String strAddresses)
	{
		if ( null == strAddresses)
		{
			return;
		}
		else
		{
			// Splits on ';' and sizes the array to the token count, so "localhost;intranet" yields
			// two exemption patterns; a null argument leaves any earlier list in place.
			XPStringTokenizer tokenizer = new XPStringTokenizer( strAddresses, ";");
			m_arrExemptions = new String[ tokenizer.GetTokenCount()];
			int iCounter = 0; 
			while( tokenizer.HasMoreTokens())
			{
				m_arrExemptions[ iCounter++] = tokenizer.GetNextToken();
			}
		}
	}


	/* (non-Javadoc)
	 * @see com.lansadex.openkernel.http.IOKProxyServer#GetLocalAddresses()
	 */
	public String GetLocalAddresses()
	{
		if ( null == m_arrExemptions)
		{
			return null;
		}
		else
		{
			// Rejoins the patterns with ';', for example {"a","b"} becomes "a;b"; an empty array
			// gives "".
			String strLocalAddrList = "";
			for(int iCounter = 0; iCounter < (int)m_arrExemptions.length; iCounter++)
			{
				if ( strLocalAddrList.length() < 1)
				{
					strLocalAddrList = m_arrExemptions[ iCounter];
				}
				else
				{
					strLocalAddrList += ";" + m_arrExemptions[ iCounter];
				}
			}
			return strLocalAddrList;
		}
	}


	/* (non-Javadoc)
	 * @see com.lansadex.openkernel.http.IOKProxyServer#SetProxyLoginName(java.lang.String)
	 */
	public void SetProxyLoginName(String strUserName)
	{
		m_strProxyLogin = strUserName;
	}


	/* (non-Javadoc)
	 * @see com.lansadex.openkernel.http.IOKProxyServer#GetProxyLoginName()
	 */
	public String GetProxyLoginName()
	{
		return m_strProxyLogin;
	}


	/* (non-Javadoc)
	 * @see com.lansadex.openkernel.http.IOKProxyServer#SetProxyLoginPassword(java.lang.String)
	 */
	public void SetProxyLoginPassword(String strPassword)
	{
		m_strProxyPassword = strPassword;
	}


	/**
	 * Local hosts skip the proxy only when local bypass is enabled; any host matching an exemption
	 * pattern skips it regardless of that flag.
	 */
	public boolean UseProxyToAccess(IOKUrl url)
	{
		// determine if the local address exempts this url from the proxy access
		if ( IsLocalAddress( url) && GetBypassProxyServerForLocalAddress())
		{
			return false;
		}

		if (  ShouldBypassProxy( url) )
		{
			return false;
		}
		return true;
	}

	public OKIPAddress GetProxyIP()
	{
		long lTimeSinceUpdate = XPSystem.GetCurrentTimeMilliSec() - m_lLastUpdatedMs;
		// Re-resolves when no address is known or the last resolution attempt is older than the
		// configured period; this can throw OKHttpHostResolutionException if there is still no
		// address afterwards.
		if( null == m_objProxyIPAddress || lTimeSinceUpdate > Config.HttpProxyDNSResolvePeriodMs() )
		{
			SetProxyServer( m_urlHttpProxyServer);
		}

		return m_objProxyIPAddress;

	}

	public String GetProxyAuthorizationHeader()
	{
		String strAuthHeader = null;
		// Both a login and a password are needed; otherwise null is returned and no header is
		// sent.
		if ( null != m_strProxyLogin && null != m_strProxyPassword)
		{
			String strAuthenticationInfo = m_strProxyLogin + ":" + m_strProxyPassword;
			// The "login:password" pair is UTF-8 encoded and then Base64 encoded, so login "u" and
			// password "p" give "dTpw".
			strAuthenticationInfo = XPBase64Coder.Encode( XPEncoding.GetBytes( strAuthenticationInfo, "UTF-8" ));
			strAuthHeader = "Proxy-Authorization: Basic " + strAuthenticationInfo 
			+ "\r\n";
		}
		return strAuthHeader;
	}

	/**
	 * A host name without a dot is treated as a local address.
	 * @param url
	 * @return true if the url's host is local
	 */
	public boolean IsLocalAddress( IOKUrl url)
	{
		String strHostName = url.GetAuthorityWithoutPort();
		return ( -1 == XPStringUtility.IndexOf( strHostName, '.'));
	}
	public boolean ShouldBypassProxy(IOKUrl url)
	{
		if ( null == m_arrExemptions )
		{
			return false;
		}

		String strHostname = url.GetAuthorityWithoutPort(); 
		for(int iCounter = 0; iCounter < m_arrExemptions.length; iCounter++)
		{
			if ( PTHttpUtils.URLMatchesPattern( strHostname, m_arrExemptions[ iCounter]))
			{
				return true;
			}
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.lansadex.openkernel.http.IOKNameResolutionResult#OnResolve(java.lang.String, java.lang.Object, com.lansadex.openkernel.http.OKIPAddress)
	 */
	public void OnResolve(String hostName, Object state, OKIPAddress address)
	{
		synchronized( this)
		{
			// Written under the monitor so the waiting SetProxyServer sees it once notifyAll wakes
			// it.
			m_objProxyIPAddress = address;
			this.notifyAll();
		}
	}

	/* (non-Javadoc)
	 * @see com.lansadex.openkernel.http.IOKNameResolutionResult#OnResolve(java.lang.String, java.lang.Object, com.lansadex.openfoundation.util.XPException)
	 */
	public void OnResolve(String hostName, Object state, XPException exResolve)
	{
		synchronized( this)
		{
			m_exDNSError = exResolve;
			this.notifyAll();
		}
	}

	private IOKUrl m_urlHttpProxyServer = null;
	private boolean m_bBypassLocalAddresses = false;
	private String m_strProxyLogin = null;
	private String m_strProxyPassword = null;
	/**
	 * Stays null until a resolution succeeds; SetProxyServer resets it only when the URL object
	 * changes.
	 */
	private OKIPAddress m_objProxyIPAddress = null;
	private XPException m_exDNSError = null;
	private String[] m_arrExemptions = null;
	/**
	 * Set at the start of every resolution attempt, whether or not that attempt succeeds.
	 */
	private long m_lLastUpdatedMs = 0;
}
