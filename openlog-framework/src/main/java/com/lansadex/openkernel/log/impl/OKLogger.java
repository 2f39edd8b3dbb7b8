/*
 * Gives one component and one location a set of Debug, Info, Warn, Error, Fatal, Action, Function
 * and Performance calls. Each overload boxes its arguments into an Object array and passes the
 * level to Log. Log writes through the owning OKLogService only when the shared component has that
 * level on. Receivers added here belong to this logger alone and get messages from
 * OKLogService.Write.
 */
package com.lansadex.openkernel.log.impl;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openkernel.log.IOKLogComponent;
import com.lansadex.openkernel.log.IOKLogLevel;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.log.OKLogLevels;
import com.lansadex.openkernel.log.synchronous.IOKLogSynchReceiver;

/**
 * A logger of one component and class: every overload formats its message
 * and writes it when the component has the level enabled.
 */
public class OKLogger implements IOKLogger
{
  /**
   * Overloads without arguments share this one empty array instead of allocating a new one per
   * call.
   */
  private static final Object[] NO_ARGS = new Object[0];

  private OKLogService m_service;
  private IOKLogComponent m_component;
  /**
   * The location is the class name or free text given to OKLogService.GetLogger, and it is printed
   * after the component name on each line.
   */
  private String m_location;
  /**
   * This list is also the lock object: Write in OKLogService synchronizes on it while walking, and
   * the add and clear methods below do the same.
   */
  private XPArrayList m_synchReceivers = new XPArrayList();

  public OKLogger(OKLogService service, IOKLogComponent component, String location)
  {
    m_service = service;
    m_component = component;
    m_location = location;
  }

  /**
   * The one gate for all levels. The component is shared by every logger of the same name, so a
   * level switched on a component or its group takes effect here at once.
   */
  private void Log(IOKLogLevel level, Throwable t, String pszFmt, Object[] args)
  {
    if (m_component.IsEnabled(level))
      m_service.Write(level, m_component, m_location, t, pszFmt, args, m_synchReceivers);
  }

  /**
   * The Is...Enabled queries ask the component directly. Callers can test them before building
   * costly arguments, because the overloads box and allocate before Log checks the level.
   */
  public boolean IsDebugEnabled() { return m_component.IsDebugEnabled(); }
  public boolean IsInfoEnabled() { return m_component.IsInfoEnabled(); }
  public boolean IsActionEnabled() { return m_component.IsActionEnabled(); }
  public boolean IsWarnEnabled() { return m_component.IsWarnEnabled(); }
  public boolean IsErrorEnabled() { return m_component.IsErrorEnabled(); }
  public boolean IsFatalEnabled() { return m_component.IsFatalEnabled(); }
  public boolean IsFunctionEnabled() { return m_component.IsFunctionEnabled(); }
  public boolean IsPerformanceEnabled() { return m_component.IsPerformanceEnabled(); }

