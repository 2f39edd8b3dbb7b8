/*
 * Declares the logging calls: one enabled-query per level, then for each of Debug, Info, Warn,
 * Error and Fatal a family of overloads that take a format string, up to five arguments and an
 * optional leading Throwable. Action, function tracing and performance timing take fixed arguments
 * instead. Synchronous receivers are attached one at a time but detached only all together. Java's
 * compile-time overload resolution picks the form, so argument types and order decide which one a
 * call reaches.
 */
package com.lansadex.openkernel.log;

import com.lansadex.openkernel.log.synchronous.IOKLogSynchReceiver;

/**
 * This interface is made available for each component/class within
 * the kernel.  The interface allows writing a formatted message to
 * one or more receivers.
 *
 */
public interface IOKLogger
{
  // Query Methods
  public boolean IsDebugEnabled();
  /**
   * The eight queries line up with the eight writing groups, Debug through Performance, so a
   * caller can test a level before building the arguments it would pass.
   */
  public boolean IsInfoEnabled();
  public boolean IsActionEnabled();
  public boolean IsWarnEnabled();
  public boolean IsErrorEnabled();
  public boolean IsFatalEnabled();
  public boolean IsFunctionEnabled();
  public boolean IsPerformanceEnabled();
  
  //always print once implies that the debug level is on.
  public void Debug(String pszFmt);
  /**
   * The Throwable always comes first; Debug("msg", ex) instead binds to Debug(String, Object) and
   * passes the exception as a plain format argument.
   */
  public void Debug(Throwable t,String pszFmt);
  public void Debug(String pszFmt, Object p0);
  public void Debug(String pszFmt, Object p0, Object p1);
  public void Debug(String pszFmt, Object p0, Object p1, Object p2);
  public void Debug(String pszFmt, Object p0, Object p1, Object p2, Object p3);
  /**
   * Five is the most format arguments without a Throwable; there is no varargs form, so a call
   * with a sixth argument does not compile.
   */
  public void Debug(String pszFmt, Object p0, Object p1, Object p2, Object p3, Object p4);
  /**
   * Narrower integers widen to long, so Debug(fmt, 5) or a char argument resolves to this form
   * rather than Debug(String, Object), with no boxing.
   */
  public void Debug(String pszFmt, long p0);
  public void Debug(String pszFmt, long p0, Object p1);
  /**
   * The mixed forms fix argument order: Debug(fmt, 5, "x") resolves to (long, Object), while
   * Debug(fmt, "x", 5) resolves to (Object, long).
   */
  public void Debug(String pszFmt, Object p0, long p1);
  public void Debug(String pszFmt, Object p0, long p1, long p2);
  public void Debug(String pszFmt, long p0, long p1);
  public void Debug(String pszFmt, long p0, long p1, long p2);
  public void Debug(String pszFmt, long p0, long p1, long p2, long p3);  
  public void Debug(String pszFmt, long p0, long p1, long p2, long p3, long p4);  
  /**
   * A float second argument widens to double, so Debug(fmt, 3, 2.5f) resolves here.
   */
  public void Debug(String pszFmt, long p0, double p1);
  public void Debug(String pszFmt, boolean p0);
  public void Debug(String pszFmt, boolean p0, Object p1);
  public void Debug(String pszFmt, double p0);
  public void Debug(String pszFmt, double p0, Object p1);

  /**
   * The Throwable forms take only Object arguments, so an int passed here is boxed and arrives as
   * an Integer, not a Long.
   */
  public void Debug(Throwable t,String pszFmt,Object p0);
  public void Debug(Throwable t,String pszFmt,Object p0,Object p1);
  public void Debug(Throwable t,String pszFmt,Object p0,Object p1,Object p2);
  
  //always print once implies that the info level is on.
  public void Info(String pszFmt);
  /**
   * A literal null first argument with a String second, as in Info(null, "x"), fits both this form
   * and Info(String, Object); the call is ambiguous and does not compile until a cast picks one.
   */
  public void Info(Throwable t,String pszFmt);
  public void Info(String pszFmt, Object p0);
  public void Info(String pszFmt, Object p0, Object p1);
  public void Info(String pszFmt, Object p0, Object p1, Object p2);
  public void Info(String pszFmt, Object p0, Object p1, Object p2, Object p3);
  public void Info(String pszFmt, Object p0, Object p1, Object p2, Object p3, Object p4);
  public void Info(String pszFmt, long p0);
  public void Info(String pszFmt, long p0, double p1);
  public void Info(String pszFmt, long p0, Object p1);
  public void Info(String pszFmt, Object p0, long p1);
  public void Info(String pszFmt, Object p0, long p1, long p2);
  public void Info(String pszFmt, long p0, long p1);
  public void Info(String pszFmt, long p0, long p1, long p2);
  public void Info(String pszFmt, long p0, long p1, long p2, long p3);
  public void Info(String pszFmt, long p0, long p1, long p2, long p3, long p4);
  /**
   * A boolean never converts to a number, so Info(fmt, true) can only resolve to the boolean or
   * Object forms, and it picks the boolean one.
   */
  public void Info(String pszFmt , boolean p0);
  public void Info(String pszFmt , boolean p0, Object p1);
  public void Info(String pszFmt, double p0);
  public void Info(String pszFmt, double p0, Object p1);
  public void Info(Throwable t,String pszFmt,Object p0);
  public void Info(Throwable t,String pszFmt,Object p0,Object p1);
  public void Info(Throwable t,String pszFmt,Object p0,Object p1,Object p2);
  

