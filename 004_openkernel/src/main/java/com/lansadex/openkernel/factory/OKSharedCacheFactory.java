/*
 * Builds the shared caching service for a configuration context. It reads the shared-cache
 * component from the context and passes it, along with log, counter and pmb instances from sibling
 * factories, to the inherited AOKFactory.getInstance. That call also gets the implementation class
 * name, the assembly name and the IOKSharedCache interface class, which is resolved once in the
 * static initializer. The work runs under a lock on this factory's Class object, and any exception
 * leaves wrapped by XPException.GetInstance.
 */
package com.lansadex.openkernel.factory;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.exceptions.OKInvalidParamException;
import com.lansadex.openkernel.sharedcache.IOKSharedCachingService;

public class OKSharedCacheFactory extends AOKFactory
{
    private static final java.lang.String CLASS_NAME_TO_CREATE = "com.lansadex.openkernel.impl.sharedcache.SharedCachingService";

    private static final java.lang.String ASSEMBLY_CONTAINING_CLASS = "opensharedcache";

    /**
     * Set only in the static initializer and passed as the type argument to the inherited
     * getInstance.
     */
    private static final java.lang.Class CLASS_TYPE_FOR_CACHING;

    private static final java.lang.String COMPONENT_TYPE = "http://www.lansadex.com/config/component/types/sharedcache";

    static Class sharedCachingInterfaceClass;

    static Class factoryClass;

    private OKSharedCacheFactory()
    {
    }

    public static IOKSharedCachingService getInstance(IOKContext icmContext)
    {
        try
        {
            if(null == icmContext)
                throw new OKInvalidParamException("OKSharedCacheFactory.getInstance: icmContext was null.");
            Class class1;
            // The factory's Class is looked up by name on first use and kept in factoryClass;
            // threads racing here all get the same Class object, so they share one lock below.
            if(factoryClass == null)
            {
                class1 = classForName("com.lansadex.openkernel.factory.OKSharedCacheFactory");
                factoryClass = class1;
            } else
            {
                class1 = factoryClass;
            }
            // Locking on the Class object makes callers of this method run the component lookup
            // and creation one at a time.
            synchronized(class1)
            {
                IOKComponent compMyInitData = icmContext.getComponentByType("http://www.lansadex.com/config/component/types/sharedcache");
                // The array is handed unchanged to the inherited getInstance, in the order log,
                // counter, pmb.
                Object aobjParams[] = {
                    OKLogFactory.getInstance(icmContext), OKCounterFactory.getInstance(icmContext), OKPmbFactory.getInstance(icmContext)
                };
                return (IOKSharedCachingService)getInstance(compMyInitData, CLASS_TYPE_FOR_CACHING, "com.lansadex.openkernel.impl.sharedcache.SharedCachingService", "opensharedcache", aobjParams);
            }
        }
        catch(Exception exc)
        {
            // Every exception, including the OKInvalidParamException for a null context, leaves as
            // whatever XPException.GetInstance returns.
            throw XPException.GetInstance(exc);
        }
    }

    /**
     * A missing class becomes NoClassDefFoundError, an Error, so it is not caught by
     * catch(Exception) blocks such as the one in getInstance.
     */
    static Class classForName(String s)
    {
        Class class1;
        try
        {
            class1 = Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        return class1;
    }

    /**
     * Runs once at class load; if the interface can't be found, the NoClassDefFoundError fails
     * initialization of this class.
     */
    static 
    {
        CLASS_TYPE_FOR_CACHING = sharedCachingInterfaceClass != null ? sharedCachingInterfaceClass : (sharedCachingInterfaceClass = classForName("com.lansadex.openkernel.sharedcache.IOKSharedCache"));
    }
}
