/*
 * OKException subtype thrown by OKCryptoUtils.GetPasswordForConfig; each constructor forwards its
 * message and/or cause unchanged to OKException.
 */
package com.lansadex.openkernel.exceptions;

public class OKConfigException extends OKException
{

	public OKConfigException()
	{
		super();
	}
	public OKConfigException(String error)
	{
		super(error);
	}
	public OKConfigException(Throwable ex)
	{
		super(ex);
	}
	public OKConfigException(String error, Throwable ex)
	{
		super(error, ex);
	}
}
