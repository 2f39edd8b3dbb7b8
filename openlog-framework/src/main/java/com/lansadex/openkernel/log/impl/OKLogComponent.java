/*
 * Keeps one on/off flag per log level, indexed by the level's ID, so that the loggers of the
 * component can ask whether to write. Groups and the log service switch these flags through Enable
 * and EnableAllLevels.
 */
package com.lansadex.openkernel.log.impl;

import com.lansadex.openkernel.log.IOKLogComponent;
import com.lansadex.openkernel.log.IOKLogLevel;
import com.lansadex.openkernel.log.OKLogLevels;

/**
 * A named log component: holds the levels written by the loggers of this component.
 * Info, Warning, Error and Fatal are enabled when the component is created.
 */
public class OKLogComponent implements IOKLogComponent
{
  private String m_name;
  /**
   * The array is sized by the number of levels in OKLogGroup's source, OKLogLevels.GetLevels(), so
   * every level's GetID must be below that count, or IsEnabled and Enable throw
   * ArrayIndexOutOfBoundsException. Flags start false, so Debug, Action, Function and Performance
   * stay off until enabled.
   */
  private boolean[] m_enabled = new boolean[OKLogLevels.GetLevels().length];

  public OKLogComponent(String name)
  {
    m_name = name;
    Enable(OKLogLevels.INFO, true);
    Enable(OKLogLevels.WARN, true);
    Enable(OKLogLevels.ERROR, true);
    Enable(OKLogLevels.FATAL, true);
  }

  public String GetName()
  {
    return m_name;
  }

  public boolean IsDebugEnabled() { return IsEnabled(OKLogLevels.DEBUG); }
  public boolean IsInfoEnabled() { return IsEnabled(OKLogLevels.INFO); }
  public boolean IsWarnEnabled() { return IsEnabled(OKLogLevels.WARN); }
  public boolean IsErrorEnabled() { return IsEnabled(OKLogLevels.ERROR); }
  public boolean IsFatalEnabled() { return IsEnabled(OKLogLevels.FATAL); }
  public boolean IsActionEnabled() { return IsEnabled(OKLogLevels.ACTION); }
  public boolean IsFunctionEnabled() { return IsEnabled(OKLogLevels.FUNCTION); }
  public boolean IsPerformanceEnabled() { return IsEnabled(OKLogLevels.PERFORMANCE); }

  public boolean IsEnabled(IOKLogLevel logLevel)
  {
    return m_enabled[logLevel.GetID()];
  }

  public void Enable(IOKLogLevel logLevel, boolean pbEnable)
  {
    m_enabled[logLevel.GetID()] = pbEnable;
  }

  /**
   * Also turns on the levels the constructor left off, so passing true enables Debug too.
   */
  public void EnableAllLevels(boolean pbEnable)
  {
    for (int i = 0; i < m_enabled.length; i++)
    {
      m_enabled[i] = pbEnable;
    }
  }
}
