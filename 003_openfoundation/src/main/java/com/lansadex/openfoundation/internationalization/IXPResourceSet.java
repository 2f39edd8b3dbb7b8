/*
 * Declares lookups within a single loaded set of resources, by string key or integer ID; the
 * string-key forms accept up to four values for formatting.
 */
package com.lansadex.openfoundation.internationalization;

public interface IXPResourceSet
{
    public String GetString(String key);
	public String GetString(int iStringID);
    public String GetString(String key, Object argValue0);
      public String GetString(String key, Object argValue0, Object argValue1);
    public String GetString(String key, Object argValue0, Object argValue1, Object argValue2);
    public String GetString(String key, Object argValue0, Object argValue1, Object argValue2, Object argValue3);
	
}