  //always print once implies that the warn level is on.
  public void Warn(String pszFmt);
  /**
   * Warn, Error and Fatal offer the same argument shapes as Debug and Info, so moving a call
   * between levels changes only the method name.
   */
  public void Warn(Throwable t,String pszFmt);
  public void Warn(String pszFmt, Object p0);
  public void Warn(String pszFmt, Object p0, Object p1);
  public void Warn(String pszFmt, Object p0, Object p1, Object p2);
  public void Warn(String pszFmt, Object p0, Object p1, Object p2, Object p3);
  public void Warn(String pszFmt, Object p0, Object p1, Object p2, Object p3,Object p4);
  public void Warn(String pszFmt, long p0);
  public void Warn(String pszFmt, long p0, double p1);
  public void Warn(String pszFmt, long p0, Object p1);
  public void Warn(String pszFmt, Object p0, long p1);
  public void Warn(String pszFmt, Object p0, long p1, long p2);
  public void Warn(String pszFmt, long p0, long p1);
  public void Warn(String pszFmt, long p0, long p1, long p2);
  public void Warn(String pszFmt, long p0, long p1, long p2, long p3);
  public void Warn(String pszFmt, long p0, long p1, long p2, long p3, long p4); 
  public void Warn(String pszFmt,boolean p0);
  public void Warn(String pszFmt,boolean p0, Object p1);
  public void Warn(String pszFmt,double p0);
  public void Warn(String pszFmt,double p0, Object p1);
  public void Warn(Throwable t,String pszFmt,Object p0);
  public void Warn(Throwable t,String pszFmt,Object p0,Object p1);
  public void Warn(Throwable t,String pszFmt,Object p0,Object p1,Object p2);
  
  //always print once implies that the error level is on.
  public void Error(String pszFmt);
  public void Error(Throwable t,String pszFmt);
  public void Error(String pszFmt, Object p0);
  public void Error(String pszFmt, Object p0, Object p1);
  public void Error(String pszFmt, Object p0, Object p1, Object p2);
  public void Error(String pszFmt, Object p0, Object p1, Object p2, Object p3);
  public void Error(String pszFmt, Object p0, Object p1, Object p2, Object p3,Object p4);
  public void Error(String pszFmt, long p0);
  public void Error(String pszFmt, long p0, double p1);
  public void Error(String pszFmt, long p0, Object p1);
  public void Error(String pszFmt, Object p0, long p1);
  public void Error(String pszFmt, Object p0, long p1, long p2);
  public void Error(String pszFmt, long p0, long p1);
  public void Error(String pszFmt, long p0, long p1, long p2);
  public void Error(String pszFmt, long p0, long p1, long p2, long p3);
  public void Error(String pszFmt, long p0, long p1, long p2, long p3, long p4);
  public void Error(String pszFmt,boolean p0);
  public void Error(String pszFmt,boolean p0, Object p1);
  public void Error(String pszFmt,double p0);
  public void Error(String pszFmt,double p0, Object p1);
  public void Error(Throwable t,String pszFmt,Object p0);
  public void Error(Throwable t,String pszFmt,Object p0,Object p1);
  public void Error(Throwable t,String pszFmt,Object p0,Object p1,Object p2);

  //always print once implies that the fatal level is on.
  public void Fatal(String pszFmt);
  public void Fatal(Throwable t,String pszFmt);
  public void Fatal(String pszFmt, Object p0);
  public void Fatal(String pszFmt, Object p0, Object p1);
  public void Fatal(String pszFmt, Object p0, Object p1, Object p2);
  public void Fatal(String pszFmt, Object p0, Object p1, Object p2, Object p3);
  public void Fatal(String pszFmt, Object p0, Object p1, Object p2, Object p3,Object p4);
  public void Fatal(String pszFmt, long p0);
  public void Fatal(String pszFmt, long p0, double p1);
  public void Fatal(String pszFmt, long p0, Object p1);
  public void Fatal(String pszFmt, Object p0, long p1);
  public void Fatal(String pszFmt, Object p0, long p1, long p2);
  public void Fatal(String pszFmt, long p0, long p1);
  public void Fatal(String pszFmt, long p0, long p1, long p2);
  public void Fatal(String pszFmt, long p0, long p1, long p2, long p3);
  public void Fatal(String pszFmt, long p0, long p1, long p2, long p3, long p4);
  /**
   * A boxed Boolean or Long argument selects Fatal(String, Object) rather than the primitive
   * forms, because Java tries reference widening before unboxing.
   */
  public void Fatal(String pszFmt,boolean p0);
  public void Fatal(String pszFmt,boolean p0, Object p1);
  public void Fatal(String pszFmt,double p0);
  public void Fatal(String pszFmt,double p0, Object p1);
  public void Fatal(Throwable t,String pszFmt,Object p0);
  public void Fatal(Throwable t,String pszFmt,Object p0,Object p1);
  public void Fatal(Throwable t,String pszFmt,Object p0,Object p1,Object p2);
  

  //always print once implies that the action level is on.
  public void Action(String pszFmt);

  //always print once implies that the function level is on.
  public void FunctionBegin(String pszFunctionName);
  /**
   * Action and the function pair take only a string, with no argument or Throwable forms; nothing
   * in these signatures links a FunctionEnd to its FunctionBegin except the name passed to both.
   */
  public void FunctionEnd(String pszFunctionName);
 
  //always print once implies that the performance level is on.
  public long PerformanceBegin();
  /**
   * The signatures link the timing calls only through this long: PerformanceBegin returns one and
   * PerformanceEnd takes one back as lBegin, so the caller must carry it between the two calls.
   */
  public void PerformanceEnd(String pszFunctionName, long lBegin);
  
  //synchronous receiver management functions
  
  public void AddSynchronousReceiver(IOKLogSynchReceiver synchReceiver);
  
  /**
   * No method detaches a single receiver; this clears every synchronous receiver at once, and any
   * that are still wanted must be added again.
   */
  public void RemoveAllSynchronousReceivers();
}
