/*
 * Turns one partition table into an ApacheDS partition configuration: the table's name and suffix,
 * a set of indexed attribute IDs gathered from its index list, and a context entry built from its
 * attribute list. Both lists may be null, in which case the index set or the entry stays empty.
 * Any failure while building is logged and turns into a null result, so callers must check for
 * null.
 */
package com.bea.dswrapper.deployspec;

import com.bea.dswrapper.Logger;
import com.bea.dswrapper.beans.ldap.SpringLDAPPartitionAttribute;
import com.bea.dswrapper.beans.ldap.SpringLDAPPartitionIndex;
import com.bea.dswrapper.beans.ldap.SpringLDAPPartitionTable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

import org.apache.directory.server.core.configuration.MutablePartitionConfiguration;
import org.apache.directory.server.core.configuration.PartitionConfiguration;

/**
 * Builds the ApacheDS 1.0 partition configuration (name, suffix, indexed
 * attributes and context entry) described by a spring partition table.
 *
 */
public class TablePartition {

	private DirContext ctx = null;
	private SpringLDAPPartitionTable table = null;

	public TablePartition(DirContext _ctx, SpringLDAPPartitionTable _table) {
		this.ctx = _ctx;
		this.table = _table;
	}

	/**
	 * @return the partition configuration, or null on error
	 */
	public PartitionConfiguration createPartitionConfiguration() {
		// Throwable is caught below, so an attribute without a value list, or any other runtime
		// error, yields null instead of an exception.
		try {
			MutablePartitionConfiguration partition = new MutablePartitionConfiguration();
			partition.setName(this.table.getPartitionName());
			partition.setSuffix(this.table.getPartitionSuffix());

			// A set, so an ID named by several indexes, or by both values of one index, is indexed
			// once; each index adds both of its values.
			Set<String> indexed = new HashSet<String>();
			if (null != this.table.getIndexList()) {
				for (Iterator i = this.table.getIndexList().iterator(); i.hasNext();) {
					SpringLDAPPartitionIndex index = (SpringLDAPPartitionIndex) i.next();
					indexed.add(index.getIndexSetValueOne());
					indexed.add(index.getIndexSetValueTwo());
				}
			}
			// The empty string is removed once, after every index has been added, so it never
			// reaches the indexed attributes.
			indexed.remove("");
			partition.setIndexedAttributes(indexed);

			// The true flag makes attribute IDs case-insensitive, so two table attributes whose
			// IDs differ only in case end as one attribute, the later put replacing the earlier.
			BasicAttributes entry = new BasicAttributes(true);
			if (null != this.table.getAttributeList()) {
				for (Iterator i = this.table.getAttributeList().iterator(); i.hasNext();) {
					SpringLDAPPartitionAttribute springAttr = (SpringLDAPPartitionAttribute) i.next();
					BasicAttribute attr = new BasicAttribute(springAttr.getAttributeID());
					// Every value goes into the same attribute, so one table attribute becomes one
					// multi-valued attribute of the context entry.
					for (Iterator v = springAttr.getAttributeList().iterator(); v.hasNext();) {
						attr.add(v.next());
					}
					entry.put(attr);
				}
			}
			partition.setContextEntry(entry);
			return partition;
		} catch (Throwable t) {
			Logger.getInstance().err("TablePartition: error creating partition " + this.table.getPartitionName() + ": " + t);
			return null;
		}
	}
}
