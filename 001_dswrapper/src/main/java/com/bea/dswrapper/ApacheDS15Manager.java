package com.bea.dswrapper;

import javax.servlet.ServletContextEvent;

/**
 * This class encapsulates the management of a {link
 * org.apache.directory.server.ApacheDS} 1.5 instance in a servlet container
 *
 */
public class ApacheDS15Manager extends DSManager {


	public void contextInitialized(ServletContextEvent evt) {
	}


	public void contextDestroyed(ServletContextEvent evt) {
	}

}
