package com.lansadex.openkernel.impl.openhttp.util;

/** 
 *  A named, thread-safe counter. Call <code>Increment()</code> every time the counted
 *  behavior happens and read the count with <code>GetValue()</code>.
 */
public class PTLongCounter 
{
	  private long m_Value = 0;
	  private String m_strName;
	
	  public PTLongCounter(String strName) 
	  {
		  m_strName = strName;
	  }

	  public synchronized long GetValue() 
	  {  
		  return m_Value;
	  }
	
	  public synchronized long Increment() 
	  {
	      return ++ m_Value;
	  }
	
	  public synchronized long Decrement() 
	  {
	      return --m_Value ;
	  }
	
	  public synchronized long Add(long addValue) 
	  {
	       m_Value += addValue;
	       return m_Value;
	  }

	  public synchronized void SetValue(long value)
	  {
		  m_Value = value;
	  }
	  
	  public String GetName()
	  {
		  return m_strName;
	  }
}
