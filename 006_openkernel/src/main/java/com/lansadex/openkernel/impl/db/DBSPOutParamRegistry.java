/*
 * Collects output-parameter registrations as entries in the order they are added. Callers register
 * each one by position and SQL type, then enumerate the entries, count them or check for none.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;

public class DBSPOutParamRegistry {
	private final IXPList reg = new XPArrayList();
	
	DBSPOutParamRegistry() {
		super();		
	}
	
	/**
	 * Duplicates are not checked, so registering index 2 twice stores two entries and Size returns
	 * 2.
	 */
	void RegisterParam(int index, int sqlType) {
		reg.Add(new DBSPOutParamRegEntry(index, sqlType));		
	}
	
	IXPEnumerator GetIterator() {
		return reg.GetEnumerator();
	}
	
	boolean IsEmpty() {
		return reg.IsEmpty();
	}
	
	int Size() {
		return reg.GetSize();
	}
}
