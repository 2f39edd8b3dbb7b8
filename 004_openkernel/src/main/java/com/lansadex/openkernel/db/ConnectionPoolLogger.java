/*
 * Adapts the connection pool's Logger interface onto the kernel's IOKLogger. Each level method
 * turns its message into a string with toString and forwards it, with any Throwable passed first,
 * to the matching IOKLogger method. Trace calls and the trace check are mapped onto the info
 * level. Either constructor sets the single delegate that every call uses.
 */
package com.lansadex.openkernel.db;

import com.lansadex.connectionpool.logging.Logger;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.log.OKLogInvalidNameException;

import java.io.Serializable;

public final class ConnectionPoolLogger
        implements Logger, Serializable
{
    /**
     * Looks up the logger for component "OpenKernel.Database", keyed by this class; an
     * invalid-name failure is rethrown as IllegalStateException, so construction fails instead of
     * leaving the delegate null.
     */
    public ConnectionPoolLogger(IOKLogService logService)
    {
        logger = null;
        try
        {
            logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), getClass());
        } 
        catch(OKLogInvalidNameException okline) { throw new IllegalStateException("Unable to obtain logger for component OpenKernel.Database", okline); }
    }

    /**
     * Takes the given logger as is; a null argument is not checked and only fails on the first
     * call.
     */
    public ConnectionPoolLogger(IOKLogger logger)
    {
        this.logger = null;
        this.logger = logger;
    }

    /**
     * A null message throws NullPointerException from toString, as in every logging method here.
     */
    public void debug(Object message)
    {
        logger.Debug(message.toString());
    }

    public void debug(Object message, Throwable t)
    {
        logger.Debug(t, message.toString());
    }

    public void error(Object message)
    {
        logger.Error(message.toString());
    }

    public void error(Object message, Throwable t)
    {
        logger.Error(t, message.toString());
    }

    public void fatal(Object message)
    {
        logger.Fatal(message.toString());
    }

    public void fatal(Object message, Throwable t)
    {
        logger.Fatal(t, message.toString());
    }

    public void info(Object message)
    {
        logger.Info(message.toString());
    }

    public void info(Object message, Throwable t)
    {
        logger.Info(t, message.toString());
    }

    public boolean isDebugEnabled()
    {
        return logger.IsDebugEnabled();
    }

    public boolean isErrorEnabled()
    {
        return logger.IsErrorEnabled();
    }

    public boolean isFatalEnabled()
    {
        return logger.IsFatalEnabled();
    }

    public boolean isInfoEnabled()
    {
        return logger.IsInfoEnabled();
    }

    /**
     * Answers with the info-level check because trace messages are written at info level.
     */
    public boolean isTraceEnabled()
    {
        return logger.IsInfoEnabled();
    }

    public boolean isWarnEnabled()
    {
        return logger.IsWarnEnabled();
    }

    /**
     * Written at info level, so it appears whenever info is enabled.
     */
    public void trace(Object message)
    {
        logger.Info(message.toString());
    }

    public void trace(Object message, Throwable t)
    {
        logger.Info(t, message.toString());
    }

    public void warn(Object message)
    {
        logger.Warn(message.toString());
    }

    public void warn(Object message, Throwable t)
    {
        logger.Warn(t, message.toString());
    }

    private IOKLogger logger;
}
