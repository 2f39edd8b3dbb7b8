/*
 * Keeps settings in a hashtable for lookup by key and in a list that records insertion order,
 * which is the order GetArray returns; both must be changed together.
 */
package com.lansadex.openkernel.impl.config;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.config.IOKSetting;

/**
 * A hashtable that keeps its elements in order of their input
 * 
 */
class OrderedHashtableSettings {
	
	private XPHashtable m_hashtable;
	private XPArrayList m_arraylist;
	
	public OrderedHashtableSettings() {
		m_hashtable = new XPHashtable();
		m_arraylist  = new XPArrayList();
	}
	
	public boolean ContainsKey(String key) {
		return m_hashtable.ContainsKey(key);
	}
	
	public IOKSetting GetElement(String key) {
		return (IOKSetting)m_hashtable.GetElement(key);
	}
	
	public int GetSize() {
		return m_hashtable.GetSize();
	}
	
	public IOKSetting[] GetArray() {
		Object[] aJunk = m_arraylist.ToArray();
		
		IOKSetting[] aResult = new IOKSetting[aJunk.length];
		for (int i=0;i<aJunk.length;i++)
		{
			aResult[i] = (IOKSetting)aJunk[i];
		}
		return aResult;			
	}

	/**
	 * Putting an existing key replaces the hashtable entry but appends to the list again, so the
	 * list can then hold more entries than GetSize reports.
	 */
	public void PutElement(String key, IOKSetting value) {
		m_hashtable.PutElement(key, value);
		m_arraylist.Add(value);
	}
	
	/**
	 * The list is searched by each setting's getName, so this works only when keys equal setting
	 * names, and only the first match is removed.
	 */
	public void RemoveElement( String key){
		m_hashtable.RemoveElement(key);
		
		IOKSetting[] aSettings = GetArray();
		String sName;
		boolean bDone = false;
		for (int i=0; i<aSettings.length && !bDone; i++)
		{
			sName = aSettings[i].getName();
			if( 0 == XPStringUtility.Compare(key, sName))
			{
				m_arraylist.RemoveAt(i);
				bDone = true;
			}
		}
		
	}
	
}
