package com.lansadex.openkernel.exceptions;

/**
 * Exception indicating that a configuration item has not been initialized or has an invalid value.
 */
public class OKConfigUninitializedSettingException extends OKConfigException
{

	public OKConfigUninitializedSettingException()
	{
		super();
	}
	public OKConfigUninitializedSettingException(String error)
	{
		super(error);
	}
	public OKConfigUninitializedSettingException(Throwable ex)
	{
		super(ex);
	}
}
