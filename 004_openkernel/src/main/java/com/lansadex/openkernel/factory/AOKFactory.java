/*
 * Creates service objects by reflection, calls their init method, and caches each result in one
 * static table that every subclass shares. The table maps a class name to an inner table, and the
 * inner table maps a key built from a config component to the instance. getInstance is the usual
 * entry point. It returns the cached object for the component or, on a miss, calls
 * createAndInitializeCachedInstance, which puts the component in front of the init arguments,
 * creates and initializes the object, and then caches it. GetOrCreateComponent supplies a
 * component when a context has none of the requested type, and the subclasses call getInstance
 * inside a block synchronized on their own factory class.
 */
package com.lansadex.openkernel.factory;

import com.lansadex.openfoundation.reflect.XPInvocationTargetException;
import com.lansadex.openfoundation.reflect.XPNoSuchMethodException;
import com.lansadex.openfoundation.reflect.XPReflect;
import com.lansadex.openfoundation.util.XPDynamicDiscovery;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPFormat;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openfoundation.util.XPUUID;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKConfig;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.exceptions.OKConfigItemNotFoundException;
import com.lansadex.openkernel.exceptions.OKFactoryException;
import com.lansadex.openkernel.exceptions.OKInvalidParamException;

public abstract class AOKFactory
{
    //------------------------------------------------------------------------------
    // STATIC DATA MEMBERS
    //------------------------------------------------------------------------------
    private static XPHashtable m_xphContextMap = new XPHashtable();

    /**
     * Name of the method that createAndInitializeInstance invokes on each new object, so its
     * parameter list must match the argument array built for that object.
     */
    protected static final String INIT_METHOD_NAME = "init";

    /**
     * Prefix of component type strings; the subclasses repeat it as a literal and append their
     * assembly name.
     */
    protected static final String BASE_COMPONENT_TYPE = "http://www.lansadex.com/config/component/types/";

    /**
     * Name given to components and contexts that the factories create on the fly instead of
     * reading them from configuration.
     */
    protected static final String GENERATED_CONFIG_ITEM_NAME = "[generated]";

