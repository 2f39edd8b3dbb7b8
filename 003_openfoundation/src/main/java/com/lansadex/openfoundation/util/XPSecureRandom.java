package com.lansadex.openfoundation.util;

import java.security.SecureRandom;

/**
 * Thin wrapper around java.security.SecureRandom.
 */
public class XPSecureRandom 
{

    SecureRandom r;
    
    public XPSecureRandom()
    {    
        try
        {    
            r = new SecureRandom();
        }
        catch (Exception e)
        {    
            throw XPException.GetInstance(e);	
        }        
    }    

	/**
	 * Fills the given array with secure random bytes 
	 * 
	 */
	public void GetBytes(byte[] randomdata)
	{
		try
		{
			r.nextBytes(randomdata);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);	
		}
	}

	/**
	 * Return a secure random integer 
	 * 
	 */
	public int NextInt()
	{
		try
		{
			return r.nextInt();
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);	
		}		
	}

	/**
	 * Return a secure random integer in Hex format (without the preceding 0x). 
	 * 
	 */
	public String NextHex()
	{
		try
		{
			return Integer.toHexString(NextInt());
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}	
	}

}
