/*
 * Builds the persistence configuration for a context. It looks up the component whose type is the
 * opendb URI and passes it to the inherited generic getInstance. That call also receives the
 * interface type, the implementation class name, the dbutils assembly name and the context's log
 * service as the constructor argument. The lookup and creation run while holding the factory's
 * class lock.
 */
package com.lansadex.openkernel.factory;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.exceptions.OKInvalidParamException;
import com.lansadex.openkernel.persistence.IOKPersistenceConfig;

public class OKPersistenceConfigFactory extends AOKFactory {
	private static final String CLASS_NAME_TO_CREATE = "com.lansadex.openkernel.dbutils.impl.PersistenceConfig";

	private static final String ASSEMBLY_CONTAINING_CLASS = "dbutils";

	private static final Class CLASS_TYPE_FOR_CACHING = IOKPersistenceConfig.class;

	private static final String COMPONENT_TYPE = "http://www.lansadex.com/config/component/types/opendb";

	private OKPersistenceConfigFactory() {
	}

	public static IOKPersistenceConfig getInstance(IOKContext icmContext) {
		try {
			// The null check sits inside the try, so this error also reaches callers through
			// XPException.GetInstance.
			if (null == icmContext) throw new OKInvalidParamException(
					"OKPersistenceConfigFactory.getInstance: icmContext was null.");

			IOKPersistenceConfig instance;

			// Protect static variables from multi-threaded changes
			synchronized (OKPersistenceConfigFactory.class) {
				// Get component with config information
				IOKComponent compMyInitData = icmContext.getComponentByType(COMPONENT_TYPE);

				// Constructor arguments for the created instance: the log service
				Object[] arrArgs = { OKLogFactory.getInstance(icmContext)};
				instance = (IOKPersistenceConfig) getInstance(compMyInitData, CLASS_TYPE_FOR_CACHING,
						CLASS_NAME_TO_CREATE, ASSEMBLY_CONTAINING_CLASS, arrArgs);
			}
			return instance;
		}
		catch (Exception ex) {
			// No throws clause is declared, so every failure leaves here as whatever unchecked
			// throwable GetInstance returns.
			throw XPException.GetInstance(ex);
		}
	}

}
