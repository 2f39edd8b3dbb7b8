/*
 * Runs an embedded ApacheDS 1.0 server for the life of a servlet context. On startup it first
 * loads the Spring settings. It then builds a startup configuration from the working directory,
 * the port and the Spring partition tables, and passes it through createContexts into a new
 * InitialDirContext, which starts the server. Finally it imports LDIF principals into each
 * partition through that context. Shutdown repeats the same context creation with a
 * ShutdownConfiguration. The fields ctx and ctext carry state from contextInitialized to the later
 * steps.
 */
package com.bea.dswrapper;

import com.bea.dswrapper.beans.ldap.SpringLDAPPartitionTable;
import com.bea.dswrapper.deployspec.TableLDIFPrincipals;
import com.bea.dswrapper.deployspec.TablePartition;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.directory.server.configuration.MutableServerStartupConfiguration;
import org.apache.directory.server.core.configuration.PartitionConfiguration;
import org.apache.directory.server.core.configuration.ShutdownConfiguration;

/**
 * This class encapsulates the management of a {link
 * org.apache.directory.server.ApacheDS} 1.0 instance in a servlet container
 *
 */
public class ApacheDS10Manager extends DSManager {

	/**
	 * The context opened at startup, through which the LDIF principals are written;
	 * contextDestroyed reassigns it to the shutdown context.
	 */
	private DirContext ctx;
	/**
	 * Captured at startup so getPersistentStoreDir can read the working-directory attribute from
	 * it.
	 */
	private ServletContext ctext = null;


