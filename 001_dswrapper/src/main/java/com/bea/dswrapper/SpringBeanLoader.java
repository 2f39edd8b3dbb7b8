/*
 * Builds a Spring application context from an XML location on the classpath and pulls two beans
 * out of it by name during construction. getContext creates the context lazily and caches it, and
 * the package-private getters hand back the beans fetched at construction.
 */
package com.bea.dswrapper;

import com.bea.dswrapper.beans.config.OpenConfigPropertyResourceConfigurer;
import com.bea.dswrapper.beans.ldap.SpringLDAPPartitionsTable;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SpringBeanLoader {

    public static final String PROPTERTY_CONFIGURER_BEAN_NAME = "propertyConfigurer";
    public static final String LDAP_PARTITIONS_TABLE_BEAN_NAME = "ldapPartitions";


    protected ApplicationContext context = null;
	protected String springApplicationContextLocation = null;


    protected OpenConfigPropertyResourceConfigurer openConfigPropertyResourceConfigurerBean = null;
    protected SpringLDAPPartitionsTable ldapPartitionsTableBean = null;


	public SpringBeanLoader(String _springApplicationContextLocation) {
		this.springApplicationContextLocation = _springApplicationContextLocation;

		ApplicationContext _context = getContext();
        // Each bean is cast to its expected type, so a bean of another type under that name throws
        // ClassCastException here.
        this.openConfigPropertyResourceConfigurerBean = (OpenConfigPropertyResourceConfigurer) _context.getBean(PROPTERTY_CONFIGURER_BEAN_NAME);
        this.ldapPartitionsTableBean = (SpringLDAPPartitionsTable) _context.getBean(LDAP_PARTITIONS_TABLE_BEAN_NAME);
	}

    OpenConfigPropertyResourceConfigurer getOpenConfigPropertyResourceConfigurer() {
        return this.openConfigPropertyResourceConfigurerBean;
    }

    SpringLDAPPartitionsTable getLDAPPartitionsTableBean() {
        return this.ldapPartitionsTableBean;
    }


    /**
     * Synchronized so that concurrent callers do not build two contexts at the same time.
     */
    public synchronized ApplicationContext getContext() {
		if (null == this.context) {
			this.context = doGetContext();
		}
		return this.context;
	}

	private ApplicationContext doGetContext() {
		try {
			ApplicationContext context = new ClassPathXmlApplicationContext(getSpringApplicationContextLocation());
			return context;
		} catch (Throwable t) {
			return null;
		}
	}

	private String getSpringApplicationContextLocation() {
		return this.springApplicationContextLocation;
	}
}
