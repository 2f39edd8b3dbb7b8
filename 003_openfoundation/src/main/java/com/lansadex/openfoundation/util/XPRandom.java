package com.lansadex.openfoundation.util;

import java.util.Date;
import java.util.Random;

/**
 * Thin wrapper around java.util.Random.
 */
public class XPRandom
{
	Random r;
	
	public XPRandom()
	{
		try
		{
			r = new Random(new Date().getTime());
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);	
		}
	}
	
	public XPRandom(int seed)
	{
		try
		{
			r = new Random(seed);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);	
		}
	}	
	
	/**
	 * Return a random integer 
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
	 * Return a random integer in Hex format (without the preceding 0x). 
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
