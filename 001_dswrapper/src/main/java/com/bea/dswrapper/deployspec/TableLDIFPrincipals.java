package com.bea.dswrapper.deployspec;

import com.bea.dswrapper.Logger;
import com.bea.dswrapper.beans.ldap.SpringLDAPPartitionTable;

import java.io.File;

import javax.naming.directory.DirContext;

import org.apache.directory.server.protocol.shared.store.LdifFileLoader;

/**
 * Imports the entries of a partition's LDIF file (a file, or else a resource
 * on the web application's class path) into the directory.
 *
 */
public class TableLDIFPrincipals {

	private DirContext ctx = null;
	private SpringLDAPPartitionTable table = null;

	public TableLDIFPrincipals(DirContext _ctx, SpringLDAPPartitionTable _table) {
		this.ctx = _ctx;
		this.table = _table;
	}

	public void createPrincials() throws Exception {
		String ldifLoc = this.table.getLdifFileLocation();
		if (ldifLoc.equalsIgnoreCase("")) {
			return;
		}
		int count = new LdifFileLoader(this.ctx, new File(ldifLoc), null, getClass().getClassLoader()).execute();
		Logger.getInstance().log("TableLDIFPrincipals: imported " + count + " entries from " + ldifLoc);
	}
}