    //------------------------------------------------------------------------------
    protected static Object getCachedInstance(IOKComponent componentConfig, Class clKey)
    {

        // Rejected here because clKey.getName() is needed to find the outer cache entry and would
        // fail on null.
        if (null == clKey) {
            throw new OKInvalidParamException("GetCachedInstance: clKey was null.");
        }

        // if the class key isn't in our static context map, then return null
        XPHashtable xphtObjectCache = (XPHashtable) m_xphContextMap.GetElement(clKey.getName());
        // No instance has ever been cached for this class key, so no inner table exists yet and
        // the lookup is a miss.
        if (null == xphtObjectCache)
        {
            return null;
        }

        // A null component maps to a fixed key, so all null-component requests for one class key
        // share a single slot.
        String sCacheKey = getCacheKeyFromComponent(componentConfig);

        // return the object associated correctly with our cache key
        return xphtObjectCache.GetElement(sCacheKey);
    }
    //------------------------------------------------------------------------------
    protected static void cacheInstance(IOKComponent componentConfig, Class clKey, Object objInstance) {

    	// Stores the instance under the class name and then under the component key. A slot can be
    	// written only once, so a second instance needs a component whose key differs.
    	if (null == clKey)
    	{
    	    throw new OKInvalidParamException("cacheInstance: clKey is null.");
    	}
    	// A null is refused because getCachedInstance returns null for a miss, and a cached null
    	// could not be told apart from an empty slot.
    	if (null == objInstance) {
    	    throw new OKInvalidParamException("cacheInstance: objInstance is null. Cannot cache null instances.");
    	}


    	// refuse to replace an instance already cached for this component
    	if (null != getCachedInstance(componentConfig, clKey)) {
    	    throw new OKFactoryException(XPFormat.Format("cacheInstance: Unique Key Violation. Cannot cache object ({0}). Instance based on this config object already exists. If you want a new instance, use a config component with a different unique ID.", new Object[] {clKey.getName() }));
    	}

    	// For the first instance of this class key, the inner table is created and registered
    	// under the class name before anything is stored in it.
    	XPHashtable xphtObjectCache = (XPHashtable) m_xphContextMap.GetElement(clKey.getName());
    	// key's not there so add it!
    	if (null == xphtObjectCache) {
    	    xphtObjectCache = new XPHashtable();
    	    m_xphContextMap.PutElement(clKey.getName(), xphtObjectCache);
    	}

    	String sCacheKey = getCacheKeyFromComponent(componentConfig);

    	xphtObjectCache.PutElement(sCacheKey, objInstance);
    }
    //------------------------------------------------------------------------------
    protected static Object createAndInitializeInstance(String sClassName, String sAssemblyName, Object[] arrInitArgs)
    {
        /*
        On Errors:
         - If the call to the XPDynamicDiscovery class fails, we log it and wrap
           and rethrow with a new OKFactoryException.
         - If the init method can't be found, we log it and wrap and rethrow with
           a new OKFactoryException.
         - If the init method itself throws, we rethrow its cause.
        */

        Object objInstance = null;
        // Creation failures of any exception type are written to XPSystem.Out and then wrapped,
        // with the original exception kept as the cause.
        try
        {
            objInstance = XPDynamicDiscovery.GetObject(sClassName, sAssemblyName);
        }
        catch(Exception e)
        {
            XPSystem.Out.WriteLine( XPFormat.Format("Error in AOKFactory.createAndInitializeInstance, unable to create object with name " +
                                                    "'{0}' in assembly or JAR file '{1}'.  Exception is: {2}", new Object[] { sClassName, sAssemblyName, XPException.ExceptionToString(e) }));
            throw new OKFactoryException(XPFormat.Format("Error in AOKFactory.createAndInitializeInstance, unable to create object with name " +
                                                        "'{0}' in assembly or JAR file '{1}'.", new Object[] { sClassName, sAssemblyName }), e);
        }
        // GetObject can return null without throwing. That result is also treated as a failure,
        // since init would otherwise be invoked on null.
        if (null == objInstance)
        {
            throw new OKFactoryException(XPFormat.Format("Error in AOKFactory.createAndInitializeInstance, unable to create object with name " +
                                                            "'{0}' in assembly or JAR file '{1}'- result was null", new Object[] { sClassName, sAssemblyName }));
        }
        // A null array selects the no-argument init call. Any non-null array, even an empty one,
        // goes through the overload that takes arguments.
        if (null == arrInitArgs) {
            // call XPReflect.InvokeMethod on it for the "init" method
            try
            {
                XPReflect.InvokeMethod(objInstance, INIT_METHOD_NAME);
            }
            catch(XPNoSuchMethodException nsme)
            {
                XPSystem.Out.WriteLine( XPFormat.Format("Error in AOKFactory.createAndInitializeInstance calling {0} method of {1} class " +
                                                    "with no arguments.  Exception is: {2}", new Object[] { INIT_METHOD_NAME, sClassName, XPException.ExceptionToString(nsme) }));
                throw new OKFactoryException(XPFormat.Format("Error in AOKFactory.createAndInitializeInstance calling {0} method of {1} class " +
                                                        "with no arguments.", new Object[] { INIT_METHOD_NAME, sClassName }), nsme);
            }
            catch(XPInvocationTargetException ite)
            {
                // The target exception is unwrapped so the caller sees the init method's own
                // failure instead of the reflection wrapper around it.
                throw ite.GetCauseException();
            }

        } else {
        	try
            {
                XPReflect.InvokeMethod(objInstance, INIT_METHOD_NAME,arrInitArgs);
            }
            catch(XPNoSuchMethodException nsme)
            {
                // The lookup failed on argument types, so the message lists the runtime class of
                // each argument as DescribeTypes formats it.
                String sArgTypesDesc = DescribeTypes(arrInitArgs);
                XPSystem.Out.WriteLine( XPFormat.Format("Error in AOKFactory.createAndInitializeInstance calling {0} method of {1} class " +
                                                    "with argument(s) of type {2}.  Exception is: {3}", new Object[] { INIT_METHOD_NAME, sClassName,
                                                            sArgTypesDesc, XPException.ExceptionToString(nsme) }));
                throw new OKFactoryException(XPFormat.Format("Error in AOKFactory.createAndInitializeInstance calling {0} method of {1} class " +
                                                        "with argument(s) of type {2}.",  new Object[] { INIT_METHOD_NAME, sClassName,
                                                                sArgTypesDesc } ), nsme);
            }
            catch(XPInvocationTargetException ite)
            {
                throw ite.GetCauseException();
            }

        }

        return objInstance;
    }

