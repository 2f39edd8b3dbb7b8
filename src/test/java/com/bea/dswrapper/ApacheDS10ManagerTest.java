/*
 * Starts the listener class named in the web application's web.xml the way a container would,
 * through a proxy ServletContext that answers from that file's context parameters. Before that, it
 * points the wrapper at a temporary copy of its settings with a free LDAP port. Over JNDI it then
 * checks that the server returns the expected entry and enforces passwords, and that after
 * contextDestroyed nothing answers on that port. The bind helper and the port field tie every
 * check to the port chosen for this run.
 */
package com.bea.dswrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ApacheDS10ManagerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Trimmed text of the first element with that tag; a missing tag makes item(0) null and ends
	 * in a NullPointerException.
	 */
	private static String text(Element e, String tag)
	{
		return e.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private int port;

	/**
	 * Each call opens a new connection and authenticates with a simple bind, so a wrong password
	 * or a stopped server fails here rather than at a later search.
	 */
	private DirContext bind(String user, String password) throws Exception
	{
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + port);
		env.put(Context.SECURITY_PRINCIPAL, user);
		env.put(Context.SECURITY_CREDENTIALS, password);
		return new InitialDirContext(env);
	}

	// starts the listener of web.xml the way the container does, with the app's context parameters
	@Test
	public void servesTheLdifEntriesOnLdapUntilStopped() throws Exception
	{
		Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse("001_dswrapper/src/main/webapp/WEB-INF/web.xml");
		final Map<String, Object> params = new HashMap<String, Object>();
		NodeList nl = webXml.getElementsByTagName("context-param");
		for (int i = 0; i < nl.getLength(); i++)
		{
			params.put(text((Element) nl.item(i), "param-name"), text((Element) nl.item(i), "param-value"));
		}
		// Standard servlet attribute that holds the container's temporary directory as a File;
		// here it is the test's own folder.
		params.put("javax.servlet.context.tempdir", tmp.getRoot());
		ServletContext ctext = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletContext.class },
			new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) {
					// Any one-argument call, such as getInitParameter or getAttribute, is answered
					// from the map, so the context parameters and the temp-dir attribute share it;
					// every other call returns null.
					return (null != args && 1 == args.length) ? params.get(args[0]) : null;
				}
			});
		ServletContextListener listener = (ServletContextListener) Class.forName(text(webXml.getDocumentElement(), "listener-class")).newInstance();

		// the example's settings, with LDAPPort moved to a port that is free here
		ServerSocket probe = new ServerSocket(0);
		// Binding port 0 lets the system pick a free port, and closing the probe frees that port
		// for the server.
		port = probe.getLocalPort();
		probe.close();
		Path conf = tmp.newFolder("conf").toPath();
		Files.copy(Paths.get("conf/configuration.xml"), conf.resolve("configuration.xml"));
		String settings = new String(Files.readAllBytes(Paths.get("conf/dswrapper.xml")), StandardCharsets.UTF_8);
		// Replaces 10389 only where it is the whole text of an element.
		Files.write(conf.resolve("dswrapper.xml"), settings.replace(">10389<", ">" + port + "<").getBytes(StandardCharsets.UTF_8));

		// Set before contextInitialized so the listener reads the copied settings, and cleared in
		// the finally block so no later test inherits it.
		System.setProperty("dswrapper.conf", conf.toString());
		listener.contextInitialized(new ServletContextEvent(ctext));
		try
		{
			DirContext ctx = bind("uid=admin,ou=system", "secret");
			SearchControls sc = new SearchControls();
			sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// Subtree scope searches every level under the base, so an entry below ou=people is
			// found.
			NamingEnumeration<SearchResult> found = ctx.search("dc=example,dc=com", "(cn=John Doe)", sc);
			assertEquals("uid=jdoe,ou=people,dc=example,dc=com", found.next().getNameInNamespace());
			ctx.close();
			bind("uid=jdoe,ou=people,dc=example,dc=com", "jdoe-secret").close();
			try
			{
				bind("uid=admin,ou=system", "wrong");
				fail("a wrong password was accepted");
			}
			catch (AuthenticationException expected)
			{
			}
		}
		finally
		{
			// Runs even when an assertion fails, so the server is stopped and the port released.
			listener.contextDestroyed(new ServletContextEvent(ctext));
			System.clearProperty("dswrapper.conf");
		}
		// With the server stopped, the connection itself is refused, which JNDI reports as
		// CommunicationException rather than as an authentication error.
		try
		{
			bind("uid=admin,ou=system", "secret");
			fail("the server still answers after contextDestroyed");
		}
		catch (CommunicationException expected)
		{
		}
	}
}
