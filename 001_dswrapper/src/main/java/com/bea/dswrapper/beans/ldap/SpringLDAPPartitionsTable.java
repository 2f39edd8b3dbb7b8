package com.bea.dswrapper.beans.ldap;

import java.util.List;

public class SpringLDAPPartitionsTable {
	private List partitionList = null;

	/**
	 * Sets a list of partitions to be deployed.
	 * @param partitionList PartitionsTable object list
	 */
	public void setPartitionList( List partitionList ) {
		this.partitionList  = partitionList;
	}
	
	/**
	 * Retrieves the list object containing partitions.
	 * @return the list of partitions
	 */
	public List getPartitionList() {
		return partitionList;
	}
	
	
}
