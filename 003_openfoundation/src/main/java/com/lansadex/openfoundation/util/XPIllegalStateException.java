package com.lansadex.openfoundation.util;

/**
 * Thrown when a state is unexpected for a method of an object.
*/

public class XPIllegalStateException extends XPException
{
	/** Constructor **/
	public XPIllegalStateException()
	{
		super();
	}
	
	/** Constructor
	 * @param message Message
	 */
	public XPIllegalStateException(String message)
	{
		super(message);
	}
	
	/** Constructor
	 * @param e Encapsulated Exception
	 */
	public XPIllegalStateException(Throwable e)
	{
		super(e);
	}
	
	/** Constructor
	 * @param message Message
	 * @param e Encapsulated Exception
	 */
	public XPIllegalStateException(String message, Throwable e)
	{
		super(message, e);
	}
}
