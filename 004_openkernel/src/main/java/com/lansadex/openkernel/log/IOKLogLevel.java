package com.lansadex.openkernel.log;

/**
 * Every level within the kernel has an instance of this class
 *
 */
public interface IOKLogLevel
{
  public String GetName();
  public int GetID();
}
