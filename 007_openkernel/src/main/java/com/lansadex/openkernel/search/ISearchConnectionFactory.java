/*
 * Produces ISearchConnection objects, failing with OpenSearchIOException, and holds its own socket
 * timeout setter apart from the one on each connection.
 */
package com.lansadex.openkernel.search;

import com.lansadex.openkernel.exceptions.OpenSearchIOException;

public abstract interface ISearchConnectionFactory
{
    public abstract ISearchConnection GetConnection() throws OpenSearchIOException;

    public abstract void SetSoTimeout(int timeout);
}
