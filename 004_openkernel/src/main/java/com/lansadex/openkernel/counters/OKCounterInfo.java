/*
 * Holds a counter's name, type code and description, all set once by the constructor and returned
 * unchanged by the three IOKCounterInfo getters.
 */
package com.lansadex.openkernel.counters;

public class OKCounterInfo implements IOKCounterInfo
{
	private String m_name;
	private int m_type;
	private String m_description;

	public OKCounterInfo(String name, int type, String description)
	{
		m_name = name;
		m_type = type;
		m_description = description;
	}

	public String GetCounterName()
	{
		return m_name;
	}

	public String GetCounterDescription()
	{
		return m_description;
	}

	public int GetCounterType()
	{
		return m_type;
	}
}