    //------------------------------------------------------------------------------
    protected static Object createAndInitializeCachedInstance(String sClassName, String sAssemblyName, IOKComponent componentConfig,Class clsKey, Object[] arrInitArgs) {
        // init always receives the component first, followed by the caller's arguments. For {log,
        // counters} the array becomes {component, log, counters}, and for null it is {component}
        // alone.
        Object[] arrFixedUpInitArgs;

        // The fixed-up array is never null, so this path never takes the no-argument init branch.
        if (null != arrInitArgs) {
            arrFixedUpInitArgs = new Object[arrInitArgs.length + 1];
            arrFixedUpInitArgs[0] = componentConfig;
            for (int iInputArrayIndex = 0; iInputArrayIndex < arrInitArgs.length; iInputArrayIndex++) {
                arrFixedUpInitArgs[iInputArrayIndex + 1] = arrInitArgs[iInputArrayIndex];
            }
        }
        else {
            arrFixedUpInitArgs = new Object[1];
            arrFixedUpInitArgs[0] = componentConfig;
        }

        // create instance using this method
        Object objInstance = createAndInitializeInstance(sClassName, sAssemblyName, arrFixedUpInitArgs);

        // Add item to object cache
        cacheInstance(componentConfig, clsKey, objInstance);

        // The instance is cached only after init succeeds, so an object whose init throws is never
        // stored and the next request tries again.
        return objInstance;
    }
    //------------------------------------------------------------------------------
    protected static Object getInstance(IOKComponent componentConfig, Class clKey, String sClassName, String sAssemblyName, Object[] arrInitArgs) {
       // The lookup and the creation are separate steps with no lock here. Callers must serialize
       // them for the same key, because a second cacheInstance for an existing key throws.
       Object objReturn = getCachedInstance(componentConfig, clKey);
       if (null == objReturn) {
            objReturn = createAndInitializeCachedInstance(sClassName, sAssemblyName, componentConfig, clKey, arrInitArgs);
        }

        // return one from cache
        return objReturn;
    }



    //------------------------------------------------------------------------------
    private static String getCacheKeyFromComponent(IOKComponent componentConfig)
    {
        // The key is the config's unique ID followed directly by the component name. For example,
        // ID "c1" and name "[generated]" give the key "c1[generated]".
        if (null == componentConfig)
        {
            return "***null***";
        }

        String sCompName = componentConfig.getName();
        // Components from the same config with the same name produce the same key, so under one
        // class key they share one instance.
        String sConfigInstanceID = componentConfig.getConfig().getUniqueID();

        // create StringBuffer to hold data
        StringBuffer sbCacheKey = new StringBuffer();

        // Append the config ID
        sbCacheKey.append(sConfigInstanceID);

        // Now append the component name
        sbCacheKey.append(sCompName);

        // convert buffer to string
        return sbCacheKey.toString();
    }
    //------------------------------------------------------------------------------
    protected static IOKComponent GetOrCreateComponent(IOKContext icmContext, String sComponentType)
    {
        // Absence is signalled by OKConfigItemNotFoundException from getComponentByType, not by a
        // null return.
        IOKComponent compData;

        try
        {
            // get the component if it exists
            compData = icmContext.getComponentByType(sComponentType);
        }
        catch (OKConfigItemNotFoundException exc)
        {
            // doesn't exist, so go ahead and get a reference to our
            // config object and create one
            IOKConfig config = icmContext.getConfig();
            // The new component gets a freshly generated UUID and the generated-item name. Its
            // cache key is still made from the config's ID and that name.
            compData = config.createComponent(XPUUID.GenerateUUID(), GENERATED_CONFIG_ITEM_NAME);

            // set new component's type
            compData.setType(sComponentType);
            // Marked non-persistent, like the generated contexts that
            // OKConfigFactory.createEmptyInstance creates.
            compData.setPersist(false);
            // subscribe the context to it
            compData.addSubscriber(icmContext);
        }

         // now that we have either an existing component or our newly created one
         return compData;
    }

    //------------------------------------------------------------------------------
    protected static String DescribeTypes(Object[] arrInitArgs)
    {
        // Brackets surround the list only when there are two or more types. {"a", null} gives
        // "[java.lang.String, [null- type unknown]]", {5} gives "java.lang.Integer", and an empty
        // array gives an empty string. arrInitArgs must not be null; the only caller here passes
        // the non-null init array.
        XPStringBuilder sbResult = new XPStringBuilder();

        // loop through the array
        for (int iIndex = 0; iIndex<arrInitArgs.length; iIndex++)
        {

            // delimit types if we have multiple parameters
            if (0 == iIndex && 1 < arrInitArgs.length)
            {
                sbResult.Append("[");
            }

            if (0 != iIndex)
            {
                sbResult.Append(", ");
            }

            // A null element has no class to report, so a placeholder is written in its place.
            if (null == arrInitArgs[iIndex])
            {
                sbResult.Append("[null- type unknown]");
            }
            else
            {
                sbResult.Append(arrInitArgs[iIndex].getClass().getName());
            }

            // delimit types if we have multiple parameters
            if (1 < arrInitArgs.length && iIndex  == arrInitArgs.length - 1)
            {
                sbResult.Append("]");
            }
        }

        return sbResult.toString();
    }
}
