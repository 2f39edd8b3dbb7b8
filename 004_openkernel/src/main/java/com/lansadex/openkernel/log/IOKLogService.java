package com.lansadex.openkernel.log;

import com.lansadex.openkernel.log.metadata.IOKLogMetadata;
import com.lansadex.openkernel.log.metadata.IOKLogMetadataCallback;

/**
 * This is a facade to the openkernel log service.  Any kernel component
 * should use this interface when it needs to obtain a logger instance
 * for a component.
 * 
 * A logger is obtained with GetLogger, passing either a class or a
 * string name.
 *
 */
public interface IOKLogService
{

  public abstract IOKLogComponent GetComponent(String component);

  public abstract IOKLogGroup GetGroup(String group);

  public abstract IOKLogGroup GetRootGroup();

  public abstract IOKLogger GetLogger(IOKLogComponent comp, Class clsName);

  public abstract IOKLogger GetLogger(IOKLogComponent comp, String strName);

  public abstract String GetName();

  public abstract boolean IsRestrictedToLocalHost();

  public abstract void Reconfigure(String file, boolean watchFile);

  public void EnableConsoleLogging(boolean trueYesFalseNo);
  
  // use these methods to register callbacks for custom metadata implementations
  public void AddMetadataCallback(IOKLogMetadataCallback callback);
  
  public void RemoveMetadataCallback(IOKLogMetadataCallback callback);
  
  public IOKLogMetadata GetMetadataInstance(int index);
}
