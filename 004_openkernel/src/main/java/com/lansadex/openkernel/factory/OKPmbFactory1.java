/*
 * Builds IOKPmb objects from an implementation class name and the assembly that holds it, so this
 * code never links to that class directly. The context-based getInstance gets or creates a
 * component of the pmb type from the context. It then hands that component, the cached interface
 * Class and the class and assembly names to the shared AOKFactory.getInstance. The no-argument
 * getInstance finds the object through XPDynamicDiscovery and then calls its init method by
 * reflection. Both methods lock on the same lazily loaded factory Class object, and both pass any
 * Exception through XPException.GetInstance.
 */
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
import com.lansadex.openkernel.pmb.IOKPmb;

/**
 * Holds only static members, and the private constructor keeps it from being instantiated.
 */
public class OKPmbFactory1
    extends AOKFactory
{
    /**
     * the actual class that gets created
     */
    private static final String CLASS_NAME_TO_CREATE =
        "com.lansadex.pmb.impl.OKPmb";

    /**
     * the assembly which contains the actual object that is created
     */
    private static final String ASSEMBLY_CONTAINING_CLASS =
        "pmb";

    /**
     * the class that is returned to the client
     */
    private static final Class CLASS_TYPE_FOR_CACHING =
        null != OKPmbFactory1.iokPmbClass ? OKPmbFactory1.iokPmbClass : (OKPmbFactory1.iokPmbClass = loadClass("com.lansadex.openkernel.pmb.IOKPmb"));

    /**
     * component type for this object
     */
    private static final String COMPONENT_TYPE =
        "http://www.lansadex.com/config/component/types/pmb";

    /**
     * cached {@link Class} object for the pmb interface
     */
    static Class iokPmbClass;

    /**
     * cached {@link Class} object for the factory
     */
    static Class okPmbFactoryClass;

    /**
     * load a class by name (wrapper returning no exceptions)
     *
     * @param   className   the name of the class to load
     * @return  the class loaded
     */
    static Class loadClass(final String className)
    {
        // When the static field initializer runs, iokPmbClass still holds its default null, so it
        // calls this method and stores the loaded interface Class.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException becomes NoClassDefFoundError, which is an Error.
            // The field initializer can therefore call this method, and the catch (Exception)
            // blocks in getInstance do not catch that Error.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * all-static constructor
     */
    private OKPmbFactory1() {}

    /**
     * creates an IOKPmb object for the given component
     *
     * @param   icmContext  an IOKContext instance
     *
     * @return  an object implementing IOKPmb
     */
    public static IOKPmb getInstance(IOKContext icmContext)
    {
        try
        {
            final IOKPmb retVal;

            // A null context is rejected before any locking. The OKInvalidParamException thrown
            // here is caught below and passed through XPException.GetInstance like any other
            // failure.
            if (null == icmContext
                )
            {
                throw new OKInvalidParamException(
                    "OKPmbFactory.getInstance: icmContext was null.");
            }

            // synchronize on the factory class
            final Class factoryClass;
            // The factory Class is cached in a static field on first use. The check and the store
            // are not synchronized, so two first callers may each load it, and the lock below is
            // taken on the Class object that was loaded.
            if (null != okPmbFactoryClass) {
                factoryClass = okPmbFactoryClass;
            } else {
                // perform necessary class-loading
                factoryClass = loadClass("com.lansadex.openkernel.factory.OKPmbFactory");
                okPmbFactoryClass = factoryClass;
            }

            // Both getInstance methods lock on this Class object, so component lookup and object
            // creation in one of them never overlap with the other.
            synchronized(factoryClass)
            {
                // get or create my component
                IOKComponent compMyInitData =
                    AOKFactory.GetOrCreateComponent(icmContext, COMPONENT_TYPE);

                // The context-based path passes no arguments, so null is handed on as the argument
                // array.
                Object[] arrArgs = null;

                retVal = (IOKPmb) AOKFactory.getInstance(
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
            // Every Exception from the steps above, including the failed null check, leaves
            // through XPException.GetInstance.
            throw XPException.GetInstance(ex);
        }
    }

    /**
     * creates an IOKPmb object whose derived class's init
     * takes no arguments.
     *
     * @return  an object implementing IOKPmb
     */
    public static IOKPmb getInstance()
    {
        try
        {
            final IOKPmb retVal;

            // synchronize on the factory class
            final Class factoryClass;
            if (null != okPmbFactoryClass)
            {
                factoryClass = okPmbFactoryClass;
            }
            else
            {
                // perform necessary class-loading
                factoryClass = loadClass("com.lansadex.openkernel.factory.OKPmbFactory");
                okPmbFactoryClass = factoryClass;
            }

            // This is the same lock as in the context-based method, so discovery and init never
            // overlap with that method's creation step.
            synchronized (factoryClass)
            {
                IOKPmb svcPmb = null;
                try
                {
                    // The implementation is located only by its class name and the pmb assembly
                    // name. Any failure is written to XPSystem.Out with the full exception text
                    // and then thrown as OKFactoryException, keeping the cause.
                    svcPmb =
                        (IOKPmb) XPDynamicDiscovery.GetObject(CLASS_NAME_TO_CREATE, ASSEMBLY_CONTAINING_CLASS);
                }
                catch (Exception e)
                {
                    XPSystem.Out.WriteLine(XPFormat.Format(
                        "Error in OKPmbFactory.getInstance, unable to create object with name '" +
                        "{0}' in assembly or JAR file '{1}'.  Exception is: {2}",
                        new Object[] {CLASS_NAME_TO_CREATE, ASSEMBLY_CONTAINING_CLASS,
                                      XPException.ExceptionToString(e)}));
                    throw new OKFactoryException(XPFormat.Format(
                        "Error in OKPmbFactory.getInstance, unable to create object with name '" +
                        "{0}' in assembly or JAR file '{1}'.",
                        new Object[] {CLASS_NAME_TO_CREATE, ASSEMBLY_CONTAINING_CLASS}),
                        e);
                }
                // This empty array is used only to describe the argument types in the error
                // message when init is missing, since the call itself passes no arguments.
                Object[] arrInitArgs = new Object[0];
                try
                {
                    // init is called before the object is returned. A missing init method is
                    // logged and turned into OKFactoryException.
                    XPReflect.InvokeMethod(svcPmb, "init");
                }
                catch (XPNoSuchMethodException nsme)
                {
                    String sArgTypesDesc = AOKFactory.DescribeTypes(arrInitArgs);
                    XPSystem.Out.WriteLine(XPFormat.Format(
                        "Error in OKPmbFactory.getInstance calling {0} method of {1} class with " +
                        "argument(s) of type {2}.  Exception is: {3}",
                        new Object[] {"init", CLASS_NAME_TO_CREATE, sArgTypesDesc,
                                      XPException.ExceptionToString(nsme)}));
                    throw new OKFactoryException(XPFormat.Format(
                        "Error in OKPmbFactory.getInstance calling {0} method of {1} class with " +
                        "argument(s) of type {2}.",
                        new Object[] {"init", CLASS_NAME_TO_CREATE, sArgTypesDesc}),
                        nsme);
                }
                catch (XPInvocationTargetException ite)
                {
                    // An exception raised inside init itself is taken out of the reflection
                    // wrapper and thrown, and it then goes through the outer
                    // XPException.GetInstance handler.
                    throw ite.GetCauseException();
                }

                retVal = svcPmb;
            }

            // The object is returned only after both discovery and init have succeeded inside the
            // lock.
            return retVal;
        }
        catch (Exception ex)
        {
            throw XPException.GetInstance(ex);
        }
    }
}
