package com.bea.dswrapper.beans.ldap;

/**
*
* Partition index objects hold objects to be held by storage for the
* LDAP server's partition index set.
*
*/
public class SpringLDAPPartitionIndex {
	private String indexValueOne = "";
	private String indexValueTwo = "";
	
	/**
	 * Retrieves the first index value object.
	 * @return indexValueOne first value of the index set
	 */
	public String getIndexSetValueOne() {
		return indexValueOne;
	}
	
	/**
	 * Retrieves the second index value object.
	 * @return indexValueTwo second value of the index set
	 */
	public String getIndexSetValueTwo() {
		return indexValueTwo;
	}
	
	public void setIndexSetValueOne( String value ) {
		this.indexValueOne = value;
	}
	
	public void setIndexSetValueTwo( String value) {
		this.indexValueTwo = value;
	}
}
