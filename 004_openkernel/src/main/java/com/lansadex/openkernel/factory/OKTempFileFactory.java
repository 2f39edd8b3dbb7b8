/*
 * Builds the temp-file resource management service. The context-based getInstance reads the
 * opentempfile component and passes it, with log and counter instances, to the inherited
 * AOKFactory.getInstance under a lock on this class's Class object. The path-based getInstance
 * builds a fresh context holding the folder path in the tempfile:temp-file-path setting, then
 * delegates to the context-based one. The IOKResourceMgmtService interface class is resolved once
 * in the static initializer, and failures leave wrapped by XPException.GetInstance.
 */
package com.lansadex.openkernel.factory;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.config.IOKSetting;
import com.lansadex.openkernel.exceptions.OKInvalidParamException;
import com.lansadex.openkernel.resource.IOKResourceMgmtService;

public class OKTempFileFactory extends AOKFactory
{
    private static final java.lang.String CLASS_NAME_TO_CREATE = "com.lansadex.openkernel.impl.resource.ResourceMgmtService";
    private static final java.lang.String ASSEMBLY_CONTAINING_CLASS = "opentempfile";
    private static final java.lang.Class CLASS_TYPE_FOR_CACHING;
    private static final java.lang.String COMPONENT_TYPE = "http://www.lansadex.com/config/component/types/opentempfile";
    /**
     * Public so callers building their own context can store the temp folder under the same key
     * the path-based getInstance writes.
     */
    public static final java.lang.String FILE_PATH_CONFIG_SETTING = "tempfile:temp-file-path";
    static Class resourceMgmtServiceInterfaceClass;
    static Class factoryClass;

    private OKTempFileFactory()
    {
    }

    public static IOKResourceMgmtService getInstance(IOKContext icmContext)
    {
        try
        {
            if(null == icmContext)
                throw new OKInvalidParamException("OKTempFileFactory.getInstance: icmContext was null.");
            Class class1;
            // The factory's Class is looked up on first use and reused after that; every thread
            // ends up locking the same Class object.
            if(factoryClass == null)
            {
                class1 = classForName("com.lansadex.openkernel.factory.OKTempFileFactory");
                factoryClass = class1;
            } else
            {
                class1 = factoryClass;
            }
            synchronized(class1)
            {
                IOKComponent compMyInitData = icmContext.getComponentByType("http://www.lansadex.com/config/component/types/opentempfile");
                // Only log and counter are passed here, so the array holds two entries.
                Object aobjParams[] = {
                    OKLogFactory.getInstance(icmContext), OKCounterFactory.getInstance(icmContext)
                };
                return (IOKResourceMgmtService)getInstance(compMyInitData, CLASS_TYPE_FOR_CACHING, "com.lansadex.openkernel.impl.resource.ResourceMgmtService", "opentempfile", aobjParams);
            }
        }
        catch(Exception exc)
        {
            throw XPException.GetInstance(exc);
        }
    }

    /**
     * Each call builds a new context named "Temp File Config" from scratch, so no settings from
     * any other context are carried into the service.
     */
    public static IOKResourceMgmtService getInstance(java.lang.String sTempFolderPath)
    {
        try
        {
            IOKContext context = OKConfigFactory.createEmptyInstance("Temp File Config");
            // The component must exist under the opentempfile type, because the context-based
            // getInstance finds it by that type.
            IOKComponent component = GetOrCreateComponent(context, "http://www.lansadex.com/config/component/types/opentempfile");
            IOKSetting setting = component.createSetting("tempfile:temp-file-path");
            // The path is stored as given; this method does no null or existence check on it.
            setting.setValue(sTempFolderPath);
            return getInstance(context);
        }
        catch(Exception exc)
        {
            throw XPException.GetInstance(exc);
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, which escapes the catch(Exception) blocks
     * above.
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
     * Runs once at class load; a missing interface class fails initialization of this class.
     */
    static 
    {
        CLASS_TYPE_FOR_CACHING = resourceMgmtServiceInterfaceClass != null ? resourceMgmtServiceInterfaceClass : (resourceMgmtServiceInterfaceClass = classForName("com.lansadex.openkernel.resource.IOKResourceMgmtService"));
    }
}
