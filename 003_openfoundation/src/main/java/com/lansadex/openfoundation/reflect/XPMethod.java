package com.lansadex.openfoundation.reflect;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPType;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Represents a Java compiled method.
 */
public class XPMethod
{
    private Method method;

    /**
     * Constructor used in the case when method is already existant.
     * @param method Underlying Method
     */
    public XPMethod(Method method)
    {
        this.method = method;
    }

    /**
     * Gets the name of the method.
     * @return Method name
     */
    public String GetName()
    {
        return method.getName();
    }

    /**
     * Gets the return type of the method.
     * @return Method return type
     */
    public XPType GetReturnType()
    {
        return new XPType(method.getReturnType());
    }

    /**
     * Gets the parameter types of the method.
     * @return Method parameter types
     */
    public XPType[] GetParameterTypes()
    {
        Class[] paramTypes = method.getParameterTypes();
        int length = paramTypes.length;
        XPType[] xpParamTypes = new XPType[length];
        for (int i = 0; i < length; i++)
        {
            xpParamTypes[i] = new XPType(paramTypes[i]);
        }
        return xpParamTypes;
    }

    /**
     * Invokes the method on a given object.
     * @param obj Object on which the method will be invoked
     * @param parameters Parameters that will be passed to the method
     * @return Result as an object from method invocation
     */
    public Object Invoke(Object obj, Object[] parameters)
    {
        try
        {
            return method.invoke(obj, parameters);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Gets an underlying JVM method.
     * @return A JVM method
     */
    public Method GetUnderlyingObject()
    {
        return method;
    }

    /**
     * Determines if the method is public.
     * @return true if the method is public, false otherwise.
     */
    public boolean IsPublic()
    {
        return Modifier.isPublic(method.getModifiers());
    }

    /**
     * Determines if the method is static.
     * @return true if the method is static, false otherwise.
     */
    public boolean IsStatic()
    {
        return Modifier.isStatic(method.getModifiers());
    }

}
