/*
 * Declares a cookie whose name, value, secure flag, expiry, path and domain are each reached
 * through a getter and setter sharing one method name. The two differ only in whether an argument
 * is passed. Expiry uses the foundation library's date type.
 */
package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.XPDateTime;

public interface IOKHttpCookie
{
    public abstract java.lang.String TOString();
    
    public abstract java.lang.String Name();

    public abstract void Name(java.lang.String strName);

    public abstract void Value(java.lang.String strValue);

    public abstract java.lang.String Value();

    public abstract boolean Secure();

    public abstract void Secure(boolean bSecure);

    public abstract XPDateTime DateExpire();

    public abstract void DateExpire(XPDateTime dtExpire);

    public abstract java.lang.String Path();

    public abstract void Path(java.lang.String strPath);

    public abstract void Domain(java.lang.String strDomain);

    public abstract String Domain();

    public abstract boolean Expired();

    /**
     * Compares this cookie with another cookie of the same interface and returns a boolean, not a
     * three-way ordering.
     */
    public abstract boolean MoreSpecificThan(IOKHttpCookie cookie);
}
