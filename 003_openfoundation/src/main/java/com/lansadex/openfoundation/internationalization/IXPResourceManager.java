/*
 * Declares lookup of a resource string by numeric ID, file name and key, with overloads that take
 * zero to four values to be inserted into the text.
 */
package com.lansadex.openfoundation.internationalization;

public interface IXPResourceManager 
{
	
public String GetString(int iStringID, String fileName, String key);
public String GetString(int iStringID, String fileName, String key, Object argValue0);
public String GetString(int iStringID,String fileName, String key, Object argValue0, Object argValue1);
public String GetString(int iStringID,String fileName, String key, Object argValue0, Object argValue1, Object argValue2);
public String GetString(int iStringID,String fileName, String key, Object argValue0, Object argValue1, Object argValue2,Object argValue3);

}
