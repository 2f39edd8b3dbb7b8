/*
 * Describes one counter category and instance by name and description, fixed at construction, and
 * reads named counters within it. Each read goes through the inherited GetCounter, keyed by this
 * category name, this instance name and the counter name. Subclasses pass fixed category strings
 * and wrap counter names in typed getters.
 */
package com.lansadex.openkernel.impl.openhttp.counters;

import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpBaseObject;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;

/** 
* @exclude
*/
public class PTCounterBase extends PTOpenHttpBaseObject
{
	//ctor
	public PTCounterBase(PTOpenHttpService parentService, String strCatName, String strCatDesc, String strInstanceName, String strInstanceDesc)
	{
		super(parentService, "OpenKernel.OpenHttp.Counters");

		m_strCatDesc			= strCatDesc;
		m_strCatName			= strCatName;
		m_strInstanceName		= strInstanceName;
		m_strInstanceDesc		= strInstanceDesc;
	}

	private String		m_strCatName;
	private String		m_strCatDesc;
	private String		m_strInstanceName;
	private String		m_strInstanceDesc;

	/** 
	* @exclude
	*/
	public String		GetCategoryName()				{ return m_strCatName; }
	public String		GetCategoryDescription()		{ return m_strCatDesc; }
	public String		GetCategoryInstanceName()		{ return m_strInstanceName; }
	public String		GetCategoryInstanceDescription(){ return m_strInstanceDesc; }

	/**
	 * Each call does a fresh lookup; no value is cached here.
	 */
	public long			GetCounterValue(String strName){ return GetCounter(m_strCatName, m_strInstanceName, strName).GetValue(); }
}
