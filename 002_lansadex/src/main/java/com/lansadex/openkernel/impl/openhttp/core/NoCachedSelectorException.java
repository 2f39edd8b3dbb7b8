package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPException;

/**
 * The exception which we throw when a connection is of type non cachable and we
 * don't have a cached selector ready for it.
 *
 */
public class NoCachedSelectorException extends XPException
{

}
