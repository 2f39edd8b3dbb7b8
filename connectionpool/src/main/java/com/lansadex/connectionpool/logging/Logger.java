/*
 * Declares the sink the connection pool writes its messages through. It has six levels from trace
 * to fatal, each with a message-only form and a message-plus-Throwable form, and an isXxxEnabled
 * check per level lets callers skip building a message that would be dropped.
 */
package com.lansadex.connectionpool.logging;

/**
 * Where the connection pool writes its messages.
 */
public interface Logger
{
    public void debug(Object message);

    public void debug(Object message, Throwable t);

    public void error(Object message);

    public void error(Object message, Throwable t);

    public void fatal(Object message);

    public void fatal(Object message, Throwable t);

    public void info(Object message);

    public void info(Object message, Throwable t);

    public void trace(Object message);

    public void trace(Object message, Throwable t);

    public void warn(Object message);

    public void warn(Object message, Throwable t);

    public boolean isDebugEnabled();

    public boolean isErrorEnabled();

    public boolean isFatalEnabled();

    public boolean isInfoEnabled();

    public boolean isTraceEnabled();

    public boolean isWarnEnabled();
}
