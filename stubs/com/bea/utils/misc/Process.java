/*
 * Stand-in for the BEA licence library type com.bea.utils.misc.Process (a checked licence), which is
 * not available to this build. ProcessManager never hands one out.
 */
package com.bea.utils.misc;

public interface Process
{
	String getComponent();

	long getDRT();

	String getExpiration();

	String getIP();

	String getProduct();

	String getProperty(String prop);

	String getRelease();

	boolean isExpired();

	boolean isValidIP();

	boolean isValidSig();

	boolean isValidUnits(int units);

	boolean isValidValue(String key, int value);

	boolean isValidValue(String key, String value);
}
