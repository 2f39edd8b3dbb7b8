package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.XPDateTime;

public interface IOKHttpCookie
{
    public abstract java.lang.String TOString();
    
    public abstract java.lang.String Name();

    public abstract void Name(java.lang.String s);

    public abstract void Value(java.lang.String s);

    public abstract java.lang.String Value();

    public abstract boolean Secure();

    public abstract void Secure(boolean flag);

    public abstract XPDateTime DateExpire();

    public abstract void DateExpire(XPDateTime xpdatetime);

    public abstract java.lang.String Path();

    public abstract void Path(java.lang.String s);

    public abstract void Domain(java.lang.String s);

    public abstract String Domain();

    public abstract boolean Expired();

    public abstract boolean MoreSpecificThan(IOKHttpCookie iokhttpcookie);
}
