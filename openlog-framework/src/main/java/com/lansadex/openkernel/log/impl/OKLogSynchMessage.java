/*
 * Carries one logged message to synchronous receivers as plain strings plus optional metadata. All
 * nine fields are set once in the constructor and read only through getters.
 * OKLogService.CreateSynchMessage fills them with formatted date and time, host and thread names,
 * level and component names, location and the finished text.
 */
package com.lansadex.openkernel.log.impl;

import com.lansadex.openkernel.log.metadata.IOKLogMetadata;
import com.lansadex.openkernel.log.synchronous.IOKLogSynchMessage;

/**
 * One message of a logger as its synchronous receivers get it.
 */
public class OKLogSynchMessage implements IOKLogSynchMessage
{
  private String m_date;
  private String m_time;
  private String m_server;
  private String m_threadName;
  private String m_level;
  private String m_component;
  private String m_location;
  /**
   * The fully formatted text, with a throwable's text appended when one was logged.
   */
  private String m_message;
  /**
   * Null when the log service had no metadata callback at the time the message was built.
   */
  private IOKLogMetadata m_metadata;

  public OKLogSynchMessage(String date, String time, String server, String threadName, String level,
                           String component, String location, String message, IOKLogMetadata metadata)
  {
    m_date = date;
    m_time = time;
    m_server = server;
    m_threadName = threadName;
    m_level = level;
    m_component = component;
    m_location = location;
    m_message = message;
    m_metadata = metadata;
  }

  public String GetDate() { return m_date; }
  public String GetTime() { return m_time; }
  public String GetServer() { return m_server; }
  public String GetThreadName() { return m_threadName; }
  public String GetLevel() { return m_level; }
  public String GetComponent() { return m_component; }
  public String GetLocation() { return m_location; }
  public String GetMessage() { return m_message; }
  public IOKLogMetadata GetMetadata() { return m_metadata; }
}
