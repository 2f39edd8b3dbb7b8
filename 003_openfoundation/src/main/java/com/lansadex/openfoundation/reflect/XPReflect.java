/*
 * Finds and calls public methods by name at run time, using two lookup rules. FindPublicMethod
 * picks, among one-parameter overloads, the one whose parameter type is the narrowest type that
 * still accepts the argument's class. The InvokeMethod family checks argument classes against each
 * overload and insists on exactly one compatible candidate. Getter and setter helpers build "get"
 * or "set" names from a property name and delegate to InvokeMethod. Failures reach callers wrapped
 * by XPException.GetInstance, except that InvokePublicMethod lets checked reflection exceptions
 * from the call itself through.
 */
package com.lansadex.openfoundation.reflect;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPStringUtility;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class XPReflect
{
    /**
     * Until a one-parameter overload accepting actualParamType is seen, each name match overwrites
     * the fallback, so the result is the last name match that getMethods lists before it; null
     * means no public method has that name.
     */
    public static Method FindPublicMethod(Object target,
                                            String methodName,
                                            Class actualParamType)
    {
        Class lastAssignableParamType = null;
        Method method = null;

        Method[] targetMethods = target.getClass().getMethods();
        for(int i=0; i<targetMethods.length; i++)
        {
            final Method targetMethod = targetMethods[i];
            if (targetMethod.getName().equals(methodName))
            {
                if (lastAssignableParamType == null)
                    method = targetMethod;
                if (actualParamType != null)
                {
                    final Class[] params = targetMethod.getParameterTypes();
                    if (params.length == 1)
                    {
                        final Class declaredParamType = params[0];
                        if (declaredParamType.isAssignableFrom(actualParamType))
                        {
                            // Keeps the narrower accepting parameter type: for overloads
                            // set(Object) and set(String) with a String argument, set(String) wins
                            // in either order, because Object is assignable from String but not
                            // the reverse.
                            if ((lastAssignableParamType == null) ||
                                (lastAssignableParamType.isAssignableFrom(declaredParamType)))
                            {
                                lastAssignableParamType = declaredParamType;
                                method = targetMethod;
                            }
                        }
                    }
                }
            }
        }
        return method;
    }

    public static Object InvokeMethod (Object target, String methodName)
    {
        return InvokeMethod (target, methodName, new Object[0]);
    }

	public static Object InvokeMethod (Object target, String methodName, Object paramOne)
	{
		return InvokeMethod(target, methodName, new Object[]{paramOne});
	}

	public static Object InvokeSetMethod (Object target, String methodName, Object paramOne)
	{
		// The setter name is "set" followed by methodName with its first character passed through
		// XPStringUtility.ToUpperCase; paramOne's runtime class must then fit exactly one public
		// method of that name.
		String initUpperMethodName = new StringBuffer().append(XPStringUtility.ToUpperCase(XPStringUtility.Substring(methodName, 0, 1))).append(XPStringUtility.Substring(methodName, 1)).toString();
		return InvokeMethod(target, new StringBuffer().append("set").append(initUpperMethodName).toString(), new Object[]{paramOne});
	}

    /**
     * Argument types come from each value's runtime class, so primitives arrive as wrappers and a
     * null element throws NullPointerException before any lookup.
     */
    public static Object InvokeMethod (Object target, String methodName, Object[] paramValues)
    {
        Object returnValue = null;

        Class type = null;

        if (target instanceof Class)
        {
            type = (Class)target;
        }
        else
        {
            type = target.getClass();
        }

        Class[] paramTypes = new Class[paramValues.length];

        for (int i = 0; i < paramValues.length; i++)
        {
            paramTypes[i] = paramValues[i].getClass();
        }
        return InvokeMethod(target, methodName, paramTypes, paramValues);
    }

    public static Object InvokeMethod (Object target, String methodName, Class[] paramTypes, Object[] paramValues)
    {

        Object returnValue = null;

        Class targetType = null;
        // When target is itself a Class, lookup runs on that class and the Class object is passed
        // as receiver, which Method.invoke ignores for static methods.
        if (target instanceof Class)
        {
            targetType = (Class)target;
        }
        else
        {
            targetType = target.getClass();
        }

        // The lookup's own XPNoSuchMethodException is thrown inside this try, so it also leaves
        // through the Throwable handler.
        try
        {
            Method method = FindOnlyCompatibleMethod(targetType, methodName, paramTypes);
            returnValue = method.invoke(target, paramValues);
            return returnValue;
        }
        catch (InvocationTargetException ite)
        {

            throw XPException.GetInstance(ite);
        }
        catch (Throwable e)
        {
            throw XPException.GetInstance(e);
        }
    }

	/**
	 * Zero matches and several matches both fail: with f(Object) and f(String) and a String
	 * argument, both are compatible, so the call is rejected rather than resolved to the closer
	 * overload.
	 */
	private static Method FindOnlyCompatibleMethod(Class targetType, String methodName, Class[] paramTypes) throws NoSuchMethodException
	{
		Method[] declaredMethods = targetType.getMethods();
		List compatibleMethods = new ArrayList();

		for (int i = 0; i < declaredMethods.length; i++)
		{
			Method method = declaredMethods[i];
			if(method.getName().equals(methodName))
			{
				if(AreCompatibleParams(method.getParameterTypes(), paramTypes))
				{
					compatibleMethods.add(method);
				}
			}
		}
		// Only an unambiguous match is accepted
		if(compatibleMethods.size() == 1)
			return (Method)compatibleMethods.get(0);
		else
			throw new XPNoSuchMethodException(methodName);
	}

	private static boolean AreCompatibleParams(Class[] declaredParamTypes, Class[] actualParamTypes)
	{
		if(declaredParamTypes.length != actualParamTypes.length)
		{
			return false;
		}
		else
		{
			for (int i = 0; i < declaredParamTypes.length; i++)
			{
				// A primitive declared type matches only its exact wrapper: int accepts Integer,
				// because wrapping a method type returning int yields Integer, but long does not
				// accept Integer.
				if(!declaredParamTypes[i].isAssignableFrom(actualParamTypes[i]) &&
				   !(declaredParamTypes[i].isPrimitive() && MethodType.methodType(declaredParamTypes[i]).wrap().returnType() == actualParamTypes[i]))
					return false;
			}
		}
		return true;
	}

    public static Object InvokePublicMethod (Object target,
                                                    String methodName,
                                                    Object singleParam)
            throws InvocationTargetException,
            IllegalAccessException
    {
        Class paramType = singleParam.getClass();
        Class lastAssignableParamType = null;
        // singleParam must be non-null, since its class drives the overload choice.
        Method method = FindPublicMethod(target, methodName, singleParam.getClass());
        if (method == null)
        {
		throw XPException.GetInstance(new NoSuchMethodException("Method is not found"));
        }
        // Exceptions thrown by the invoked method surface as InvocationTargetException, which this
        // method declares rather than wraps.
        Object returnValue = method.invoke(target, singleParam);
        return returnValue;
    }



    public static Object InvokePublicMethodUnchecked (Object target,
                                                        String methodName,
                                                        Object singleParam)
    {
        try
        {
            return InvokePublicMethod(target, methodName, singleParam);
        }
        catch (Exception e)
        {
		throw XPException.GetInstance(e);
        }
    }

	//Invokes the getter for the field specified
	public static Object InvokeGetMethod(Object target, String fieldName)
	{
		// A field name "name" becomes "getName", which must resolve to exactly one public
		// zero-argument method.
		String getMethodName = new StringBuffer().append("get").append(ToInitCase(fieldName)).toString();
		return InvokeMethod(target, getMethodName);
	}


	public static String ToInitCase(String txt)
	{
		// Throws on an empty or null string; upper-casing uses the default locale, so "id" gives
		// "Id".
		return new StringBuffer().append(txt.substring(0, 1).toUpperCase()).append(txt.substring(1)).toString();
	}
}
