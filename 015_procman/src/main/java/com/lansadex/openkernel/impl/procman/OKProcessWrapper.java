/*
 * Adapts a Process object to the IOKProcess interface by forwarding each call to the wrapped
 * instance and returning its result unchanged; only isValidSig alters behaviour, by converting
 * exceptions into XPException.
 */
package com.lansadex.openkernel.impl.procman;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.procman.IOKProcess;

public class OKProcessWrapper implements IOKProcess
{
	/**
	 * Set once by the constructor and read by every method; it is never reassigned here.
	 */
	com.bea.utils.misc.Process m_wrap = null;
	
	/**
	 * No null check is made, so a null argument makes every later call throw NullPointerException.
	 */
	OKProcessWrapper(com.bea.utils.misc.Process underlyingObject)
	{
		m_wrap = underlyingObject;
	}

	public String getComponent()
	{
		return m_wrap.getComponent();
	}

	public long getDRT()
	{
		return m_wrap.getDRT();
	}

	public String getExpiration()
	{
		return m_wrap.getExpiration();
	}

	public String getIP()
	{
		return m_wrap.getIP();
	}

	public String getProduct()
	{
		return m_wrap.getProduct();
	}

	public String getProperty(String prop)
	{
		return m_wrap.getProperty(prop);
	}

	public String getRelease()
	{
		return m_wrap.getRelease();
	}

	public boolean isExpired()
	{
		return m_wrap.isExpired();
	}

	public boolean isValidIP()
	{
		return m_wrap.isValidIP();
	}

	public boolean isValidSig() throws XPException
	{
		try
		{
			return m_wrap.isValidSig();
		} 
		catch (Exception e) 
		{
			// Catching Exception wraps runtime exceptions as well as checked ones, so callers see
			// only XPException from this method.
			throw new XPException(e);			
		}
	}

	public boolean isValidUnits(int units) 
	{
		return m_wrap.isValidUnits(units);
	}

	public boolean isValidValue(String key,int value) 
	{
		return m_wrap.isValidValue(key,value);
	}

	public boolean isValidValue(String key,String value) 
	{
		return m_wrap.isValidValue(key,value);
	}

}
