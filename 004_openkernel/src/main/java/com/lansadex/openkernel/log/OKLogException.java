/*
 * An OKException subtype built either from a message or by wrapping another Throwable.
 */
package com.lansadex.openkernel.log;

import com.lansadex.openkernel.exceptions.OKException;

public class OKLogException extends OKException
{

  public OKLogException(String pszMessage)
  {
    super(pszMessage);
  }
  
  public OKLogException(Throwable t)
  {
    super(t);
  }
}
