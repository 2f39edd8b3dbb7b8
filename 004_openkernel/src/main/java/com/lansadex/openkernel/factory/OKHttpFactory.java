/*
 * Returns the HTTP service for a context, built by reflection on first use and then taken from the
 * shared cache. Its init needs the context's component, a log service, a counter system and a
 * caching service. The private overload accepts any of those three already built and fetches the
 * missing ones from their factories. The component is read with getComponentByType, so it must
 * already exist, and the no-argument getInstance generates it first in a new empty context.
 */
package com.lansadex.openkernel.factory;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.cache.IOKCachingService;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.exceptions.OKInvalidParamException;
import com.lansadex.openkernel.http.IOKHttpService;
import com.lansadex.openkernel.log.IOKLogService;

public class OKHttpFactory extends AOKFactory
{
    //------------------------------------------------------------------------------
    // STATIC DATA MEMBERS
    //------------------------------------------------------------------------------
    private static final String CLASS_NAME_TO_CREATE = "com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService";

    private static final String ASSEMBLY_CONTAINING_CLASS = "openhttp";

    /**
     * HTTP services are cached under this interface's name; the class is resolved here because the
     * companion static is still null.
     */
    private static final Class CLASS_TYPE_FOR_CACHING = OKHttpFactory.httpServiceClass == null ? (OKHttpFactory.httpServiceClass = classForName("com.lansadex.openkernel.http.IOKHttpService")) : OKHttpFactory.httpServiceClass;

    private static final String COMPONENT_TYPE = "http://www.lansadex.com/config/component/types/" + ASSEMBLY_CONTAINING_CLASS;

    //------------------------------------------------------------------------------
    // CTORS/DTORS
    //------------------------------------------------------------------------------

    private OKHttpFactory()
    {
        // cannot instantiate a static class
    }

    //------------------------------------------------------------------------------
    // STATIC MEMBER FUNCTIONS
    //------------------------------------------------------------------------------

    public static IOKHttpService getInstance(IOKContext icmContext)
    {
        try
        {
            // All three services are passed as null so that each one comes from its factory for
            // this context.
            return getInstance(icmContext, null, null, null);
        }
        catch(Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * A null service argument means that service is fetched for icmContext; a non-null one is
     * passed to init unchanged.
     */
    private static IOKHttpService getInstance(IOKContext icmContext, IOKLogService myLog, IOKCounterSystem myCounters, IOKCachingService myCache) {
        try
        {
            if (null == icmContext)
            {
                throw new OKInvalidParamException("OKHttpFactory.getInstance: icmContext was null.");
            }

            // look up our config name
            IOKComponent compMyInitData = icmContext.getComponentByType(COMPONENT_TYPE);

            // get needed bootstrapping factories
            myLog = myLog == null ? OKLogFactory.getInstance(icmContext) : myLog;

            // use the given counter system if one was provided
            myCounters = myCounters == null ? OKCounterFactory.getInstance(icmContext) : myCounters;

            // The caching service in turn resolves its own log service and counter system from the
            // same context.
            myCache = myCache == null ? OKCacheFactory.getInstance(icmContext) : myCache;

            Object[] arrArgs = new Object[] {myLog, myCounters, myCache};

            // Only the cache lookup and creation are locked here. The dependencies are fetched
            // before the lock is taken, each factory under its own lock.
            synchronized( ((httpFactoryClass == null) ? (httpFactoryClass = classForName("com.lansadex.openkernel.factory.OKHttpFactory")) : httpFactoryClass) )
            {
                // After the base class puts the component in front, init receives (component, log,
                // counters, cache).
                return (IOKHttpService) getInstance(compMyInitData, CLASS_TYPE_FOR_CACHING, CLASS_NAME_TO_CREATE, ASSEMBLY_CONTAINING_CLASS, arrArgs);
            }

        }
        catch(Exception e)
        {
            throw XPException.GetInstance(e);
        }

   }

    /**
    * Returns an IOKHttpService built on a new empty config context.
    */
    public static IOKHttpService getInstance(){
        // The component must be generated before the private overload runs, because that overload
        // only reads an existing one. The type string here equals COMPONENT_TYPE.
        try{
            // create an empty context.
            IOKContext context = OKConfigFactory.createEmptyInstance("HTTP Config");

            // Get or create the OKHTTP configuration component.
            GetOrCreateComponent(context, "http://www.lansadex.com/config/component/types/openhttp");

            // now get the IOKHttpService configuration.
         return getInstance(context, null, null, null);
        }
        catch(Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }//end of getInstance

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
    static Class httpServiceClass;

    /**
     * Lock object for the private getInstance, resolved lazily on the first call.
     */
    static Class httpFactoryClass;
}//end of OKHttpFactory
