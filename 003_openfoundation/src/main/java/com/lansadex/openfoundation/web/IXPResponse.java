package com.lansadex.openfoundation.web;

/**
 * Portable interface of an HTTP response, implemented by XPResponse
 */
public interface IXPResponse
{
}
