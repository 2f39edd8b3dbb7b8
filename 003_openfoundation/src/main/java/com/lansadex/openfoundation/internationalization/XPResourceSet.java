/*
 * Loads one property file and serves its messages either by key or by index.
 * CreateFileBasedResourceSet chooses the mode from the file name before loading, so the mode is
 * fixed per instance. In name mode the array arrErrorCodes becomes a hash table; otherwise arrMsgs
 * becomes a String array indexed by position. Lookups that find nothing return a text naming the
 * key and file, the argument forms pass the found text to XPResourceManager.FormatMessage, and
 * failures are rethrown as XPException.
 */
package com.lansadex.openfoundation.internationalization;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openfoundation.util.XPPropertyBag;

public class XPResourceSet implements  IXPResourceSet  
{

	private String baseName;
	private XPHashtable messagesMap;
    private String[] messageArr;
    /**
     * Selects which of messagesMap and messageArr gets filled; the other stays null.
     */
    private boolean loadNameValuePair = false;
    
	
	/**
	 * Instances come only from CreateFileBasedResourceSet, which sets baseName and the mode before
	 * LoadResource reads them.
	 */
	private XPResourceSet()
	{
	}
	
	private void LoadResource()	
	{
		try
		{
            XPPropertyBag propertyBag = new XPPropertyBag();
            propertyBag.LoadFromFile(baseName);
            // For example, a file name containing ErrorCodes reads arrErrorCodes, and any other
            // name reads arrMsgs.
            String arrayName  = loadNameValuePair ? "arrErrorCodes" : "arrMsgs";
            Object array = propertyBag.ReadAsObject(arrayName);
            LoadArrayToHashtable(array);
		}	
		catch(Exception e)
		{
            XPException xpe = XPException.GetInstance("Problem loading resource file \"" + baseName + "\": " + e.getMessage(),e);
            throw xpe;
        }
	}

    private void LoadArrayToHashtable(Object array)
    {
      if (array == null)
         throw new XPIllegalArgumentException("Resource File is Empty");
      try {	 
          Object[] messages = (Object[])array;
          int length = messages.length;
          if (loadNameValuePair)
          {
                // everything is copied to key and value objects
                // Even though it is not necessary to use these two temp
                // variables, it is added to give more readability                  
                Object key = null; 
                Object value=null;
                messagesMap = new XPHashtable();		
                // Entries come in value/key pairs: {"Disk full", "E100"} maps E100 to Disk full.
                // An odd-length array fails on messages[i+1] with an out-of-bounds error, rethrown
                // as XPException.
                for (int i = 0; i < length; i += 2)
                {
                    key = messages[i+1];
                    value = messages[i];

                    if(key == null || value == null)
                    {
                        throw new NullPointerException ("Key or Value in the resource file is null");
                    }
                    messagesMap.PutElement(key,value); 
                }
          }            
          else
          {
                messageArr = new String[length];
                for (int i = 0; i < length; i += 1)
                { 
                    // A null entry leaves its slot null, which GetString later reports with the
                    // not-found text; a non-String entry fails the cast.
                    if(null == messages[i]) continue;
                    messageArr[i] = (String)messages[i];                 
                }  
          } 
         
      }
      catch (Exception e)
      {
          throw XPException.GetInstance(e);
      }    
    }
    
    public static IXPResourceSet CreateFileBasedResourceSet(String baseName )
    {
        try
        {
            XPResourceSet resourceManager = new XPResourceSet();
            resourceManager.baseName = baseName;
            //if 'ErrorCodes' is in the filename, then we load name value pairs
            if(resourceManager.baseName.indexOf("ErrorCodes") != -1)
                resourceManager.loadNameValuePair = true;
            resourceManager.LoadResource();		
            return resourceManager;
        }
        catch(Exception e)
        {
           throw XPException.GetInstance(e);
        }
    }

    public String GetString(String key)
    {
        try
        {
            String sValue=null;
            if (true == loadNameValuePair)  
            {
                sValue = (String)messagesMap.GetElement(key);
            }
            else
            {
                try
                {
                    // The key must be a decimal index: a negative or too large number falls to the
                    // not-found text, while a non-numeric key throws NumberFormatException,
                    // rethrown as XPException.
                    sValue = messageArr[Integer.parseInt(key)];
                }
                catch(ArrayIndexOutOfBoundsException e)
                {
                   sValue = null;
                }
              
            }
            if(sValue == null)
               sValue= new StringBuffer().append("There is no string associated with the key ").append(key).append(" in ").append(baseName).toString();
            return sValue;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    
    public String GetString(int iStringID)
    {
        if (true == loadNameValuePair)  
        {
            // Integer lookup has no meaning in name mode, since messageArr is never filled there.
            throw new XPIllegalArgumentException("GetString expects a key of type string not int");        
        }
        String sValue=null;
        try
        {
                sValue = messageArr[iStringID];
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            sValue = null;
        }       
        if(sValue == null)
           sValue= new StringBuffer().append("There is no string associated with the key ").append(String.valueOf(iStringID)).append(" in ").append(baseName).toString();
        return sValue;
    }

    /**
     * This method returns a formatted version of the resource text which has been aquired by using the specified Key.
     * 
     * @param key  Key used in the resource file which specifies the resource text
     * @param argValue0  Parameter 0 to be inserted in formatted text.
     * @return string
     */
    public String GetString(String key, Object argValue0)
    {
        try
        {
            // A missing key still yields text here, because the not-found message itself is passed
            // to FormatMessage.
            String output = XPResourceManager.FormatMessage(this.GetString(key), argValue0);
            return output;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }
    public String GetString(String key, Object argValue0, Object argValue1)
    {
        try
        {
            // Same as the one-argument form, with each extra value passed through to FormatMessage
            // in order.
            String output = XPResourceManager.FormatMessage(this.GetString(key), argValue0, argValue1);
            return output;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public String GetString(String key, Object argValue0, Object argValue1, Object argValue2)
    {
        try
        {
            String output = XPResourceManager.FormatMessage(this.GetString(key), argValue0, argValue1, argValue2);
            return output;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public String GetString(String key, Object argValue0, Object argValue1, Object argValue2, Object argValue3)
    {
        try
        {
            String output = XPResourceManager.FormatMessage(this.GetString(key), argValue0, argValue1, argValue2,argValue3);
            return output;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }
	
	
	
}
