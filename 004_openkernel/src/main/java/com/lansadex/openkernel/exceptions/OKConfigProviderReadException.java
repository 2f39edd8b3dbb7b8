package com.lansadex.openkernel.exceptions;

/**
 * Exception indicating that a configuration item exists, but the 
 * configuration provider returned an error while processing the
 * configuration query.
 */
public class OKConfigProviderReadException extends OKConfigException
{

	public OKConfigProviderReadException()
	{
		super();
	}
	public OKConfigProviderReadException(String error)
	{
		super(error);
	}
	public OKConfigProviderReadException(Throwable ex)
	{
		super(ex);
	}
	public OKConfigProviderReadException(String error, Throwable ex)
	{
		super(error, ex);
	}
}