  /**
   * Debug is off in components from OKLogService.GetComponent until enabled, so these calls write
   * nothing by default.
   */
  public void Debug(String pszFmt) { Log(OKLogLevels.DEBUG, null, pszFmt, NO_ARGS); }
  /**
   * The throwable's text is appended after the formatted message, separated by one space.
   */
  public void Debug(Throwable t, String pszFmt) { Log(OKLogLevels.DEBUG, t, pszFmt, NO_ARGS); }
  /**
   * Placeholder {0} takes p0, {1} takes p1 and so on. For example, Debug("Loaded {0}", "cfg")
   * writes "Loaded cfg".
   */
  public void Debug(String pszFmt, Object p0) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0}); }
  public void Debug(String pszFmt, Object p0, Object p1) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0, p1}); }
  public void Debug(String pszFmt, Object p0, Object p1, Object p2) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Debug(String pszFmt, Object p0, Object p1, Object p2, Object p3) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0, p1, p2, p3}); }
  public void Debug(String pszFmt, Object p0, Object p1, Object p2, Object p3, Object p4) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0, p1, p2, p3, p4}); }
  /**
   * An int argument also lands here: for Debug("n={0}", 5) Java prefers widening int to long over
   * boxing to Object, and 5 is then boxed to a Long.
   */
  public void Debug(String pszFmt, long p0) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0}); }
  public void Debug(String pszFmt, long p0, Object p1) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0, p1}); }
  /**
   * Mixed overloads let one primitive go with objects without casts. For Debug("{0} {1}", "rows",
   * 3), the 3 is widened to long and boxed.
   */
  public void Debug(String pszFmt, Object p0, long p1) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0, p1}); }
  public void Debug(String pszFmt, Object p0, long p1, long p2) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Debug(String pszFmt, long p0, long p1) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0, p1}); }
  public void Debug(String pszFmt, long p0, long p1, long p2) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Debug(String pszFmt, long p0, long p1, long p2, long p3) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0, p1, p2, p3}); }
  public void Debug(String pszFmt, long p0, long p1, long p2, long p3, long p4) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0, p1, p2, p3, p4}); }
  /**
   * A long count with a double measure, both boxed as Long and Double before formatting.
   */
  public void Debug(String pszFmt, long p0, double p1) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0, p1}); }
  /**
   * The boolean is boxed to a Boolean, so the placeholder shows the Boolean's text.
   */
  public void Debug(String pszFmt, boolean p0) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0}); }
  public void Debug(String pszFmt, boolean p0, Object p1) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0, p1}); }
  /**
   * A float or double argument resolves here and is boxed to a Double.
   */
  public void Debug(String pszFmt, double p0) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0}); }
  public void Debug(String pszFmt, double p0, Object p1) { Log(OKLogLevels.DEBUG, null, pszFmt, new Object[] {p0, p1}); }
  /**
   * The throwable overloads stop at three arguments, so a caller needing more must format the text
   * first.
   */
  public void Debug(Throwable t, String pszFmt, Object p0) { Log(OKLogLevels.DEBUG, t, pszFmt, new Object[] {p0}); }
  public void Debug(Throwable t, String pszFmt, Object p0, Object p1) { Log(OKLogLevels.DEBUG, t, pszFmt, new Object[] {p0, p1}); }
  public void Debug(Throwable t, String pszFmt, Object p0, Object p1, Object p2) { Log(OKLogLevels.DEBUG, t, pszFmt, new Object[] {p0, p1, p2}); }

  /**
   * Info is on by default in components from OKLogService.GetComponent, so these calls write
   * unless the level is disabled.
   */
  public void Info(String pszFmt) { Log(OKLogLevels.INFO, null, pszFmt, NO_ARGS); }
  public void Info(Throwable t, String pszFmt) { Log(OKLogLevels.INFO, t, pszFmt, NO_ARGS); }
  public void Info(String pszFmt, Object p0) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0}); }
  public void Info(String pszFmt, Object p0, Object p1) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0, p1}); }
  public void Info(String pszFmt, Object p0, Object p1, Object p2) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Info(String pszFmt, Object p0, Object p1, Object p2, Object p3) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0, p1, p2, p3}); }
  public void Info(String pszFmt, Object p0, Object p1, Object p2, Object p3, Object p4) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0, p1, p2, p3, p4}); }
  /**
   * Same widening as in Debug: an int argument picks this long overload over the Object one.
   */
  public void Info(String pszFmt, long p0) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0}); }
  public void Info(String pszFmt, long p0, double p1) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0, p1}); }
  public void Info(String pszFmt, long p0, Object p1) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0, p1}); }
  public void Info(String pszFmt, Object p0, long p1) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0, p1}); }
  public void Info(String pszFmt, Object p0, long p1, long p2) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Info(String pszFmt, long p0, long p1) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0, p1}); }
  public void Info(String pszFmt, long p0, long p1, long p2) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Info(String pszFmt, long p0, long p1, long p2, long p3) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0, p1, p2, p3}); }
  public void Info(String pszFmt, long p0, long p1, long p2, long p3, long p4) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0, p1, p2, p3, p4}); }
  /**
   * The boolean is boxed to a Boolean before formatting.
   */
  public void Info(String pszFmt, boolean p0) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0}); }
  public void Info(String pszFmt, boolean p0, Object p1) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0, p1}); }
  public void Info(String pszFmt, double p0) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0}); }
  public void Info(String pszFmt, double p0, Object p1) { Log(OKLogLevels.INFO, null, pszFmt, new Object[] {p0, p1}); }
  /**
   * With a throwable, the formatted text comes first and the exception's text follows it.
   */
  public void Info(Throwable t, String pszFmt, Object p0) { Log(OKLogLevels.INFO, t, pszFmt, new Object[] {p0}); }
  public void Info(Throwable t, String pszFmt, Object p0, Object p1) { Log(OKLogLevels.INFO, t, pszFmt, new Object[] {p0, p1}); }
  public void Info(Throwable t, String pszFmt, Object p0, Object p1, Object p2) { Log(OKLogLevels.INFO, t, pszFmt, new Object[] {p0, p1, p2}); }

  /**
   * Warn is on by default, like Info, Error and Fatal.
   */
  public void Warn(String pszFmt) { Log(OKLogLevels.WARN, null, pszFmt, NO_ARGS); }
  public void Warn(Throwable t, String pszFmt) { Log(OKLogLevels.WARN, t, pszFmt, NO_ARGS); }
  public void Warn(String pszFmt, Object p0) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0}); }
  public void Warn(String pszFmt, Object p0, Object p1) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0, p1}); }
  public void Warn(String pszFmt, Object p0, Object p1, Object p2) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Warn(String pszFmt, Object p0, Object p1, Object p2, Object p3) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0, p1, p2, p3}); }
  public void Warn(String pszFmt, Object p0, Object p1, Object p2, Object p3, Object p4) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0, p1, p2, p3, p4}); }
  /**
   * The long is boxed to a Long when the array is built, even when Warn is off.
   */
  public void Warn(String pszFmt, long p0) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0}); }
  public void Warn(String pszFmt, long p0, double p1) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0, p1}); }
  public void Warn(String pszFmt, long p0, Object p1) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0, p1}); }
  public void Warn(String pszFmt, Object p0, long p1) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0, p1}); }
  public void Warn(String pszFmt, Object p0, long p1, long p2) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Warn(String pszFmt, long p0, long p1) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0, p1}); }
  public void Warn(String pszFmt, long p0, long p1, long p2) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Warn(String pszFmt, long p0, long p1, long p2, long p3) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0, p1, p2, p3}); }
  public void Warn(String pszFmt, long p0, long p1, long p2, long p3, long p4) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0, p1, p2, p3, p4}); }
  public void Warn(String pszFmt, boolean p0) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0}); }
  public void Warn(String pszFmt, boolean p0, Object p1) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0, p1}); }
  /**
   * Double arguments are boxed to Double before the level check.
   */
  public void Warn(String pszFmt, double p0) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0}); }
  public void Warn(String pszFmt, double p0, Object p1) { Log(OKLogLevels.WARN, null, pszFmt, new Object[] {p0, p1}); }
  /**
   * Here t is the first parameter, unlike the format-first overloads.
   */
  public void Warn(Throwable t, String pszFmt, Object p0) { Log(OKLogLevels.WARN, t, pszFmt, new Object[] {p0}); }
  public void Warn(Throwable t, String pszFmt, Object p0, Object p1) { Log(OKLogLevels.WARN, t, pszFmt, new Object[] {p0, p1}); }
  public void Warn(Throwable t, String pszFmt, Object p0, Object p1, Object p2) { Log(OKLogLevels.WARN, t, pszFmt, new Object[] {p0, p1, p2}); }

  /**
   * Error is enabled when a component is created, and stays on until a group or the component
   * turns it off.
   */
  public void Error(String pszFmt) { Log(OKLogLevels.ERROR, null, pszFmt, NO_ARGS); }
  /**
   * With no arguments, NO_ARGS is passed, so the format is used as it stands after XPFormat runs.
   */
  public void Error(Throwable t, String pszFmt) { Log(OKLogLevels.ERROR, t, pszFmt, NO_ARGS); }
  public void Error(String pszFmt, Object p0) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0}); }
  public void Error(String pszFmt, Object p0, Object p1) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0, p1}); }
  public void Error(String pszFmt, Object p0, Object p1, Object p2) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Error(String pszFmt, Object p0, Object p1, Object p2, Object p3) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0, p1, p2, p3}); }
  public void Error(String pszFmt, Object p0, Object p1, Object p2, Object p3, Object p4) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0, p1, p2, p3, p4}); }
  /**
   * An int argument widens to this long overload before the Object one is tried.
   */
  public void Error(String pszFmt, long p0) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0}); }
  public void Error(String pszFmt, long p0, double p1) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0, p1}); }
  public void Error(String pszFmt, long p0, Object p1) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0, p1}); }
  public void Error(String pszFmt, Object p0, long p1) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0, p1}); }
  public void Error(String pszFmt, Object p0, long p1, long p2) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Error(String pszFmt, long p0, long p1) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0, p1}); }
  public void Error(String pszFmt, long p0, long p1, long p2) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Error(String pszFmt, long p0, long p1, long p2, long p3) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0, p1, p2, p3}); }
  public void Error(String pszFmt, long p0, long p1, long p2, long p3, long p4) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0, p1, p2, p3, p4}); }
  /**
   * The boolean is boxed to a Boolean before formatting.
   */
  public void Error(String pszFmt, boolean p0) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0}); }
  public void Error(String pszFmt, boolean p0, Object p1) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0, p1}); }
  public void Error(String pszFmt, double p0) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0}); }
  public void Error(String pszFmt, double p0, Object p1) { Log(OKLogLevels.ERROR, null, pszFmt, new Object[] {p0, p1}); }
  /**
   * The throwable's text follows the formatted message.
   */
  public void Error(Throwable t, String pszFmt, Object p0) { Log(OKLogLevels.ERROR, t, pszFmt, new Object[] {p0}); }
  public void Error(Throwable t, String pszFmt, Object p0, Object p1) { Log(OKLogLevels.ERROR, t, pszFmt, new Object[] {p0, p1}); }
  public void Error(Throwable t, String pszFmt, Object p0, Object p1, Object p2) { Log(OKLogLevels.ERROR, t, pszFmt, new Object[] {p0, p1, p2}); }

  /**
   * Fatal is on by default; these overloads mirror those of Error.
   */
  public void Fatal(String pszFmt) { Log(OKLogLevels.FATAL, null, pszFmt, NO_ARGS); }
  public void Fatal(Throwable t, String pszFmt) { Log(OKLogLevels.FATAL, t, pszFmt, NO_ARGS); }
  public void Fatal(String pszFmt, Object p0) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0}); }
  public void Fatal(String pszFmt, Object p0, Object p1) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0, p1}); }
  public void Fatal(String pszFmt, Object p0, Object p1, Object p2) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Fatal(String pszFmt, Object p0, Object p1, Object p2, Object p3) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0, p1, p2, p3}); }
  public void Fatal(String pszFmt, Object p0, Object p1, Object p2, Object p3, Object p4) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0, p1, p2, p3, p4}); }
  /**
   * The long is boxed to a Long and substituted for {0}.
   */
  public void Fatal(String pszFmt, long p0) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0}); }
  public void Fatal(String pszFmt, long p0, double p1) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0, p1}); }
  public void Fatal(String pszFmt, long p0, Object p1) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0, p1}); }
  public void Fatal(String pszFmt, Object p0, long p1) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0, p1}); }
  public void Fatal(String pszFmt, Object p0, long p1, long p2) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Fatal(String pszFmt, long p0, long p1) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0, p1}); }
  public void Fatal(String pszFmt, long p0, long p1, long p2) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0, p1, p2}); }
  public void Fatal(String pszFmt, long p0, long p1, long p2, long p3) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0, p1, p2, p3}); }
  public void Fatal(String pszFmt, long p0, long p1, long p2, long p3, long p4) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0, p1, p2, p3, p4}); }
  /**
   * The boolean is boxed to a Boolean.
   */
  public void Fatal(String pszFmt, boolean p0) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0}); }
  public void Fatal(String pszFmt, boolean p0, Object p1) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0, p1}); }
  public void Fatal(String pszFmt, double p0) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0}); }
  public void Fatal(String pszFmt, double p0, Object p1) { Log(OKLogLevels.FATAL, null, pszFmt, new Object[] {p0, p1}); }
  /**
   * The throwable's text is appended after the message.
   */
  public void Fatal(Throwable t, String pszFmt, Object p0) { Log(OKLogLevels.FATAL, t, pszFmt, new Object[] {p0}); }
  public void Fatal(Throwable t, String pszFmt, Object p0, Object p1) { Log(OKLogLevels.FATAL, t, pszFmt, new Object[] {p0, p1}); }
  public void Fatal(Throwable t, String pszFmt, Object p0, Object p1, Object p2) { Log(OKLogLevels.FATAL, t, pszFmt, new Object[] {p0, p1, p2}); }

  /**
   * Action is off by default and takes only a fixed text, with no placeholders filled.
   */
  public void Action(String pszFmt) { Log(OKLogLevels.ACTION, null, pszFmt, NO_ARGS); }
  /**
   * Function tracing is off by default. When on, FunctionBegin("load") writes "Begin load" and
   * FunctionEnd writes "End load".
   */
  public void FunctionBegin(String pszFunctionName) { Log(OKLogLevels.FUNCTION, null, "Begin {0}", new Object[] {pszFunctionName}); }
  public void FunctionEnd(String pszFunctionName) { Log(OKLogLevels.FUNCTION, null, "End {0}", new Object[] {pszFunctionName}); }

  /**
   * Reads the clock whether or not Performance is on; the caller keeps the value and passes it to
   * PerformanceEnd.
   */
  public long PerformanceBegin()
  {
    return System.currentTimeMillis();
  }

  public void PerformanceEnd(String pszFunctionName, long lBegin)
  {
    // Elapsed milliseconds are the end clock minus lBegin. For a begin of 1000 and an end of 1250,
    // this writes "load took 250 ms", and the message is logged only when Performance is on.
    Log(OKLogLevels.PERFORMANCE, null, "{0} took {1} ms", new Object[] {pszFunctionName, System.currentTimeMillis() - lBegin});
  }

  /**
   * A receiver gets a message only when both the component and the receiver's own IsEnabled accept
   * the level.
   */
  public void AddSynchronousReceiver(IOKLogSynchReceiver synchReceiver)
  {
    synchronized (m_synchReceivers)
    {
      m_synchReceivers.Add(synchReceiver);
    }
  }

  /**
   * Receivers can only be removed all at once; the list is cleared under the same lock that Write
   * walks it with.
   */
  public void RemoveAllSynchronousReceivers()
  {
    synchronized (m_synchReceivers)
    {
      m_synchReceivers.Clear();
    }
  }
}
