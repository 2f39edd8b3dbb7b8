package com.lansadex.openkernel.log;

/**
 * Every component within the kernel has an instance of this class
 * that allows zero or more of the log levels to be enabled.
 *
 */
public interface IOKLogComponent
{
  public String GetName();
  
  public boolean IsDebugEnabled();
  
  public boolean IsInfoEnabled();
  
  public boolean IsWarnEnabled();
  
  public boolean IsErrorEnabled();
  
  public boolean IsFatalEnabled();
  
  public boolean IsActionEnabled();
  
  public boolean IsFunctionEnabled();
  
  public boolean IsPerformanceEnabled();
  
  public boolean IsEnabled(IOKLogLevel logLevel);
  
  public void Enable(IOKLogLevel logLevel, boolean pbEnable);
  
  public void EnableAllLevels(boolean pbEnable);
}
