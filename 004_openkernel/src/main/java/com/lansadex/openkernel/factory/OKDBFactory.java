/*
 * Returns the database service configured for a context, creating it by reflection on first use
 * and returning the cached instance afterwards. Unlike the cache and counter factories, it never
 * generates a component and has no no-argument overload. The context must therefore already hold a
 * component of this type.
 */
package com.lansadex.openkernel.factory;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.db.IOKDatabaseService;
import com.lansadex.openkernel.exceptions.OKInvalidParamException;

public class OKDBFactory extends AOKFactory
{
    //------------------------------------------------------------------------------
    // STATIC DATA MEMBERS
    //------------------------------------------------------------------------------

    private static final String CLASS_NAME_TO_CREATE = "com.lansadex.openkernel.impl.db.DatabaseService";

    private static final String ASSEMBLY_CONTAINING_CLASS = "opendb";

    /**
     * Database services are cached under this interface's name. The companion static is null at
     * this point, so classForName resolves the class.
     */
    private static final Class CLASS_TYPE_FOR_CACHING = OKDBFactory.databaseServiceClass == null ? (OKDBFactory.databaseServiceClass = classForName("com.lansadex.openkernel.db.IOKDatabaseService")) : OKDBFactory.databaseServiceClass;

    private static final String COMPONENT_TYPE = "http://www.lansadex.com/config/component/types/" + ASSEMBLY_CONTAINING_CLASS;

    //------------------------------------------------------------------------------
    // CTORS/DTORS
    //------------------------------------------------------------------------------

    private OKDBFactory()
    {
        // cannot instantiate a static class
    }

    //------------------------------------------------------------------------------
    // STATIC MEMBER FUNCTIONS
    //------------------------------------------------------------------------------

    public static IOKDatabaseService getInstance(IOKContext icmContext)
    {
        try
        {
            if (null == icmContext)
            {
                throw new OKInvalidParamException("OKDBFactory.getInstance: icmContext was null.");
            }

            // If the component is missing, getComponentByType throws and the exception reaches the
            // catch below; no default component is generated.
            synchronized( ((dbFactoryClass == null) ? (dbFactoryClass = classForName("com.lansadex.openkernel.factory.OKDBFactory")) : dbFactoryClass) )
            {
                // look up our config name to get our component
                IOKComponent compMyInitData = icmContext.getComponentByType(COMPONENT_TYPE);

                // The base class puts the component in front, so init receives (component, log
                // service, counter system).
                Object[] arrArgs = new Object[] { OKLogFactory.getInstance(icmContext), OKCounterFactory.getInstance(icmContext) };

                return (IOKDatabaseService) getInstance(compMyInitData, CLASS_TYPE_FOR_CACHING, CLASS_NAME_TO_CREATE, ASSEMBLY_CONTAINING_CLASS, arrArgs);
            }

        }
        catch(Exception e)
        {
            // Any failure, including a missing component or a null context, is passed through
            // XPException.GetInstance and thrown.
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
            // Turned into an Error so that this method can run in a static field initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Set while CLASS_TYPE_FOR_CACHING is initialized.
     */
    static Class databaseServiceClass;

    /**
     * Lock object for getInstance, resolved lazily on the first call.
     */
    static Class dbFactoryClass;
}
