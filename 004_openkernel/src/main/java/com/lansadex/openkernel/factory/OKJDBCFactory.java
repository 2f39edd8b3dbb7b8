package com.lansadex.openkernel.factory;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.exceptions.OKInvalidParamException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.openjdbc.IOKJDBCService;

public class OKJDBCFactory
extends AOKFactory
{
    /**
     * the actual class that gets created
     */
    private static final String CLASS_NAME_TO_CREATE =
        "com.lansadex.openkernel.impl.openjdbc.OpenJDBCService";

    /**
     * the assembly which contains the actual object that is created
     */
    private static final String ASSEMBLY_CONTAINING_CLASS =
        "openjdbc";

    /**
     * the class that is returned to the client
     */
    private static final Class CLASS_TYPE_FOR_CACHING =
        null != OKJDBCFactory.iokJdbcServiceClass ? OKJDBCFactory.iokJdbcServiceClass :
            (OKJDBCFactory.iokJdbcServiceClass = loadClass("com.lansadex.openkernel.openjdbc.IOKJDBCService"));

    /**
     * component type for this object
     */
    private static final String COMPONENT_TYPE =
        "http://www.lansadex.com/config/component/types/opendb";

    /**
     * cached {@link Class} object for the service interface
     */
    static Class iokJdbcServiceClass;

    /**
     * cached {@link Class} object for the factory
     */
    static Class okJdbcFactoryClass;

    /**
     * load a class by name (wrapper returning no exceptions)
     *
     * @param   className   the name of the class to load
     * @return  the class loaded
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
    private OKJDBCFactory() {}

    /**
     * creates an IOKJDBCService object for the given component
     *
     * @param   icmContext  an IOKContext instance
     *
     * @return  an IOKJDBCService object
     */
    public static IOKJDBCService getInstance(IOKContext icmContext)
    {
        try
        {
            final IOKJDBCService retVal;

            if (null == icmContext
                )
            {
                throw new OKInvalidParamException(
                    "OKJDBCFactory.getInstance: icmContext was null.");
            }

            // synchronize on the factory class
            final Class factoryClass;
            if (null != okJdbcFactoryClass) {
                factoryClass = okJdbcFactoryClass;
            } else {
                // perform necessary class-loading
                factoryClass = loadClass("com.lansadex.openkernel.factory.OKJDBCFactory");
                okJdbcFactoryClass = factoryClass;
            }

            synchronized(factoryClass)
            {
                // get my component
                IOKComponent compMyInitData =
                    icmContext.getComponentByType(COMPONENT_TYPE);

                Object[] arrArgs = new Object[2];
                IOKLogService svcLog = OKLogFactory.getInstance(icmContext);
                arrArgs[0] = svcLog;

                arrArgs[1] = OKCounterFactory.getInstance(icmContext);

                retVal = (IOKJDBCService) AOKFactory.getInstance(
                    compMyInitData,
                    CLASS_TYPE_FOR_CACHING,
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
}
