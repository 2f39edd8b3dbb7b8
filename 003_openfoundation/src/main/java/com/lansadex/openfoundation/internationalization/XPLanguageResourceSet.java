/*
 * Reads a property file whose keys are locale IDs and whose values are display names, and keeps
 * the locales that match a list of supported language IDs. LoadResource must run before the
 * getters, since it fills both fields they read. A lookup that finds no entry returns the ID it
 * was given.
 */
package com.lansadex.openfoundation.internationalization;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPPropertyBag;

public class XPLanguageResourceSet 
{

	private  XPHashtable m_mapLocaleIDToDisplayName;
	private String[] m_arrSupportedLocales;

	/**
	 * The argument is not lowercased here while stored keys are, so a mixed-case ID matches no key
	 * and comes back unchanged; before LoadResource the null map makes this throw an XPException.
	 */
	public String GetDisplayLocaleFromLocaleID(String sLocaleID)
	{
	    try
	    {
		    Object objValue = this.m_mapLocaleIDToDisplayName.GetElement(sLocaleID);
		    if(null == objValue)
			    return sLocaleID;
		    return (String)objValue;
	    }
	    catch(Exception e)
	    {
		    throw XPException.GetInstance(e);
	    }
	
	}
	public String GetDisplayLanguageFromLocaleID(String sLocaleID)
	{
		    return GetDisplayLocaleFromLocaleID(XPResourceManager.TruncateLocaleID(sLocaleID));
	}
	public String[] GetSupportedLocales()
	{
            // Returns the stored array itself, not a copy, and null before LoadResource.
            return this.m_arrSupportedLocales;
    }
 
	protected void LoadResource(String sFileName, String[] arrSupportedLanguageIDs) throws XPException
	{
	    try
		{
		    
			XPPropertyBag bagLocales = new XPPropertyBag();
			bagLocales.LoadFromFile(sFileName);
		
			XPHashtable mapSupportedLangs = new XPHashtable(arrSupportedLanguageIDs.length);
			for(int iLangIndex =0;iLangIndex < arrSupportedLanguageIDs.length;iLangIndex++)
				mapSupportedLangs.PutElement((Object)arrSupportedLanguageIDs[iLangIndex], (Object)arrSupportedLanguageIDs[iLangIndex]) ;
			
			IXPEnumerator enm = bagLocales.GetKeys(); 
			XPHashtable mapLocaleIDToDisplayName = new XPHashtable(bagLocales.GetCount());
			XPHashtable mapSupportedLocales = new XPHashtable();
	
			while(enm.MoveNext())
			{
				String sLocaleID = (String)enm.GetCurrent();
				Object objDisplayName = bagLocales.ReadAsObject(sLocaleID);
				// Lowercased only after the read, because the bag is keyed by the ID as written in
				// the file.
				sLocaleID = sLocaleID.toLowerCase();
				mapLocaleIDToDisplayName.PutElement(sLocaleID, objDisplayName);
					// A locale counts as supported when its full ID or its truncated form is in
					// the list, compared as the caller spelled the list entries.
					if(mapSupportedLangs.Contains(sLocaleID) || mapSupportedLangs.Contains(XPResourceManager.TruncateLocaleID(sLocaleID)))
						{   
						    mapSupportedLocales.PutElement(sLocaleID, sLocaleID);
						}
			}
			this.m_mapLocaleIDToDisplayName = mapLocaleIDToDisplayName;
			//arrObjSupportedLocales will always have unique entry since mapSupportedLocales is a hash table
			Object[] arrObjSupportedLocales =  mapSupportedLocales.GetArray(0);
			
			String[] arrStrSupportedLocales = new String[arrObjSupportedLocales.length];
			for(int iSupportedLocaleIndex = 0; iSupportedLocaleIndex < arrObjSupportedLocales.length; iSupportedLocaleIndex++)
				arrStrSupportedLocales[iSupportedLocaleIndex] = (String)(arrObjSupportedLocales[iSupportedLocaleIndex]);
			this.m_arrSupportedLocales = arrStrSupportedLocales;
		}
		catch(Exception e)			{
			throw XPException.GetInstance(e);
		} 
	}
	
}
