/*
 * Splits one delimited counter record, like the sample below, into tokens and reads them one at a
 * time as strings or numbers. Read checks for the start char, the end char and at least one
 * delimiter, and records each delimiter position. Token n is the text after delimiter n-1 (or
 * after the start char, for n=0) up to delimiter n. The cursor starts before the first token, so
 * MoveNext must be called before GetCurrent. Any failed check or numeric conversion sets
 * isMalformed, after which no accessor yields tokens.
 */
package com.lansadex.openkernel.impl.counters.adaptor.ptremote;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPStringUtility;

//--------------------------------------------------------------------
// SAMPLE:
// <252:host1:CounterInstance2[uid2,6223]:YES:6.0:250.0::2.4:6.0>
//--------------------------------------------------------------------
public class RemoteCounterString
{
	protected boolean isMalformed = false;
	/**
	 * Positions of every TOKEN_DELIM in counterString, in ascending order; null when the string
	 * failed validation.
	 */
	protected int[] delimIndices;
	/**
	 * Index into delimIndices of the current token; -1 until the first MoveNext.
	 */
	protected int currDelimNum;
	protected String counterString;
	
	public synchronized String GetCurrent()
	{
		if(isMalformed)
			return null;
		
		if(-1 == this.currDelimNum)
			return null;
		
		if(currDelimNum >= delimIndices.length)
			return null;
		
		// The first token starts right after index 0, which holds TOKEN_START. For "<a:b:c>"
		// delimIndices is {2,4}, so token 0 is read from index 1 up to 2, and token 1 from 3 up to
		// 4.
		int lastDelimIndex = 0;
		if(currDelimNum > 0)
			lastDelimIndex = delimIndices[currDelimNum - 1];
		int currDelimIndex = delimIndices[currDelimNum];
		
		if(currDelimIndex <= lastDelimIndex)
			return null;
		
		return XPStringUtility.Substring(counterString, lastDelimIndex + 1, currDelimIndex);
	}
	
	public synchronized int GetCurrentAsInt()
	{
		try
		{
			String intAsStr = GetCurrent();
			int intVal = XPConvert.ToInteger(intAsStr);
			return intVal;
		}
		catch(Exception e)
		{
			// The sentinel -1 can also be a genuine value, so callers must check IsMalformed to
			// tell the two apart. The flag stays set for the rest of this object's life.
			isMalformed = true;
			return -1;
		}
	}
	
	public synchronized long GetCurrentAsLong()
	{
		try
		{
			String longAsStr = GetCurrent();
			long longVal = XPConvert.ToLong(longAsStr);
			return longVal;
		}
		catch(Exception e)
		{
			isMalformed = true;
			return -1;
		}
	}
	
	public synchronized float GetCurrentAsFloat()
	{
		try
		{
			String floatAsStr = GetCurrent();
			float floatVal = XPConvert.ToFloat(floatAsStr);
			return floatVal;
		}
		catch(Exception e)
		{
			isMalformed = true;
			return -1.0f;
		}
	}
	
	public synchronized boolean HasMoreTokens()
	{
		if(isMalformed)
			return false;
		
		// This turns false once the cursor passes the last delimiter, so the last token read is
		// the one that ends at the final delimiter.
		return (currDelimNum < delimIndices.length);
	}
	
	public synchronized boolean MoveNext()
	{
		if(isMalformed)
			return false;
		
		// From the initial -1, the first call lands on token 0.
		currDelimNum++;
		
		return HasMoreTokens();
	}
	
	public boolean IsMalformed()
	{
		return isMalformed;
	}
	
	public RemoteCounterString(String counterString)
	{
		Read(counterString);
	}
	
	protected synchronized void Read(String counterString)
	{
		isMalformed = false;
		// The flag and cursor are reset before any check, so every early return below leaves a
		// consistent state.
		currDelimNum = -1;
		
		this.counterString = counterString;
		this.delimIndices = null;
		
		//CHECK: too short?
		if(null == counterString || counterString.length() < 3)
		{
			isMalformed = true;
			return;
		}
		
		//CHECK: Does it have the start char?
		if(XPStringUtility.CharAt(counterString, 0) != RemoteCounterSetString.TOKEN_START)
		{
			isMalformed = true;
			return;
		}
		
		//CHECK: Does it have the end char?
		if(XPStringUtility.CharAt(counterString, counterString.length()-1) != RemoteCounterSetString.TOKEN_END)
		{
			isMalformed = true;
			return;
		}
		
		//CHECK: test all the fields!
		int numDelims = 0;
		// The first pass only counts delimiters, so the array can be sized exactly before the
		// second pass fills it.
		for(int i=0; i < counterString.length(); i++)
		{
			if(XPStringUtility.CharAt(counterString, i) == RemoteCounterSetString.TOKEN_DELIM)
				numDelims++;
		}
		
		if(numDelims < 1)
		{
			isMalformed = true;
			return;
		}
		
		delimIndices = new int[numDelims];
		int currIndex = 0;
		for(int i=0; i < counterString.length(); i++)
		{
			char currChar = XPStringUtility.CharAt(counterString, i);
			if(currChar == RemoteCounterSetString.TOKEN_DELIM)
			{
				delimIndices[currIndex] = i;
				currIndex++;
			}
		}
	}
}
