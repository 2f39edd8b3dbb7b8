package com.lansadex.openkernel.factory;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.exceptions.OKInvalidParamException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.procman.IOKProcessManagerService;

public class OKProcessManagerFactory
    extends AOKFactory
{
    /**
     * the actual class that gets created
     */
    private static final String CLASS_NAME_TO_CREATE =
        "com.lansadex.openkernel.impl.procman.OKProcessManagerService";

    /**
     * the assembly which contains the actual object that is created
     */
    private static final String ASSEMBLY_CONTAINING_CLASS =
        "openprocman";

    /**
     * the class that is returned to the client
     */
    private static final Class CLASS_TYPE_FOR_PROCMAN =
        null != OKProcessManagerFactory.iokProcessManagerServiceClass ? OKProcessManagerFactory.iokProcessManagerServiceClass :
            (OKProcessManagerFactory.iokProcessManagerServiceClass = loadClass(
                "com.lansadex.openkernel.procman.IOKProcessManagerService"));

    /**
     * component type for this object
     */
    private static final String COMPONENT_TYPE =
        "http://www.lansadex.com/config/component/types/openprocman";

    /**
     * cached {@link Class} object for the service interface
     */
    static Class iokProcessManagerServiceClass;

    /**
     * cached {@link Class} object used as the lock
     */
    static Class okCacheFactoryClass;

    /**
     * load a class by name (wrapper returning no exceptions)
     *
     * @param className   the name of the class to load
     * @return            the class loaded
     */
    static Class loadClass(final String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * all-static constructor
     */
    private OKProcessManagerFactory() {}

    /**
     * creates an IOKProcessManagerService object for the given component
     *
     * @param   icmContext  an IOKContext instance
     *
     * @return  an object implementing IOKProcessManagerService
     */
    public static IOKProcessManagerService getInstance(IOKContext icmContext)
    {
        try
        {
            final IOKProcessManagerService retVal;

            if (null == icmContext
                )
            {
                throw new OKInvalidParamException(
                    "OKCacheFactory.getInstance: icmContext was null.");
            }

            // synchronize on the factory class
            final Class factoryClass;
            if (null != okCacheFactoryClass) {
                factoryClass = okCacheFactoryClass;
            } else {
                // perform necessary class-loading
                factoryClass = loadClass("com.lansadex.openkernel.factory.OKCacheFactory");
                okCacheFactoryClass = factoryClass;
            }

            synchronized(factoryClass)
            {
                // get or create my component
                IOKComponent compMyInitData =
                    AOKFactory.GetOrCreateComponent(icmContext, COMPONENT_TYPE);

                Object[] arrArgs = new Object[1];

                IOKLogService svcLog = OKLogFactory.getInstance(icmContext);
                arrArgs[0] = svcLog;


                retVal = (IOKProcessManagerService) AOKFactory.getInstance(
                    compMyInitData,
                    CLASS_TYPE_FOR_PROCMAN,
                    CLASS_NAME_TO_CREATE,
                    ASSEMBLY_CONTAINING_CLASS,
                    arrArgs);
            }

            return retVal;
        }
        catch (Exception ex)
        {
            throw XPException.GetInstance(ex);
        }
    }

    /**
     * Get an IOKProcessManagerService object using an empty configuration context.
     *
     * @return An object implementing IOKProcessManagerService
     */
    public static IOKProcessManagerService getInstance()
    {
        try
        {
            // use an empty configuration
            final IOKContext context = OKConfigFactory.createEmptyInstance("ProcMan Config");
            return getInstance(context);
        }
        catch (Exception ex)
        {
            throw XPException.GetInstance(ex);
        }
    }
}
