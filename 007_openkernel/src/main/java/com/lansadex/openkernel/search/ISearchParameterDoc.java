/*
 * Mapping document exposing one parameter as long values for its current value, default, hard
 * minimum and hard maximum, plus a description. Every getter can throw OpenSearchException.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openkernel.exceptions.OpenSearchException;
import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;

/** Used to manipulate a search index parameter in the system/parameters namespace */

public abstract interface ISearchParameterDoc extends ISearchMappingDoc
{
    public abstract long GetValue() throws OpenSearchException;

    public abstract long GetDefaultValue() throws OpenSearchException;

    public abstract long GetHardMin() throws OpenSearchException;

    public abstract long GetHardMax() throws OpenSearchException;

    public abstract String GetDescription() throws OpenSearchException;

    /**
     * SetValue declares XPIllegalArgumentException and OpenSearchTokenizerException instead;
     * GetHardMin and GetHardMax can be read beforehand to check a value.
     */
    public abstract void SetValue(long value) throws XPIllegalArgumentException, OpenSearchTokenizerException;
}
