/*
 * Returns the caching service for a config context, building it by reflection on first use and
 * reusing the cached one afterwards through AOKFactory.getInstance. Its init receives the
 * context's component of this type (generated if missing), the context's log service and its
 * counter system, so those two factories are resolved first. A no-argument overload builds a
 * throwaway empty context for callers that have no configuration.
 */
package com.lansadex.openkernel.factory;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.cache.IOKCachingService;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.exceptions.OKInvalidParamException;

public class OKCacheFactory extends AOKFactory
{
    //------------------------------------------------------------------------------
    // STATIC DATA MEMBERS
    //------------------------------------------------------------------------------

    private static final String CLASS_NAME_TO_CREATE = "com.lansadex.openkernel.impl.cache.CachingService";
    /**
     * Assembly or JAR name passed to dynamic discovery; it is also the suffix of COMPONENT_TYPE.
     */
    private static final String ASSEMBLY_CONTAINING_CLASS = "opencache";
    /**
     * Every caching service is filed in the cache under this interface's name. The companion
     * static is still null when this initializer runs, so classForName resolves the class here and
     * also stores it there.
     */
    private static final Class CLASS_TYPE_FOR_CACHING = OKCacheFactory.cachingServiceClass == null ? (OKCacheFactory.cachingServiceClass = classForName("com.lansadex.openkernel.cache.IOKCachingService")) : OKCacheFactory.cachingServiceClass;
    private static final String COMPONENT_TYPE = "http://www.lansadex.com/config/component/types/" + ASSEMBLY_CONTAINING_CLASS;

    //------------------------------------------------------------------------------
    // CTORS/DTORS
    //------------------------------------------------------------------------------

    private OKCacheFactory()
    {
        // cannot instantiate a static class
    }

    //------------------------------------------------------------------------------
    // STATIC MEMBER FUNCTIONS
    //------------------------------------------------------------------------------

    public static IOKCachingService getInstance(IOKContext icmContext)
    {
        try
        {
            if (null == icmContext)
            {
                throw new OKInvalidParamException("OKCacheFactory.getInstance: icmContext was null.");
            }

            // Locking on this factory's class object serializes lookup and creation, so two
            // concurrent calls here cannot both miss the cache and both try to store an instance
            // for the same component.
            synchronized( ((cacheFactoryClass == null) ? (cacheFactoryClass = classForName("com.lansadex.openkernel.factory.OKCacheFactory")) : cacheFactoryClass) )
            {
                // look up our config name to get our component
                IOKComponent compMyInitData = GetOrCreateComponent(icmContext, COMPONENT_TYPE);

                // get needed bootstrapping factories.
                Object[] arrArgs = new Object[] { OKLogFactory.getInstance(icmContext), OKCounterFactory.getInstance(icmContext) };

                // The base class puts the component in front, so init receives (component, log
                // service, counter system).
                return (IOKCachingService) getInstance(compMyInitData, CLASS_TYPE_FOR_CACHING, CLASS_NAME_TO_CREATE, ASSEMBLY_CONTAINING_CLASS, arrArgs);
            }
        }
        catch(Exception e)
        {
            // Any failure, including the null-context check above, is passed to
            // XPException.GetInstance and the result is thrown.
            throw XPException.GetInstance(e);
        }
    }

    //------------------------------------------------------------------------------
    public static IOKCachingService getInstance()
    {
        // Each call creates a new empty context named Cache Config. Whether a cached service is
        // reused depends on the unique ID that this new config reports.
        try
        {
            // create an empty IOKConfig and IOKContext on the fly
            IOKContext context = OKConfigFactory.createEmptyInstance("Cache Config");
            // pass into our getInstance
            return getInstance(context);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    };

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // The checked exception is turned into an Error so this method can be called from the
            // static field initializer above.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Holds the resolved service interface class once CLASS_TYPE_FOR_CACHING has been initialized.
     */
    static Class cachingServiceClass;

    /**
     * Lock object for getInstance, resolved on the first call and reused after that.
     */
    static Class cacheFactoryClass;
 }
