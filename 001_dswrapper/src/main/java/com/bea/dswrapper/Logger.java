/*
 * Writes numbered lines to standard output through one shared instance. log and err advance the
 * same counter, so numbering runs across both kinds of line, and logattrib uses log to print a
 * directory entry's attributes between separator lines.
 */
package com.bea.dswrapper;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

public class Logger {

	private static Logger instance = new Logger();

	private int logline = 0;


	private Logger() {

	}

	public static Logger getInstance() {
		return Logger.instance;
	}

	public void log(String logmsg) {
		this.logline++;
		System.out.println(" [ LOG " + this.logline + " ] " + logmsg);
	}

	public void err(String logmsg) {
		this.logline++;
		System.out.println(" [** ERR " + this.logline + " **] " + logmsg);
	}
	
	
	public void logattrib(String contextid, Attributes attribs) {
		this.log("------------------------------");
		this.log("ATTR: dn: " + contextid);

		NamingEnumeration<String> enumr = attribs.getIDs();
		try {
			while(null != enumr &&  enumr.hasMore()) {
				String attrID = enumr.next();
				if (null == attrID || attrID.equalsIgnoreCase("")) {
					continue;
				}
				Attribute attr = attribs.get(attrID);
				// A multi-valued attribute yields one line per value, each prefixed with the
				// attribute ID.
				NamingEnumeration attritems = attr.getAll();
				while(null != attritems && attritems.hasMore()) {
					Object attritem = attritems.next();
					if (null != attritem) {
						this.log("ATTR: "+ attrID + ": " + attritem.toString());
					}
				}
			}
		} catch (Throwable t) {
			this.err("logattrib: error while printing attribute collection: " + t);
		}

		this.log("------------------------------");
		this.log("");
	}
}
