package com.lansadex.openfoundation.reflect;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPType;

import java.lang.reflect.Constructor;

/**
 * Represents a Java compiled constructor.
 */
public class XPConstructor
{
    private Constructor constructor;

    /**
     * Constructor used to wrap an existing Constructor.
     * @param constructor Underlying Constructor
     */
    public XPConstructor(Constructor constructor)
    {
        this.constructor = constructor;
    }

    /**
     * Gets the constructor name (the name is always the same like the name of the class).
     * @return Constructor name.
     */
    public String GetName()
    {
        return constructor.getName();
    }

    /**
     * Gets the parameter types of the constructor.
     * @return Parameter types.
     */
    public XPType[] GetParameterTypes()
    {
        Class[] paramTypes = constructor.getParameterTypes();
        int length = paramTypes.length;
        XPType[] xpParamTypes = new XPType[length];
        for (int i = 0; i < length; i++)
        {
            xpParamTypes[i] = new XPType(paramTypes[i]);
        }
        return xpParamTypes;
    }

    /**
     * Creates a new instance using the constructor.
     * @param parameters Parameters for the constructor
     * @return The object created using the constructor
     */
    public Object Invoke(Object[] parameters)
    {
        try
        {
            return constructor.newInstance(parameters);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Gets an underlying JVM constructor.
     * @return The underlying constructor
     */
    public Constructor GetUnderlyingObject()
    {
        return constructor;
    }
}
