package com.lansadex.openfoundation.util;

/**
 * Thrown when a method is given an inappropriate argument.
*/

public class XPIllegalArgumentException extends XPException
{
	/** Constructor **/
	public XPIllegalArgumentException()
	{
		super();
	}
	
	/** Constructor
	 * @param message Message
	 */
	public XPIllegalArgumentException(String message)
	{
		super(message);
	}
	
	/** Constructor
	 * @param e Encapsulated Exception
	 */
	public XPIllegalArgumentException(Throwable e)
	{
		super(e);
	}
	
	/** Constructor
	 * @param message Message
	 * @param e Encapsulated Exception
	 */
	public XPIllegalArgumentException(String message, Throwable e)
	{
		super(message, e);
	}
}
