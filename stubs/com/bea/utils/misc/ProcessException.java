/*
 * Stand-in for the BEA licence library class com.bea.utils.misc.ProcessException, which is not
 * available to this build: the refusal of a licence check.
 */
package com.bea.utils.misc;

public class ProcessException extends Exception
{
	public ProcessException(String message)
	{
		super(message);
	}
}
