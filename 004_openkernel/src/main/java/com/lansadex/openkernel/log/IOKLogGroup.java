package com.lansadex.openkernel.log;

/**
 * Every log group within the kernel has an instance of this class
 * that allows zero or more log components to be added to the group.
 *
 */
public interface IOKLogGroup
{
  public String GetName();
  public boolean AddComponent(IOKLogComponent comp);
  public boolean AddComponents(IOKLogComponent []components);
  public boolean AddGroup(IOKLogGroup nestedGroup);
  public boolean AddGroups(IOKLogGroup []nestedGroups);
  public void    Enable(IOKLogLevel level, boolean enable);

  public void    EnableAllLevels(boolean enable);

}
