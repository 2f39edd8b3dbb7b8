package com.bea.dswrapper.beans.ldap;

import java.util.List;

/**
 * Storage bean that contains information for deploying a partition.
 *
 */

public class SpringLDAPPartitionTable {
	
	private String partitionName = "";
	private String partitionSuffix = "";
	private List indexList = null;
	private List attributeList = null;
	private String ldifLocation = "";

	public void setPartitionName( String name ) {
		this.partitionName = name;
	}
	
	public void setPartitionSuffix( String suffix ) {
		this.partitionSuffix = suffix;
	}
	
	public String getPartitionName( ) {
		return this.partitionName;
	}
	
	public String getPartitionSuffix() {
		return this.partitionSuffix;
	}
	
	/**
	 * Sets a list of index values to associate with the 
	 * partition. 
	 *
	 * @param indexes List of partition indexes.  Each item
	 * within the list is an indexValue object.
	 */
	public void setIndexList( List indexes ) {
		indexList = indexes;
	}
	
	public void setAttributeList( List attributes ) {
		attributeList = attributes;
	}
	
	
	public List getIndexList() {
		return indexList;
	}
	
	public List getAttributeList() {
		return attributeList;
	}
	
	public void setLdifFileLocation( String path ) {
		ldifLocation = path;
	}
	
	public String getLdifFileLocation() {
		return ldifLocation;
	}
	
}
