/*
 * An OKLogException subtype created from a message alone; handlers of OKLogException catch it.
 */
package com.lansadex.openkernel.log;

public class OKLogInvalidNameException extends OKLogException
{

  public OKLogInvalidNameException(String pszMessage)
  {
    super(pszMessage);
  }
  
}
