/*
 * Signals a configuration integrity problem as a narrower kind of OKConfigException, built with no
 * argument, a message or a cause.
 */
package com.lansadex.openkernel.exceptions;

public class OKConfigIntegrityException extends OKConfigException
{
  public OKConfigIntegrityException(){}
  public OKConfigIntegrityException(String error){super(error); }
  public OKConfigIntegrityException( Throwable ex ){ super(ex); }
}
