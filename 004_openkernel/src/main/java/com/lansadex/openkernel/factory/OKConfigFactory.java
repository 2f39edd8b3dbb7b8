/*
 * Creates configuration objects and contexts by reflection and never caches them. createInstance
 * loads a config from a root path, opens the named context, and then replaces the config's
 * preliminary logger with one built from that context. createConfigInstance performs only the
 * loading step. The createEmptyInstance overloads build a config with no root path and a
 * generated, non-persistent context, which is what the other factories' no-argument getInstance
 * methods use.
 */
package com.lansadex.openkernel.factory;

import com.lansadex.openfoundation.reflect.XPReflect;
import com.lansadex.openfoundation.util.XPDynamicDiscovery;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKConfig;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.log.IOKLogService;

public class OKConfigFactory extends AOKFactory
{
    //------------------------------------------------------------------------------
    // STATIC DATA MEMBERS
    //------------------------------------------------------------------------------
    private static final String CLASS_NAME_TO_CREATE = "com.lansadex.openkernel.impl.config.Config";

    private static final String ASSEMBLY_CONTAINING_CLASS = "openconfig";

    /**
     * Invoked reflectively on the config object once a log service built from the context exists.
     */
    private static final String SETLOGSERVICE_FUNCTION_NAME = "setLogService";

    /**
     * Logger name used while the config is loading, before any context exists from which logging
     * could be configured.
     */
    private static final String CONFIG_INIT_LOGGER_NAME = "ConfigInitialization";

    //------------------------------------------------------------------------------
    // CTORS/DTORS
    //------------------------------------------------------------------------------

    private OKConfigFactory()
    {
        // cannot construct static only class
    }

    //------------------------------------------------------------------------------
    // STATIC MEMBER FUNCTIONS
    //------------------------------------------------------------------------------

    public static IOKContext createInstance(String sRootPath, String sContextName)
    {
        try
        {
            // The order matters. The log factory needs a context and the context comes from the
            // config, so the config starts with a preliminary logger and receives the final one
            // last.
            IOKConfig icmNew = createConfigInstance(sRootPath);
            IOKContext contextNew = icmNew.getContext( sContextName );

            IOKLogService lsGood = OKLogFactory.getInstance(contextNew);

            // now reset the value for config's logger
            Object[] arrArgs = new Object[]{lsGood};
            XPReflect.InvokeMethod(icmNew, SETLOGSERVICE_FUNCTION_NAME, arrArgs);

            return contextNew;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    //------------------------------------------------------------------------------
    public static IOKConfig createConfigInstance(String sRootPath)
    {
        try
        {
            IOKLogService lsPrelim = OKLogFactory.getInstance(CONFIG_INIT_LOGGER_NAME, false);

            // Each call builds a new config, and init receives (root path, preliminary logger).
            return (IOKConfig) createAndInitializeInstance(CLASS_NAME_TO_CREATE, ASSEMBLY_CONTAINING_CLASS, new Object[]{sRootPath, lsPrelim} );
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    //------------------------------------------------------------------------------
    public static IOKContext createEmptyInstance(String sContextName, IOKLogService logger) {
        try
        {
            // The config is created directly instead of through createAndInitializeInstance, so no
            // null check, log line or OKFactoryException wrapping applies here. Its init gets only
            // the logger, with no root path.
            IOKConfig conf = (IOKConfig) XPDynamicDiscovery.GetObject(CLASS_NAME_TO_CREATE, ASSEMBLY_CONTAINING_CLASS);

            // call XPReflect.InvokeMethod on it for the "init" method
            Object[] arrInitArgs = new Object[] {logger};
            XPReflect.InvokeMethod(conf, INIT_METHOD_NAME, arrInitArgs);

            // The context takes the caller's name and the generated-item name, and it is marked
            // not to persist.
            IOKContext context = conf.createContext(sContextName, GENERATED_CONFIG_ITEM_NAME);
            context.setPersist(false);
            return context;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    //------------------------------------------------------------------------------
    public static IOKContext createEmptyInstance(String sContextName) {
        try{
            // The logger comes from OKLogFactory's name-and-flag overload, because no context
            // exists yet from which one could be configured.
            IOKLogService logger = OKLogFactory.getInstance("", true);

            return createEmptyInstance(sContextName, logger);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }

   }

}
