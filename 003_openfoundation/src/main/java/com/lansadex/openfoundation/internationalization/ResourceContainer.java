/*
 * Loads one language's message files and keeps the results. The constructor stores the base URL,
 * language, file names and supported language ids. LoadMessageFile turns each file name into a
 * path, loads a Locales.xml entry as a language resource set, and loads every other file as a
 * resource set keyed by its name. It then files that table under the language in the shared
 * language table, which the getters return.
 */
package com.lansadex.openfoundation.internationalization;

import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPSystem;

class ResourceContainer 
{
	private static final String fileSeparator = XPSystem.GetDirectorySeparator();
	private XPHashtable tableOfLanguages;
	private XPLanguageResourceSet m_LangResources = null;
	private String applicationBaseURL;
	private String language;
	private String[] messageFileNames;
	private String[] m_arrSupportedLanguageIDs;
	
	private String GetMessageFileName(String messageFileName, String language)
	{
    	// Folder prefix is base URL plus language plus separator; with separator "/", "/app/" and
    	// "en" give "/app/en/".
    	String messageFileNamePath = new StringBuffer().append(applicationBaseURL).append(language).append(fileSeparator).toString();

		//if fileName contains directory path then use it as it is.
	    if(messageFileName.indexOf(fileSeparator)==-1 && messageFileName.indexOf(":")==-1)
	        messageFileName = new StringBuffer().append(messageFileNamePath).append(messageFileName).toString();
	    	return messageFileName;
	}
	
	private String GetMessageFileName(Integer messageFileIndex, String language)
	{
    	String messageFileNamePath = new StringBuffer().append(applicationBaseURL).append(language).append(fileSeparator).toString();
    	// The index must be within messageFileNames or this throws.
    	String messageFileName = new StringBuffer().append(messageFileNamePath).append(messageFileNames[messageFileIndex.intValue()]).toString();
		return messageFileName;
	}
	
	public void LoadMessageFile()	
    {
        String strLanguage = language;
        XPHashtable tableOfMessageFiles = new XPHashtable();
        String messageFileName;
        int numberOfMessageFiles = messageFileNames.length;            

        for(int i=0; i<numberOfMessageFiles; i++)
        {                        
            messageFileName = GetMessageFileName(messageFileNames[i], strLanguage); 
			// The match ignores case, so "locales.xml" also counts. A second match replaces the
			// earlier language resource set.
			if (0 == "Locales.xml".compareToIgnoreCase(messageFileNames[i]) )
            { 
	            m_LangResources = new XPLanguageResourceSet();
				m_LangResources.LoadResource(messageFileName, m_arrSupportedLanguageIDs);
            }
            else
            {
				Object objResourceSet = null;
				objResourceSet = XPResourceSet.CreateFileBasedResourceSet(messageFileName);
					
                // Key is the text before ".xml", so "Errors.xml" becomes "Errors". That search is
                // case-sensitive; a name without ".xml" makes substring throw.
                tableOfMessageFiles.PutElement(messageFileNames[i].substring(0, messageFileNames[i].indexOf(".xml")),objResourceSet);
              }
           }
           //Since it is synchronized, it is fine to insert the message files of the same locale more than once.
           synchronized(this)
           {                
                // A repeated language key replaces the earlier table for that language.
                tableOfLanguages.PutElement(language,tableOfMessageFiles);
           }
		   if(null == m_LangResources)
		   {
		   }
    }
	
	/**
	 * @param applicationBaseURL
	 * @param language
	 * @param messageFileNames
	 * @param arrSupportedLanguageIDs
	 */
	public ResourceContainer(String applicationBaseURL, String language, String[] messageFileNames, String[] arrSupportedLanguageIDs)
	{
		this.applicationBaseURL = applicationBaseURL;
		this.language = language;
		this.messageFileNames = messageFileNames;
		// Initial capacity comes from the file count; messageFileNames must be non-null.
		this.tableOfLanguages = new XPHashtable(messageFileNames.length);
		m_arrSupportedLanguageIDs = arrSupportedLanguageIDs;
	}
	
	public XPHashtable GetTableOfLanguages() {			
		return tableOfLanguages;
	}
	
	public XPLanguageResourceSet GetLangResources() {			
		// Stays null until LoadMessageFile has met a Locales.xml entry.
		return m_LangResources;
	}
}
