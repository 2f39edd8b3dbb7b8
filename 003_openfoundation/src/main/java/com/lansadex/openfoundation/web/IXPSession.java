package com.lansadex.openfoundation.web;

/**
 * Portable interface of an HTTP session, implemented by XPSession
 */
public interface IXPSession
{
}
