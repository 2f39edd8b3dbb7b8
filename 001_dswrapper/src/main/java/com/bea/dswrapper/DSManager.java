package com.bea.dswrapper;

import com.bea.dswrapper.beans.config.OpenConfigPropertyResourceConfigurer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.directory.server.core.configuration.Configuration;

/**
 * 
 * This class defines the mechanism for installing and managing
 * (start,stop,shutdown) a Directory Service implementation in a servlet
 * container. It defines the abstract methods for installing and managing and
 * there are concrete implementations for different Directory Service
 * implementations (see subclasses: ApacheDS10Manager, ApacheDS15Manager)
 * 
 * 
 */
public abstract class DSManager implements ServletContextListener {

	public static final String LDAP_PORT_SETTING = "LDAPPort";
	/**
	 * Used when the LDAPPort setting is absent.
	 */
	public static final Integer LDAP_PORT_DEFAULT = 10389;

	public static final String WORKING_DIR_PROPERTY_SETTING = "WorkingDirectoryProperty";
	/**
	 * By default the working directory is the servlet context attribute of this name, which the
	 * container fills with its temporary directory as a File.
	 */
	public static final String WORKING_DIR_PROPERTY_DEFAULT = "javax.servlet.context.tempdir";

	/**
	 * The principal cannot be configured; loadSpringBeanLoader always assigns this value.
	 */
	public static final String LDAP_PRINCIPAL_DEFAULT = "uid=admin,ou=system";
	public static final String LDAP_CREDENTIAL_SETTING = "LDAPCredential";
	public static final String LDAP_CREDENTIAL_DEFAULT = "secret";
	public static final String LDAP_AUTHENTICATION_TYPE_SETTING = "LDAPAuthenticationType";
	public static final String LDAP_AUTHENTICATION_TYPE_DEFAULT = "simple";
	public static final String LDAP_PROVIDER_URL_SETTING = "LDAPProviderURL";
	public static final String LDAP_PROVIDER_URL_DEFAULT = "";

	// Runtime settings (read from spring)
	private SpringBeanLoader loader = null;
	/**
	 * Fetched lazily from the loader on first use, so it is only valid after loadSpringBeanLoader.
	 */
	private OpenConfigPropertyResourceConfigurer okConfigReader = null;
	private int LDAPPort = 0;
	private String workingDirProperty = null;
	private String LDAPConnectionPrincipal = null;
	private String LDAPConnectionCredentials = null;
	private String LDAPConnectionAuthenticationType = null;
	private String LDAPProviderURL = null;



	/**
	 * This must be called before any getter or createContexts. Until it runs, the fields keep
	 * their initial values: a port of 0 and null strings.
	 */
	public void loadSpringBeanLoader(String springContextLocation) {
		this.loader = new SpringBeanLoader(springContextLocation);
		this.LDAPPort = this.getOKConfigReader().getIntProperty(DSManager.LDAP_PORT_SETTING, LDAP_PORT_DEFAULT);
		this.workingDirProperty = this.getOKConfigReader().getStringProperty(DSManager.WORKING_DIR_PROPERTY_SETTING, DSManager.WORKING_DIR_PROPERTY_DEFAULT); 
		this.LDAPConnectionPrincipal = LDAP_PRINCIPAL_DEFAULT;
		this.LDAPConnectionCredentials = this.getOKConfigReader().getStringProperty(DSManager.LDAP_CREDENTIAL_SETTING, DSManager.LDAP_CREDENTIAL_DEFAULT);
		this.LDAPConnectionAuthenticationType = this.getOKConfigReader().getStringProperty(DSManager.LDAP_AUTHENTICATION_TYPE_SETTING, DSManager.LDAP_AUTHENTICATION_TYPE_DEFAULT);
		this.LDAPProviderURL = this.getOKConfigReader().getStringProperty(DSManager.LDAP_PROVIDER_URL_SETTING, DSManager.LDAP_PROVIDER_URL_DEFAULT);
	}



	public OpenConfigPropertyResourceConfigurer getOKConfigReader() {
		if (null == this.okConfigReader) {
			// Dereferences loader, so calling this before loadSpringBeanLoader fails.
			okConfigReader = this.loader.getOpenConfigPropertyResourceConfigurer();
		}
		return this.okConfigReader;
	}



	public SpringBeanLoader getSpringBeanLoader() { 
		return this.loader;
	}


	public int getLDAPPort() { 
		return this.LDAPPort;
	}

