/*
 * Owns the components, groups and metadata callbacks of one log service, and writes for its
 * loggers. GetComponent creates each named component on first use and adds it to the root group,
 * so a level enabled on GetRootGroup reaches every component made so far; groups from GetGroup
 * start empty. OKLogger checks its component's level and then calls Write. Write formats the text
 * once, prints it while console logging is on, and builds one message shared by all receivers that
 * take the level.
 */
package com.lansadex.openkernel.log.impl;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPDateFormat;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPFormat;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.exceptions.OKNotImplementedException;
import com.lansadex.openkernel.log.IOKLogComponent;
import com.lansadex.openkernel.log.IOKLogGroup;
import com.lansadex.openkernel.log.IOKLogLevel;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.log.metadata.IOKLogMetadata;
import com.lansadex.openkernel.log.metadata.IOKLogMetadataCallback;
import com.lansadex.openkernel.log.synchronous.IOKLogSynchMessage;
import com.lansadex.openkernel.log.synchronous.IOKLogSynchReceiver;
import com.lansadex.openkernel.pmb.IOKPmbService;

/**
 * The log service created by OKLogFactory. Loggers write one line per message,
 * with the time, level, component and class, to the console while console logging is on.
 */
public class OKLogService implements IOKLogService
{
  private String m_name;
  private boolean m_restrictToLocalHost;
  /**
   * On by default; initAsDoNothing and EnableConsoleLogging(false) turn it off.
   */
  private boolean m_consoleLogging = true;
  private XPHashtable m_components = new XPHashtable();
  private XPHashtable m_groups = new XPHashtable();
  /**
   * The root group has an empty name and is not stored in m_groups, so GetGroup("") returns a
   * separate, empty group.
   */
  private OKLogGroup m_rootGroup = new OKLogGroup("");
  private XPArrayList m_metadataCallbacks = new XPArrayList();
  private String m_server;

  public OKLogService()
  {
  }

  public void init(String appName, Boolean restrictToThisMachine)
  {
    m_name = appName;
    m_restrictToLocalHost = restrictToThisMachine.booleanValue();
  }

  public void init(IOKComponent component, IOKPmbService pmb)
  {
    m_name = component.getName();
  }

  public void initAsDoNothing()
  {
    m_consoleLogging = false;
  }

  /**
   * Synchronized so that two threads asking for the same new name get one component, and it joins
   * the root group once.
   */
  public synchronized IOKLogComponent GetComponent(String component)
  {
    IOKLogComponent comp = (IOKLogComponent)m_components.GetElement(component);
    if (null == comp)
    {
      comp = new OKLogComponent(component);
      m_components.PutElement(component, comp);
      m_rootGroup.AddComponent(comp);
    }
    return comp;
  }

  /**
   * Groups made here are not added to the root group; callers must add components or nested groups
   * themselves.
   */
  public synchronized IOKLogGroup GetGroup(String group)
  {
    IOKLogGroup grp = (IOKLogGroup)m_groups.GetElement(group);
    if (null == grp)
    {
      grp = new OKLogGroup(group);
      m_groups.PutElement(group, grp);
    }
    return grp;
  }

  public IOKLogGroup GetRootGroup()
  {
    return m_rootGroup;
  }

  public IOKLogger GetLogger(IOKLogComponent comp, Class clsName)
  {
    // Every call builds a new logger, so receivers added to one logger are not seen by another
    // logger of the same component and class.
    return new OKLogger(this, comp, clsName.getName());
  }

  public IOKLogger GetLogger(IOKLogComponent comp, String strName)
  {
    return new OKLogger(this, comp, strName);
  }

  public String GetName()
  {
    return m_name;
  }

  public boolean IsRestrictedToLocalHost()
  {
    return m_restrictToLocalHost;
  }

  public void Reconfigure(String file, boolean watchFile)
  {
    throw new OKNotImplementedException("OKLogService.Reconfigure: the log is configured through its components and groups.");
  }

  public void EnableConsoleLogging(boolean trueYesFalseNo)
  {
    m_consoleLogging = trueYesFalseNo;
  }

  public synchronized void AddMetadataCallback(IOKLogMetadataCallback callback)
  {
    m_metadataCallbacks.Add(callback);
  }

  public synchronized void RemoveMetadataCallback(IOKLogMetadataCallback callback)
  {
    m_metadataCallbacks.Remove(callback);
  }

  public synchronized IOKLogMetadata GetMetadataInstance(int index)
  {
    // The index must be a position in the callback list; CreateSynchMessage asks only for index 0,
    // and only when the list is not empty.
    return ((IOKLogMetadataCallback)m_metadataCallbacks.GetElement(index)).GetMetadata();
  }

  /**
   * Formats the message ({0} placeholders), writes the line and hands the message
   * to the synchronous receivers that take its level.
   */
  void Write(IOKLogLevel level, IOKLogComponent comp, String location, Throwable t, String pszFmt, Object[] args, XPArrayList receivers)
  {
    // When neither the console nor a receiver could take the line, the return skips all
    // formatting.
    if (!m_consoleLogging && 0 == receivers.GetSize())
      return;
    // A null format prints as the text "null". A throwable's text follows the message after one
    // space.
    String sMessage = XPFormat.Format(null == pszFmt ? "null" : pszFmt, args);
    if (null != t)
      sMessage = sMessage + " " + XPException.ExceptionToString(t);
    if (m_consoleLogging)
      XPSystem.Out.WriteLine(new XPDateTime().ToString() + " [" + level.GetName() + "] " + comp.GetName() + " " + location + ": " + sMessage);
    IOKLogSynchMessage msg = null;
    // This takes the same lock that OKLogger takes when it adds or clears receivers, so the list
    // cannot change during the loop.
    synchronized (receivers)
    {
      for (int i = 0; i < receivers.GetSize(); i++)
      {
        IOKLogSynchReceiver receiver = (IOKLogSynchReceiver)receivers.GetElement(i);
        if (!receiver.IsEnabled(level))
          continue;
        // The message is built only when the first receiver takes the level, and that one object
        // then goes to every later receiver too.
        if (null == msg)
          msg = CreateSynchMessage(level, comp, location, sMessage);
        receiver.ReceiveMessage(msg);
      }
    }
  }

  /**
   * The message a synchronous receiver gets, with the metadata of the first metadata callback.
   */
  private synchronized IOKLogSynchMessage CreateSynchMessage(IOKLogLevel level, IOKLogComponent comp, String location, String sMessage)
  {
    // The host name is looked up on the first message and kept; the method's lock guards this
    // first fill.
    if (null == m_server)
      m_server = XPSystem.GetLocalHostName();
    XPDateTime now = new XPDateTime();
    // Date and time are formatted separately, in default style, from the same instant. The
    // metadata comes from the first callback, or is null when there are none.
    return new OKLogSynchMessage(XPDateFormat.GetDateInstance(XPDateFormat.DEFAULT).Format(now),
        XPDateFormat.GetTimeInstance(XPDateFormat.DEFAULT).Format(now), m_server, XPThread.GetCurrentThread().GetName(),
        level.GetName(), comp.GetName(), location, sMessage, m_metadataCallbacks.GetSize() > 0 ? GetMetadataInstance(0) : null);
  }
}
