package com.lansadex.openkernel.impl.openhttp.util;

import com.lansadex.openfoundation.util.IXPDictionary;
import com.lansadex.openfoundation.util.IXPDictionaryEnumerator;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPSortedDictionary;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openkernel.http.IOKHttpHeaders;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpBaseObject;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;

/**
 * <code><b>PTSettingsCollection</b></code> contains a collection of name value pairs.
 */
public class PTSettingsCollection extends PTOpenHttpBaseObject 
{
	/**
	 * The collection name. It is used to pick up the settings from special headers 
	 * when onpening new connections.
	 */
	private String m_strCollectionName;

	
	/**
	 * The mutator header name. It is used to pick up the indirect updates 
	 * to the settings from the backend.
	 */
	private String m_strMutatorHeaderName;
	
	
	/**
	 * An <see cref="IXPDictionary"/> containing the name-value pairs of the collection.
	 */
	private IXPDictionary m_dictNameValuePairs;


    /**
     * A <see cref="IXPDictionary"/> containing the name-value pairs that were updated in this collection.
     * This is used in the case of connection reuse, in which case only the settings that
     * were updated before a request is to be sent are also sent in the connection
     * header of the HTTP message.
     */
	private IXPDictionary m_dictUpdatedNameValuePairs;
	


    /**
     * Initializes a new instance with the provided collection name, mutator header name and 
     * contained name/value pairs.
     * @param collectionName The name of the collection.
     * @param mutatorHeaderName The name of the header that is to be used for retrieving 
     * updates of the settings in this collection from the server.
     * To undo the effect of automatic picking of updates, <CODE>null</CODE> can be provided for this value.
     * @param nameValuePairs is a dictionary containing the name/value pairs that
     *  are be contained in the settings collection.
     * @param service The <CODE>PTOpenHttpService</CODE> instance that is used by this object.
     */
    public PTSettingsCollection(PTOpenHttpService service, String collectionName, String mutatorHeaderName, IXPDictionary nameValuePairs)
    {
        super(service);
        m_strCollectionName = collectionName;
        m_strMutatorHeaderName = mutatorHeaderName;
        m_dictUpdatedNameValuePairs = null;
        SetNameValuePairs(nameValuePairs);
    }

    /**
     * Gets an <see cref="IXPDictionary"/> containing the name/value pairs
     * contained in the settings collection.
     * @return An <see cref="IXPDictionary"/> containing the name/value pairs
     * of the settings collection.
     */
	public IXPDictionary GetNameValuePairs()  
	{ 
		return m_dictNameValuePairs; 
	}
	
	
	/**
	 * Sets the provided name/value pairs as the settings that are
	 * to be included in the settings collection. Previous
	 * name/value pairs are removed.
	 * @param nameValuePairs An <see cref="IXPDictionary"/> containing the
	 *  name/value pairs to be included in the settings collection object.
	 */
	public void SetNameValuePairs(IXPDictionary nameValuePairs)
	{
		m_dictNameValuePairs = new XPSortedDictionary();
		if (nameValuePairs != null && nameValuePairs.GetSize()>0)
		{
			// Do not add just references to the collection provided.
			IXPEnumerator it = nameValuePairs.GetKeys();
			while(it.MoveNext())
			{
				Object key = it.GetCurrent();
				Object value = nameValuePairs.GetElement(it.GetCurrent());
				if (key != null && value != null) m_dictNameValuePairs.PutElement(key, value);
			}
		}
	}
	
	
	/**
	 * Returns a string representation of the settings collection, 
	 * which is the format of the HTTP header value in case the settings
	 * collection is to be sent as HTTP headers.
	 * @return A <see cref="String"/> containing the name/value pairs 
	 * of the settings collection.
	 */
	public String GetHeaderValueRepresentation()
	{
		XPStringBuilder sbCSPHeaderValue = new XPStringBuilder();
		IXPDictionaryEnumerator enumNameValues = m_dictNameValuePairs.GetEnumerator();
		boolean bFirstPair = true;
		while(enumNameValues.MoveNext())
		{
			String strName = (String) enumNameValues.GetCurrentDictionaryEntry().GetKey();
			String strValue = (String) enumNameValues.GetCurrentDictionaryEntry().GetValue();
			if (!bFirstPair) sbCSPHeaderValue.Append(",");
			
			sbCSPHeaderValue.Append(strName);
			sbCSPHeaderValue.Append("=");
			sbCSPHeaderValue.Append(strValue);
			bFirstPair = false;
		}
		return sbCSPHeaderValue.ToString();
	}
	
	
	/**
	 * Updates the name/value pairs stored in the settings collection
	 * with the provided name/value pairs from an enumerator.
	 * The name/value pairs provided will be added and override any 
	 * existing name/value pairs with the same names.
	 * @param enumNameValues A <see cref="IXPDictionaryEnumerator"/> containing
	 * the name/value pairs to be added/updated to the settings collection.
	 * @return The number of settings pairs that have been updated.
	 */
	public int UpdateNameValuePairs(IXPDictionaryEnumerator enumNameValues)
	{
		int iNumberOfUpdatedPrefs = 0;
		if (enumNameValues == null) return 0;
		if (m_dictUpdatedNameValuePairs == null) m_dictUpdatedNameValuePairs = new XPSortedDictionary();
		while (enumNameValues.MoveNext())
		{
			String strName = (String) enumNameValues.GetCurrentDictionaryEntry().GetKey();
			String strValue = (String) enumNameValues.GetCurrentDictionaryEntry().GetValue();
			m_dictNameValuePairs.PutElement(strName, strValue);
			m_dictUpdatedNameValuePairs.PutElement(strName, strValue);
			
			if (Config.HttpTraceBodyAndHeaders())
            {
				Logger.Debug("UpdateNameValuePairs() - Updating Name-Value [{0}, {1}]", strName, strValue);
            }
			iNumberOfUpdatedPrefs++;
		}
		return iNumberOfUpdatedPrefs;
	}


