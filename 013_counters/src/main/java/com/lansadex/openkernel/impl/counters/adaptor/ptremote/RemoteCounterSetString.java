package com.lansadex.openkernel.impl.counters.adaptor.ptremote;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPStringBuilder;

public class RemoteCounterSetString
{
	public static final char TOKEN_START = '<';
	public static final char TOKEN_DELIM = ':';
	public static final char TOKEN_END = '>';
	
	protected int currIndex;
	protected int endIndex;
	protected boolean isMalformed;
	protected XPStringBuilder strBuilder;

	public RemoteCounterSetString(byte[] byteArray)
	{
		strBuilder = ConvertToStringBuilder(byteArray);
		currIndex = 0;
		endIndex = -1;
		
		isMalformed = false;
	}
	
	public synchronized String GetCurrent()
	{
		if(isMalformed)
			return null;
		
		if(-1 == this.endIndex)
			return null;
		
		return strBuilder.Substring(currIndex, (endIndex + 1));
	}
	
	public synchronized boolean HasMoreTokens()
	{
		if(isMalformed)
			return false;
		
		return (currIndex < strBuilder.GetLength());
	}
	
	public synchronized boolean MoveNext()
	{
		if(isMalformed)
			return false;
		
		//Compute the next starting index
		currIndex = endIndex + 1;

		//Is there anything left to parse?
		if(!HasMoreTokens())
			return false;
		
		//CHECK: Did we start off (as expected) with a token-start char?
		if(strBuilder.CharAt(currIndex) != TOKEN_START)
		{
			isMalformed = true;
			return false;
		}
		
		//Otherwise, hunt for the token-end char!
		endIndex = currIndex + 1;
		int length = strBuilder.GetLength();
		while(true)
		{
			endIndex++;
			
			//If we run past the end, then we got a syntax error!
			if(endIndex >= length)
			{
				isMalformed = true;
				return false;
			}
			
			//ELSE, if we found the token-end char, then we're good!
			if(strBuilder.CharAt(endIndex) == TOKEN_END)
				return true;
		}
	}
	
	public boolean IsMalformed()
	{
		return isMalformed;
	}
	
	public static XPStringBuilder ConvertToStringBuilder(byte[] byteArray)
	{
		XPStringBuilder strBuilder = null;
		
		if(null == byteArray || byteArray.length < 1)
		{
			strBuilder = new XPStringBuilder();
			return strBuilder;
		}
		
		strBuilder = new XPStringBuilder(byteArray.length);
		for(int i=0; i < byteArray.length; i++)
			strBuilder.Append(XPConvert.ToChar(byteArray[i]));
		
		return strBuilder;
	}
	
	public static byte[] ConvertToByteArray(XPStringBuilder strBuilder)
	{
		byte[] byteMsg = new byte[strBuilder.GetLength()];
		for(int i=0; i < byteMsg.length; i++)
			byteMsg[i] = XPConvert.ToByte(strBuilder.CharAt(i));
		
		return byteMsg;
	}
}
