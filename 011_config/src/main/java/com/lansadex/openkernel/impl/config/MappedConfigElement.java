/*
 * Adds a source URI and a persist flag to a config element, with a default-source mode that
 * setSource and setSourceToDefault switch between.
 */
package com.lansadex.openkernel.impl.config;

public class MappedConfigElement extends ConfigElement {

	protected String m_sSource;
	protected boolean m_bUseDefaultSource;
	protected boolean m_bPersist;

	/**
	 * New elements persist by default, have no default source, and hold a null source until one is
	 * set.
	 */
	public MappedConfigElement( ConfigLogger logger ) {
		super(logger);
		m_bPersist = true;
		m_bUseDefaultSource = false;
	}

	public void setSource(String sURI) {
		
		//can't be null or empty.
		validate(sURI,MAPPEDELEMENT.MSG_NULL_SOURCE);
		getLogger().Debug(MAPPEDELEMENT.MSG_LOG_SET_SOURCE ,this.getClass().getName(),m_sName);
		m_sSource = sURI;
		m_bUseDefaultSource = false;
	}
	
	/**
	 * Clears any explicit URI so getSource no longer returns a stale one.
	 */
	public void setSourceToDefault() {
		m_bUseDefaultSource = true;
		m_sSource = "";
	}

	public boolean getUseDefaultSource() {
		return m_bUseDefaultSource;
	}

	public String getSource() {
		return m_sSource;
	}
	
	public void setPersist(boolean bPersist) {
		m_bPersist = bPersist;
	}

	public boolean getPersist() {
		return m_bPersist;
	}
	
	private static class MAPPEDELEMENT {
		public static final String MSG_LOG_SET_SOURCE = "source of {0} is set to {1}.";
		public static final String MSG_NULL_SOURCE = "null is '' are invalid URIs for instances of ";
	}	



}
