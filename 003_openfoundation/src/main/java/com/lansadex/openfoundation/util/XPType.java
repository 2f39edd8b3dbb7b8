package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.io.XPInputStream;
import com.lansadex.openfoundation.reflect.XPConstructor;
import com.lansadex.openfoundation.reflect.XPField;
import com.lansadex.openfoundation.reflect.XPMethod;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Instances of the class <code>XPType</code> represent classes and
 * interfaces in a running application. An enum is a kind of class and an
 * annotation is a kind of interface. Every array also belongs to a class that
 * is reflected as a <code>XPType</code> object that is shared by all
 * arrays with the same element type and number of dimensions.
 * primitive Java types &#8212; <code>boolean</code>,
 * <code>byte</code>, <code>char</code>, <code>short</code>,
 * <code>int</code>, <code>long</code>, <code>float</code>, and
 * <code>double</code>,  and the keyword <code>void</code> &#8212; are also
 * represented as <code>XPType</code> objects.
 *
 */
public class XPType
{
    public static final XPType BOOLEAN = new XPType(Boolean.TYPE);
    public static final XPType INTEGER = new XPType(Integer.TYPE);
    public static final XPType SHORT   = new XPType(Short.TYPE);
    public static final XPType LONG    = new XPType(Long.TYPE);
    public static final XPType FLOAT   = new XPType(Float.TYPE);
    public static final XPType DOUBLE  = new XPType(Double.TYPE);
    public static final XPType CHAR    = new XPType(Character.TYPE);
    public static final XPType BYTE    = new XPType(Byte.TYPE);
    public static final XPType VOID    = new XPType(Void.TYPE);

    Class _class;

    /**
     * Constructor to create an XPType from a class.
     * @param _class the class that this instance of XPType represents.
     */
    public XPType(Class _class)
    {
        super();
        this._class = _class;
    }

    /**
     * Loads a type given a fully qualified class name
     *
     * @param fullName the fully qualified name
     * @return XPType object representing the class
     */
    public static XPType GetType(String fullName)
    {
        XPType _class = null;

        if (null != fullName && fullName.length() == 0)
            throw XPException.GetInstance(new IllegalArgumentException("String can not be zero length"));

        try
        {
            _class = new XPType(Class.forName(fullName));
        }
        catch (Throwable e)
        {
            throw XPException.GetInstance(e);
        }

        return _class;
    }

    /**
     * Creates an instance of the type using its default constructor
     *
     * @return the object
     */
    public Object CreateInstance()
    {
        Object instance = null;

        try
        {
            instance = _class.newInstance();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }

        return instance;
    }

    /**
     * Gets the name of the Type
     *
     * @param _class the class
     * @return the name
     */
    public static String GetName(Class _class)
    {
        return _class.getName();
    }

    /**
     * Gets the name of the Type
     *
     * @return the name
     */
    public String GetName()
    {
        return _class.getName();
    }

