package com.bea.dswrapper.beans.ldap;

import java.util.List;

/**
 * Provides a storage mechanism for attributes to be indexed within 
 * an AttributeList.
 *
 */
public class SpringLDAPPartitionAttribute {
	private String attributeID = "";
	
	private List attributes = null;
		
	public String getAttributeID() {
		return attributeID;
	}
	
	public void setAttributeID( String value) {
		this.attributeID = value;
	}
	
	public List getAttributeList() {
		return attributes;
	}
	
	public void setAttributeList( List value ) {
		attributes = value;
	}

}
