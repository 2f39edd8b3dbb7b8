package com.lansadex.openfoundation.reflect;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Represents a Java compiled field.
 */
public class XPField
{
    private Field field;

    /**
     * Constructor used to wrap an existing Field.
     * @param field Underlying Field
     */
    public XPField(Field field)
    {
        this.field = field;
    }

    /**
     * Gets the field name.
     * @return Field name
     */
    public String GetName()
    {
        return field.getName();
    }

    /**
     * Gets the field type.
     * @return Field type
     */
    public XPType GetFieldType()
    {
        XPType rv = new XPType(field.getType());
        return rv;
    }

    /**
     * Gets the field value for a given object.
     * @param obj Object to read the field from
     * @return Field value
     */
    public Object GetValue(Object obj)
    {
        try
        {
            return field.get(obj);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Determines if the field is static.
     * @return true if the field is static, false otherwise.
     */
    public boolean IsStatic()
    {
        return Modifier.isStatic(field.getModifiers());
    }

    /**
     * Determines if the field is public.
     * @return true if the field is public, false otherwise.
     */
    public boolean IsPublic()
    {
        return Modifier.isPublic(field.getModifiers());
    }

}