	public String getWorkingDirLocation() {
		return this.workingDirProperty;
	}
	
	public String getLDAPConnectionPrincipal() {
		return this.LDAPConnectionPrincipal;
	}
	
	public String getLDAPConnectionCredentials() {
		return this.LDAPConnectionCredentials;
	}
	
	public String getLDAPConnectionAuthenticationType() {
		return this.LDAPConnectionAuthenticationType;
	}
	
	public String getLDAPProviderURL() {
		return this.LDAPProviderURL;
	}
	
	
	
	/**
	 * Retrieve the servlet context from the servlet context event
	 * 
	 * @param evt
	 * @return servlet context
	 */
	public ServletContext getServletContext(ServletContextEvent evt) {
		return evt.getServletContext();
	}

	/**
	 * Retrieve the persistence location for the running instance
	 * 
	 * @param ctext
	 * @return File persistence dir
	 */
	public File getPersistentStoreDir(ServletContext ctext) {
		// A non-empty bid.application system property takes precedence over the servlet work
		// directory. For example, /opt/app gives /opt/app/var. An empty value counts as unset.
		String sappdir = System.getProperty("bid.application");
		if (null != sappdir && !sappdir.equalsIgnoreCase("")) {
			Logger.getInstance().log("bid.application found: dir location is: " + sappdir);

			File vardir = new File(sappdir + "/var");
			Logger.getInstance().log("using var dir location: " + vardir.getAbsolutePath());
			return vardir;
		} else {
			Logger.getInstance().log("bid.application NOT found");

			// The attribute named by WorkingDirectoryProperty must hold a File. A missing
			// attribute fails on the log line below and is never returned.
			File workdir = (File) ctext.getAttribute(getWorkingDirLocation());
			Logger.getInstance().log("using tomcat work dir location: " + workdir.getAbsolutePath());
			return workdir;
		}
	}

	/**
	 * Creates a standard {@link Hashtable} that uses the JNDI constants to
	 * define which ldap system to use and how to connect to it. The
	 * {@link Hashtable} that is created can be used to start an LDAP connection
	 * to the directory
	 * 
	 * @param configuration
	 *            the Configuration object
	 * @return Hashtable<String,String>
	 * @throws NamingException
	 *             on an error
	 * @see Hashtable
	 * @see {@link javax.naming.Context#INITIAL_CONTEXT_FACTORY}
	 * @see {@link javax.naming.Context#PROVIDER_URL}
	 */
	protected Hashtable<String,String> createContexts(Configuration configuration) throws NamingException {

		{

			/* This has to be added for start or stop */

			// set up the environment to use apache directory
			Hashtable<String, String> env = new Hashtable<String, String>(configuration.toJndiEnvironment());

			// set up the initial context property for apache provider
			env.put(Context.PROVIDER_URL, getLDAPProviderURL());

			// set up the connection via JNDI
			env.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.directory.server.jndi.ServerContextFactory");

			// credentials
			env.put(Context.SECURITY_PRINCIPAL, getLDAPConnectionPrincipal());
			// Hashtable rejects null values, so every getter used here must already be filled in
			// by loadSpringBeanLoader.
			env.put(Context.SECURITY_CREDENTIALS, getLDAPConnectionCredentials());
			env.put(Context.SECURITY_AUTHENTICATION, getLDAPConnectionAuthenticationType());

			return env;
		}
	}

	// ===========================================================================================
	// Utility methods
	// ===========================================================================================

	protected InitialLdapContext createRootDSE(Properties envFinal) throws NamingException {
		return new InitialLdapContext(envFinal, null);
	}

	protected InputStream readResourceAsStream(String resource) {
		Logger.getInstance().log("readResourceAsStream: reading resource file: " + resource);
		try {

			// Looks the resource up through the system class loader only. When several copies
			// exist, the first match is opened.
			URL url = ClassLoader.getSystemResource(resource);
			// The full list is gathered for logging only.
			Enumeration<URL> files = ClassLoader.getSystemResources(resource);
			while (null != files && files.hasMoreElements()) {
				URL file = files.nextElement();
				Logger.getInstance().log("readResourceAsStream: found: " + file);
			}

			// A missing resource leaves url null. The resulting exception is caught below and null
			// is returned, so callers must check for null and close the stream they receive.
			InputStream istream = url.openStream();
			
			return istream;
		} catch (Exception exp) {
			Logger.getInstance().err("readResourceAsStream: error reading resource: " + exp);
			return null;
		}
	}

}