	public void contextInitialized(ServletContextEvent evt) {
		Logger.getInstance().log("Starting ApacheDS10Manager...");


		// Read spring settings
		try {
			Logger.getInstance().log("Starting ApacheDS10Manager, step: 1");
			this.ctext = this.getServletContext(evt);
			// Must run before everything below, because it fills the port, credentials, provider
			// URL and working-dir attribute name that later steps read; any failure is rethrown
			// unchecked, so the container sees the startup fail.
			this.loadSpringBeanLoader(new ServletContextParams(ctext).getParamValue("contextConfigLocation"));
		} catch (Throwable t) {
			Logger.getInstance().err("Exception caught while reading spring settings for ApacheDS10Manager..." + t);
			throw new RuntimeException(t);
		}

		try {
			// The var subdirectory of the "bid.application" system property if that property is
			// non-empty, otherwise the File stored in the servlet context attribute named by the
			// working-dir setting.
			File dir = this.getPersistentStoreDir(ctext);
			Logger.getInstance().log("Starting ApacheDS10Manager, step: 2, persistence dir is: " + dir.getAbsolutePath());

			MutableServerStartupConfiguration curcfg = null;
			curcfg = new MutableServerStartupConfiguration();
			curcfg.setWorkingDirectory(dir);
			Logger.getInstance().log("Starting ApacheDS10Manager, step: 3");
			curcfg.setEnableNetworking(true);
			// Taken from the LDAPPort setting, 10389 when it is absent.
			curcfg.setLdapPort(this.getLDAPPort());
			curcfg.setAllowAnonymousAccess(false);
			curcfg.setAccessControlEnabled(false);
			Logger.getInstance().log("Starting ApacheDS10Manager, step: 4, create partitions");

			// Elements are cast to SpringLDAPPartitionTable; a null or empty list leaves the
			// configuration's partitions unset.
			List springPartitions = this.getSpringBeanLoader().getLDAPPartitionsTableBean().getPartitionList();
			if (null != springPartitions && !springPartitions.isEmpty()) {
				Set<PartitionConfiguration> partitions = new HashSet<PartitionConfiguration>();
				for (Iterator i = springPartitions.iterator(); i.hasNext();) {
					SpringLDAPPartitionTable table = (SpringLDAPPartitionTable) i.next();
					Logger.getInstance().log("Starting ApacheDS10Manager, step: 4a, found partition: " + table.getPartitionName()
									+ ", suffix: " + table.getPartitionSuffix());
					if (null != table) {
						// The context argument is null because no directory context exists yet at
						// this point; a null result is logged and left out of the set.
						PartitionConfiguration partition = (new TablePartition(null, table)).createPartitionConfiguration();
						if (null != partition) {
							partitions.add(partition);
							Logger.getInstance().log("Starting ApacheDS10Manager, step: 4b, partition " + table.getPartitionName() + " added");
						} else {
							Logger.getInstance().err(
									"Starting ApacheDS10Manager, step: 4b, error adding partition " + table.getPartitionName()
											+ ": null");
						}
					}
				}
				Logger.getInstance().log("Starting ApacheDS10Manager, step: 4c, all partitions added");
				curcfg.setContextPartitionConfigurations(partitions);
			}

			Logger.getInstance().log("Starting ApacheDS10Manager, step: 5, creating Directory Context");
			// Merges the configuration's JNDI environment with the provider URL, the
			// ServerContextFactory and the admin principal, credential and authentication type;
			// opening the context with it starts the server.
			Hashtable<String,String> props = this.createContexts(curcfg);
			ctx = new InitialDirContext(props);

			Logger.getInstance().log("Starting ApacheDS10Manager, step: 6, importing LDAP principals");
			// A second pass over the same list, run after the server is up because the principal
			// import writes through ctx.
			if (null != springPartitions && !springPartitions.isEmpty()) {
				for (Iterator i = springPartitions.iterator(); i.hasNext();) {
					SpringLDAPPartitionTable table = (SpringLDAPPartitionTable) i.next();
					Logger.getInstance().log("Starting ApacheDS10Manager, step: 6a, found partition: " + table.getPartitionName()
									+ ", suffix: " + table.getPartitionSuffix());
					if (null != table) {
						String ldifLoc = table.getLdifFileLocation();
						// Partitions without an LDIF location are skipped; the others have their
						// principals imported through ctx.
						if (null == ldifLoc) {
							Logger.getInstance().log("Starting ApacheDS10Manager, step: 6b, no ldif file information found");
							continue;
						}
						Logger.getInstance().log("Starting ApacheDS10Manager, step: 6c, importing ldif : " + table.getPartitionName()
								+ ", location: " + ldifLoc);
						(new TableLDIFPrincipals(this.ctx, table)).createPrincials();
					}
				}
			}

			Logger.getInstance().log("");
			Logger.getInstance().log("");
			Logger.getInstance().log(" ---> ApacheDS10Manager started");
			Logger.getInstance().log(" ---> Server ready for LDAP queries");
			Logger.getInstance().log(" ---> LDAP connection port: " + this.getLDAPPort());
			Logger.getInstance().log(" ---> LDAP connection user: " + this.getLDAPConnectionPrincipal());
			Logger.getInstance().log(" ---> LDAP connection pass: ********");
			Logger.getInstance().log(" ---> LDAP connection type: " + this.getLDAPConnectionAuthenticationType());
			Logger.getInstance().log("");
			Logger.getInstance().log("");
		} catch (Throwable t) {
			Logger.getInstance().err("Exception caught while starting ApacheDS10Manager..." + t);
			throw new RuntimeException(t);
		}

		Logger.getInstance().log("Starting ApacheDS10Manager: Done");
	}


	public void contextDestroyed(ServletContextEvent evt) {
		Logger.getInstance().log("Stopping ApacheDS10Manager...");
		try {
			// Uses the same principal and credentials as startup, since both paths read them from
			// the same getters; a failure here is rethrown unchecked.
			ShutdownConfiguration curcfg = new ShutdownConfiguration();
			Hashtable<String,String> props = createContexts(curcfg);
			ctx = new InitialDirContext(props);

			Logger.getInstance().log("ApacheDS10Manager stopped");

		} catch (Throwable t) {
			Logger.getInstance().log("Exception caught while stopping ApacheDS10Manager..." + t);
			throw new RuntimeException(t);
		}
	}

}
