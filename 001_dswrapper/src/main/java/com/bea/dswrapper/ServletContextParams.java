/*
 * Reads init parameters from the servlet context passed to the constructor; getParamValue returns
 * the value for a name, or null when the context defines no such parameter.
 */
package com.bea.dswrapper;

import java.util.Enumeration;

import javax.servlet.ServletContext;

public class ServletContextParams {

	private ServletContext context = null;

	public ServletContextParams(ServletContext _context) {
		this.context = _context;
	}

	public String getParamValue(String paramName) {
		return this.doGetParam(paramName);
    }

	private Enumeration getParamNames() {
		Enumeration params = getServletConfig().getInitParameterNames();
		return params;
	}

	private ServletContext getServletConfig() {
		return this.context;
	}

	private String doGetParam(String name) {
		return getServletConfig().getInitParameter(name);
	}
}
