package com.lansadex.openkernel.factory;

import com.lansadex.openfoundation.reflect.XPInvocationTargetException;
import com.lansadex.openfoundation.reflect.XPNoSuchMethodException;
import com.lansadex.openfoundation.reflect.XPReflect;
import com.lansadex.openfoundation.util.XPDynamicDiscovery;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPFormat;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.exceptions.OKFactoryException;
import com.lansadex.openkernel.exceptions.OKInvalidParamException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.pmb.IOKPmbService;

/**
 * A factory for the standard log service.
 *
 */
public class OKLogFactory
    extends AOKFactory {
    /**
     * The actual class that gets created.
     */
    private static final String CLASS_NAME_TO_CREATE =
        "com.lansadex.openkernel.log.impl.OKLogService";

    /**
     * The assembly that contains the actual object that is created.
     */
    private static final String ASSEMBLY_CONTAINING_CLASS =
        "openlog-framework";

    /**
     * The interface type of the class that is returned to the client.
     */
    private static final Class CLASS_TYPE_FOR_CACHING =
        null != OKLogFactory.iokLogServiceClass ? OKLogFactory.iokLogServiceClass :
            (OKLogFactory.iokLogServiceClass = loadClass("com.lansadex.openkernel.log.IOKLogService"));

    /**
     * Name of the method that is called by reflection instead of init to set up
     * a log service that does nothing.
     */
    private static final String DO_NOTHING_INIT_METHOD_NAME = "initAsDoNothing";

    /**
     * Component type for this object.
     */
    public static final String COMPONENT_TYPE = "http://www.lansadex.com/config/component/types/openlog";

    /**
     * Cached {@link Class} object for the service interface.
     */
    static Class iokLogServiceClass;

    /**
     * Cached {@link Class} object for the factory.
     */
    static Class okLogFactoryClass;

    /**
     * Load a class by name (wrapper returning no exceptions).
     *
     * @param className The name of the class to load.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * All-static constructor.
     */
    private OKLogFactory() {
    }

    /**
     * Creates a log object for the given component.
     *
     * @param icmContext an IOKContext instance
     *
     * @return an object implementing IOKLogService
     *
     */
    public static IOKLogService getInstance(final IOKContext icmContext) {
        try {
            if (null == icmContext) {
                throw new OKInvalidParamException(
                    "OKLogFactory.getInstance: icmContext was null.");
            }

            // synchronize on the factory class
            final Class factoryClass;
            if (null != okLogFactoryClass) {
                factoryClass = okLogFactoryClass;
            }
            else {
                // perform necessary class-loading
                factoryClass = loadClass("com.lansadex.openkernel.factory.OKLogFactory");
                okLogFactoryClass = factoryClass;
            }

            synchronized (factoryClass) {
                // get or create my component
                final IOKComponent compMyInitData = AOKFactory.GetOrCreateComponent(icmContext, COMPONENT_TYPE);

                final IOKPmbService svcPmb = OKPmbFactory.getInstance(icmContext);

                final Object[] arrInitArgs = new Object[1];
                arrInitArgs[0] = svcPmb;

                return (IOKLogService)AOKFactory.getInstance(compMyInitData,
                                                                CLASS_TYPE_FOR_CACHING,
                                                                CLASS_NAME_TO_CREATE,
                                                                ASSEMBLY_CONTAINING_CLASS,
                                                                arrInitArgs);
            }
        }
        catch (final Exception ex) {
            throw XPException.GetInstance(ex);
        }
    }

    /**
     * Creates a log object from the given app name and machine restriction flag.
     *
     * @param sAppName The name of the application that this log represents.
     * @param bRestrictToThisMachine Passed to the log service's init method.
     *
     * @return an object implementing IOKLogService
     */
    public static IOKLogService getInstance(final String sAppName,
                                            final boolean bRestrictToThisMachine) {
        try {
            IOKLogService svcLog = null;
            try {
                svcLog = (IOKLogService)XPDynamicDiscovery.GetObject(CLASS_NAME_TO_CREATE,
                                                                     ASSEMBLY_CONTAINING_CLASS);
            }
            catch (final Exception e) {
                XPSystem.Out.WriteLine(XPFormat.Format(
                    "Error in OKLogFactory.getInstance, unable to create object with name '" +
                    "{0}' in assembly or JAR file '{1}'.  Exception is: {2}",
                    new Object[] {CLASS_NAME_TO_CREATE, ASSEMBLY_CONTAINING_CLASS,
                                  XPException.ExceptionToString(e)}));
                throw new OKFactoryException(XPFormat.Format(
                    "Error in OKLogFactory.getInstance, unable to create object with name '" +
                    "{0}' in assembly or JAR file '{1}'.",
                    new Object[] {CLASS_NAME_TO_CREATE, ASSEMBLY_CONTAINING_CLASS}),
                    e);
            }
            final Object[] arrInitArgs = new Object[2];
            arrInitArgs[0] = (null != sAppName) ? sAppName : null;
            arrInitArgs[1] = new Boolean(bRestrictToThisMachine);
            try {
                XPReflect.InvokeMethod(svcLog, "init", arrInitArgs);
            }
            catch (final XPNoSuchMethodException nsme) {
                final String sArgTypesDesc = AOKFactory.DescribeTypes(arrInitArgs);
                XPSystem.Out.WriteLine(XPFormat.Format(
                    "Error in OKLogFactory.getInstance calling {0} method of {1} class with " +
                    "argument(s) of type {2}.  Exception is: {3}",
                    new Object[] {"init", CLASS_NAME_TO_CREATE, sArgTypesDesc,
                                  XPException.ExceptionToString(nsme)}));
                throw new OKFactoryException(XPFormat.Format(
                    "Error in OKLogFactory.getInstance calling {0} method of {1} class with " +
                    "argument(s) of type {2}.",
                    new Object[] {"init", CLASS_NAME_TO_CREATE, sArgTypesDesc}),
                    nsme);
            }
            catch (final XPInvocationTargetException ite) {
                throw ite.GetCauseException();
            }
            return svcLog;
        }
        catch (final Exception ex) {
            throw XPException.GetInstance(ex);
        }
    }

    /**
     * Creates a log object that does nothing.
     *
     * @return an object implementing IOKLogService
     */
    public static IOKLogService getDisabledInstance() {
        try {
            IOKLogService svcLog = null;
            try {
                svcLog = (IOKLogService)XPDynamicDiscovery.GetObject(CLASS_NAME_TO_CREATE,
                                                                     ASSEMBLY_CONTAINING_CLASS);
            }
            catch (final Exception e) {
                XPSystem.Out.WriteLine(XPFormat.Format(
                    "Error in OKLogFactory.getInstance, unable to create object with name '" +
                    "{0}' in assembly or JAR file '{1}'.  Exception is: {2}",
                    new Object[] {CLASS_NAME_TO_CREATE, ASSEMBLY_CONTAINING_CLASS,
                                  XPException.ExceptionToString(e)}));
                throw new OKFactoryException(XPFormat.Format(
                    "Error in OKLogFactory.getInstance, unable to create object with name '" +
                    "{0}' in assembly or JAR file '{1}'.",
                    new Object[] {CLASS_NAME_TO_CREATE, ASSEMBLY_CONTAINING_CLASS}),
                    e);
            }
            try {
                XPReflect.InvokeMethod(svcLog, DO_NOTHING_INIT_METHOD_NAME);
            }
            catch (final XPNoSuchMethodException nsme) {
                XPSystem.Out.WriteLine(XPFormat.Format(
                    "Error in OKLogFactory.getDisabledInstance calling {0} method of {1} class with " +
                    "no arguments.  Exception is: {2}",
                    new Object[] {DO_NOTHING_INIT_METHOD_NAME, CLASS_NAME_TO_CREATE,
                                  XPException.ExceptionToString(nsme)}));
                throw new OKFactoryException(XPFormat.Format(
                    "Error in OKLogFactory.getInstance calling {0} method of {1} class with " +
                    "no arguments.",
                    new Object[] {DO_NOTHING_INIT_METHOD_NAME, CLASS_NAME_TO_CREATE}),
                    nsme);
            }
            catch (final XPInvocationTargetException ite) {
                throw ite.GetCauseException();
            }
            return svcLog;
        }
        catch (final Exception ex) {
            throw XPException.GetInstance(ex);
        }
    }
}
