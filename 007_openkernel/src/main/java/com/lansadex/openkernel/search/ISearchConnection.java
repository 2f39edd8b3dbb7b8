/*
 * Describes a connection to a host name and port whose socket timeout can be set and read back;
 * Close declares OpenSearchIOException, while Free declares no checked exception.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;

public abstract interface ISearchConnection
{
    public abstract void Free();

    public abstract String GetHostName();

    public abstract int GetPort();

    public abstract void SetSoTimeout(int timeout);

    public abstract int GetSoTimeout();

    public abstract void Close() throws OpenSearchIOException;
}
