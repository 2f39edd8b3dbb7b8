/*
 * Returns the counter system for a config context, building it by reflection on first use and
 * returning the cached instance afterwards through AOKFactory.getInstance. The context's component
 * of this type is fetched or generated. The counter system's init receives that component together
 * with the context name, the context's log service and the OKPmbFactory instance. The cache,
 * database and HTTP factories call this one for their own init arguments.
 */
package com.lansadex.openkernel.factory;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.exceptions.OKInvalidParamException;

public class OKCounterFactory extends AOKFactory
{
    //------------------------------------------------------------------------------
    // STATIC DATA MEMBERS
    //------------------------------------------------------------------------------
    private static final String CLASS_NAME_TO_CREATE = "com.lansadex.openkernel.impl.counters.OCSystem";

    private static final String ASSEMBLY_CONTAINING_CLASS = "opencounters";

    /**
     * Every counter system is cached under this interface's name. The companion static is null
     * when this runs, so the class is looked up here.
     */
    private static final Class CLASS_TYPE_FOR_CACHING = OKCounterFactory.counterSystemClass == null ? (OKCounterFactory.counterSystemClass = classForName("com.lansadex.openkernel.counters.IOKCounterSystem")) : OKCounterFactory.counterSystemClass;

    private static final String COMPONENT_TYPE = "http://www.lansadex.com/config/component/types/" + ASSEMBLY_CONTAINING_CLASS;

    //------------------------------------------------------------------------------
    // CTORS/DTORS
    //------------------------------------------------------------------------------

    private OKCounterFactory()
    {
        // cannot instantiate a static class
    }

    //------------------------------------------------------------------------------
    // STATIC MEMBER FUNCTIONS
    //------------------------------------------------------------------------------

    public static IOKCounterSystem getInstance(IOKContext icmContext)
    {
        try
        {
            if (null == icmContext)
            {
                throw new OKInvalidParamException("OpenCountersFactory.getInstance: icmContext was null.");
            }

            // Calls are serialized on this factory's class object, and the log and OKPmbFactory
            // lookups inside run while this lock is held.
            synchronized( ((counterFactoryClass == null) ? (counterFactoryClass = classForName("com.lansadex.openkernel.factory.OKCounterFactory")) : counterFactoryClass) )
            {
                // look up our config name to get our component
                IOKComponent compMyInitData = GetOrCreateComponent(icmContext, COMPONENT_TYPE);

                // get needed bootstrapping factories
                Object[] arrArgs = new Object[] { icmContext.getName(), OKLogFactory.getInstance(icmContext), OKPmbFactory.getInstance(icmContext)};

                // After the base class puts the component in front, init receives (component,
                // context name, log service, OKPmbFactory instance).
                return (IOKCounterSystem) getInstance(compMyInitData, CLASS_TYPE_FOR_CACHING, CLASS_NAME_TO_CREATE, ASSEMBLY_CONTAINING_CLASS, arrArgs);
            }
        }
        catch(Exception e)
        {
            // Any failure, including the null-context check, is passed through
            // XPException.GetInstance before being thrown.
            throw XPException.GetInstance(e);
        }
    }

    //------------------------------------------------------------------------------
    public static IOKCounterSystem getInstance()
    {
        // Uses a fresh empty context named Counter Config, whose component is then generated by
        // GetOrCreateComponent.
        try
        {
            // create an empty IOKConfig and IOKContext on the fly
            IOKContext context = OKConfigFactory.createEmptyInstance("Counter Config");
            return getInstance(context);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // Turned into an Error so that this method can run in the static field initializer
            // above.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Set while CLASS_TYPE_FOR_CACHING is initialized.
     */
    static Class counterSystemClass;

    /**
     * Lock object for getInstance, resolved lazily on the first call.
     */
    static Class counterFactoryClass;
}
