/*
 * A subtype of OKInvalidParamException built only from a message; handlers that catch the parent
 * type also catch it.
 */
package com.lansadex.openkernel.log;

import com.lansadex.openkernel.exceptions.OKInvalidParamException;

public class OKLogBadParameterException extends OKInvalidParamException
{

  public OKLogBadParameterException(String pszMessage)
  {
    super(pszMessage);
  }
}
