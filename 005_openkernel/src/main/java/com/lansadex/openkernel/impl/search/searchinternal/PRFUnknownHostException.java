/*
 * A checked exception thrown by PRFInetAddress that keeps the JDK UnknownHostException from a
 * failed lookup in a private field.
 */
package com.lansadex.openkernel.impl.search.searchinternal;

import java.net.UnknownHostException;

public class PRFUnknownHostException
  extends Exception
{
  private UnknownHostException _e = null;
  
  public PRFUnknownHostException(UnknownHostException e)
  {
    this._e = e;
  }
}
