/*
 * Holds one output-parameter registration as a fixed pair of position and SQL type code, stored by
 * DBSPOutParamRegistry.
 */
package com.lansadex.openkernel.impl.db;

public class DBSPOutParamRegEntry {
	final int index;
	final int sqlType;	
	
	DBSPOutParamRegEntry(int index, int sqlType) {
		super();		
		this.index = index;
		this.sqlType = sqlType;
	}
	
	int GetIndex() {
		return index;
	}
	
	int GetSQLType() {
		return sqlType;
	}		
}