	/**
	 * Extracts a number of name/value pairs to be used as updates to the
	 * settings in the collection by looking at the attributes of the headers
	 * sent from the server, first those of the mutator header and then
	 * those of the header named after the collection.
	 * Nothing is updated if no mutator header name is set.
	 * @param headers An <see cref="IOKHttpHeaders"/> containing updates of
	 * the settings extractable using the name of the <see cref="m_strMutatorHeaderName"/> as key.
	 * @return The number of settings pairs that have been updated.
	 */
	public int UpdateNameValuePairs(IOKHttpHeaders headers)
	{
        if (null == m_strMutatorHeaderName) return 0;
		int iNumberOfUpdatedSettings = 0;
		iNumberOfUpdatedSettings = UpdateNameValuePairs(headers.GetAttributeNames(m_strMutatorHeaderName));
		iNumberOfUpdatedSettings += UpdateNameValuePairs(headers.GetAttributeNames(m_strCollectionName));
		return iNumberOfUpdatedSettings;
	}
	
	
	/**
	 * Returns an <see cref="IXPDictionary"/> with the name/value pairs
	 * that were updated during this run of the settings collection object.
	 * It contains entries from within <see cref="m_dictNameValuePairs"/>.
	 * @return An <see cref="IXPDictionary"/> used to keep track of the 
	 * name/value pairs updated, or <code>null</code> if no update has been made yet.
	 */
	public IXPDictionary GetUpdatedNameValuePairs() { return m_dictUpdatedNameValuePairs; }

	
	/**
	 * Gets the collection name used for this settings collection.
	 * @return A <see cref="String"/> used for naming and identifying the 
     * settings collection object.
	 */
	public String GetCollectionName() { return m_strCollectionName; }
	
	
	/**
	 * Sets the collection name used for this settings collection.
	 * @param collectionName A <see cref="String"/> used for naming and identifying
	 * the settings collection object.
	 */
	public void SetCollectionName(String collectionName) { m_strCollectionName = collectionName; }
	
	
	/**
	 * Gets the <code>String</code> used for retrieving indirect
	 * updates of the settings from a backend server.
	 */
	public String GetMutatorHeaderName() { return m_strMutatorHeaderName; }
	
	
	/**
	 * Sets the <code>String</code> used for retrieving indirect
	 * updates of the settings from a backend server.
	 * @param mutatorHeaderName The name of the header to pick up updates of the settings from.
	 */
	public void SetMutatorHeaderName(String mutatorHeaderName) { m_strMutatorHeaderName = mutatorHeaderName; }
}
