package com.lansadex.openfoundation.web;

/**
 * Portable interface of an HTTP request, implemented by XPRequest
 */
public interface IXPRequest
{
}