    /**
     * Get the constructor given a list of arg types
     *
     * @param constructorArgs the list of arg types
     * @return the constructor
     */
    public XPConstructor GetConstructor(XPType[] constructorArgs)
    {
        Class[] parameters = null;

        if (null != constructorArgs)
        {
            parameters = new Class[constructorArgs.length];

            for (int i = 0; i < constructorArgs.length; i ++)
                parameters[i] = constructorArgs[i]._class;
        }

        try {
            return    new XPConstructor(_class.getConstructor(parameters));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Returns true if the type is public
     *
     * @return boolean
     */
    public boolean IsPublic()
    {
        return Modifier.isPublic(_class.getModifiers());
    }

    /**
     * Gets the base type
     *
     * @return the base type
     */
    public XPType GetBaseType()
    {
        Class superClass = _class.getSuperclass();

        if (null == superClass)
            return null;

        return new XPType(superClass);
    }

    /**
     * Tests if the given type can be cast to this type
     *
     * @param type the class to check
     * @return true or false
     */
    public boolean IsAssignableFrom(XPType type)
    {
        return _class.isAssignableFrom(type._class);
    }

    /**
     * Returns an array of XPMethods declared by this type and its base types,
     * stopping before java.lang.Object.
     *
     * @return the declared methods of the type hierarchy
     */
    public XPMethod[] GetMethods()
    {
        XPMethod toAdd[];
        XPArrayList methodList = new XPArrayList();

        for(XPType type = this; type != null; type = type.GetBaseType()) {
            if(type.GetName().equals("java.lang.Object"))
                break;
            toAdd = type.GetDeclaredMethods();
            for(int i=0; i<toAdd.length; i++) {
                methodList.Add(toAdd[i]);
            }
        }

        XPMethod xpMethods[] = new XPMethod[methodList.GetSize()];
        methodList.ToArray(xpMethods);
        return xpMethods;
    }

    /**
     * Returns a XPMethod object that identifies the Public Method represented by name and args
     *
     * @param name the name of the Method
     * @param methodArgs the array of XPTypes representing the parameter types
     * @return the XPMethod object
     */
    public XPMethod GetMethod(String name, XPType[] methodArgs)
    {
        Class[] parameters = null;

        if (null != methodArgs)
        {
            parameters = new Class[methodArgs.length];

            for (int i = 0; i < methodArgs.length; i ++)
                parameters[i] = methodArgs[i]._class;
        }

        try {
            return new XPMethod(_class.getMethod(name, parameters));
        } catch(Exception e) { throw XPException.GetInstance(e); }
    }

    /**
     * Returns an array of XPMethod objects that are declared in the <code>XPType</code>
     *
     * @return the methods declared by the class represented by this object
     */
    public XPMethod[] GetDeclaredMethods()
    {
        Method methods[] = _class.getDeclaredMethods();
        XPMethod xpMethods[] = new XPMethod[methods.length];

        for(int i=0; i<methods.length; i++)
        {
            xpMethods[i] = new XPMethod(methods[i]);
        }

        return xpMethods;
    }

    /**
     * Returns a XPMethod object that identifies the Declared Method represented by name and args
     *
     * @param name the name of the Method
     * @param methodArgs the array of XPTypes representing the parameter types
     * @return the XPMethod object
     */
    public XPMethod GetDeclaredMethod(String name, XPType[] methodArgs)
    {
        Class[] parameters = null;

        if (null != methodArgs)
        {
            parameters = new Class[methodArgs.length];

            for (int i = 0; i < methodArgs.length; i ++)
                parameters[i] = methodArgs[i]._class;
        }

        try {
            return new XPMethod(_class.getDeclaredMethod(name, parameters));
        } catch(Exception e) { throw XPException.GetInstance(e); }
    }

    /**
     * Returns an array of XPField objects for the public fields of the <code>XPType</code>
     *
     * @return the public member fields of the class represented by this object
     */
    public XPField[] GetPublicFields()
    {
        Field _fields[] = _class.getFields();
        XPField xpFields[] = new XPField[_fields.length];

        for(int i=0; i<_fields.length; i++) {
            xpFields[i] = new XPField(_fields[i]);
        }

        return xpFields;
    }

    /**
     * Returns an array of XPField objects that are declared in the <code>XPType</code>
     *
     * @return the member fields declared by this class.
     */
    public XPField[] GetDeclaredFields()
    {
        Field _fields[] = _class.getDeclaredFields();
        XPField xpFields[] = new XPField[_fields.length];

        for(int i=0; i<_fields.length; i++) {
            xpFields[i] = new XPField(_fields[i]);
        }

        return xpFields;
    }

    /**
     * Finds a resource with a given name.
     * @param name the name of the resource.
     * @return a stream for reading the resource, or <code>null</code> if the resource could not be found.
     */
    public XPInputStream GetResourceAsStream(String name) {
        InputStream s = _class.getResourceAsStream(name);
        if (s == null) return null;
        return new XPInputStream(s);
    }

    /**
     * Returns true if <code>_class</code> represents the primitive Java Type void.
     * @return true if the <code>_class</code> represents the primitive Java Type void.
     */
    public boolean IsVoidType() {
        return _class.equals(Void.TYPE);
    }

    /**
     * Retrieves the underlying object.
     * @return java.lang.Class
     */
    public Class GetUnderlyingObject() {
        return _class;
    }

    public boolean Equals(Object obj)
    {
        return equals(obj);
    }

    public boolean equals(Object obj)
    {
        if(obj instanceof XPType) {
            return _class.equals(((XPType) obj).GetUnderlyingObject());
        } else {
            return false;
        }
    }

    public int hashCode()
    {
        return _class.hashCode();
    }

    public String toString()
    {
        return GetName();
    }
}
