/*
 * Creates eight fixed log levels, each with an id from 0 to 7 and a display name, and lists them
 * in one array; because the LogLevel class is private, these are its only instances.
 */
package com.lansadex.openkernel.log;

/*
* Pre-made log level instances of the required log levels the kernel uses
*/
public class OKLogLevels
{  
  public static final IOKLogLevel DEBUG = new LogLevel(0, "Debug");
  public static final IOKLogLevel INFO = new LogLevel(1, "Info");
  public static final IOKLogLevel WARN = new LogLevel(2, "Warning");
  public static final IOKLogLevel ERROR = new LogLevel(3, "Error");
  public static final IOKLogLevel FATAL = new LogLevel(4, "Fatal");
  public static final IOKLogLevel ACTION = new LogLevel(5, "Action");  
  public static final IOKLogLevel FUNCTION = new LogLevel(6, "Function");  
  public static final IOKLogLevel PERFORMANCE = new LogLevel(7, "Performance");
     
  /**
   * Each level sits at the index equal to its id, for example WARN, id 2, at index 2.
   */
  private static final IOKLogLevel[] m_levels = new IOKLogLevel[] { 
    DEBUG, INFO, WARN, ERROR, FATAL, ACTION, FUNCTION, PERFORMANCE}; 
  
  /**
   * Returns the static array itself, not a copy, so writing into it changes the result for every
   * later caller.
   */
  public static IOKLogLevel[] GetLevels()
  {
    return m_levels;
  }
  
  private static class LogLevel implements IOKLogLevel
  {
    protected int m_id;
    protected String m_name;
    
    private LogLevel(int id, String name)
    {
      m_id = id;
      m_name = name;
    }
    public String GetName()
    {
      return m_name;
    }  
    public int GetID()
    {
      return m_id;
    }
  }
}
