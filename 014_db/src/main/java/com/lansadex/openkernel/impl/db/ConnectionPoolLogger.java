/*
 * Bridges the connection pool's logging calls to an OpenKernel logger registered under the
 * "OpenKernel.Database" component. Each method turns the message into a string with toString() and
 * forwards it to the OpenKernel method of the same level. Trace has no OpenKernel counterpart, so
 * both trace and isTraceEnabled use the Info level.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.connectionpool.logging.Logger;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.log.OKLogInvalidNameException;

import java.io.Serializable;

/**
 * Adapts the OpenKernel logger to the connection pool logging interface.
 */
final class ConnectionPoolLogger implements Logger, Serializable {
    /**
     * OpenKernel logger.
     */
    private IOKLogger logger = null;

    /**
     * Constructor intializes the logger.
     */
    public ConnectionPoolLogger(IOKLogService logService) {
        // The logger is looked up once, here, and every later call goes to it. If the lookup
        // throws OKLogInvalidNameException, the exception is swallowed and the field keeps its
        // initial value.
        try {
            logger =
                    logService.GetLogger(logService
                            .GetComponent("OpenKernel.Database"), getClass());
        } catch (OKLogInvalidNameException e) {
        }
    }

    public void debug(Object message) {
        // The message is converted with toString(), so a null message throws NullPointerException
        // before anything is logged.
        logger.Debug(message.toString());
    }

    public void debug(Object message, Throwable t) {
        logger.Debug(message.toString(), t);
    }

    public void error(Object message) {
        logger.Error(message.toString());
    }

    public void error(Object message, Throwable t) {
        logger.Error(message.toString(), t);
    }

    public void fatal(Object message) {
        logger.Fatal(message.toString());
    }

    public void fatal(Object message, Throwable t) {
        logger.Fatal(message.toString(), t);
    }

    public void info(Object message) {
        logger.Info(message.toString());
    }

    public void info(Object message, Throwable t) {
        logger.Info(message.toString(), t);
    }

    public boolean isDebugEnabled() {
        return logger.IsDebugEnabled();
    }

    public boolean isErrorEnabled() {
        return logger.IsErrorEnabled();
    }

    public boolean isFatalEnabled() {
        return logger.IsFatalEnabled();
    }

    public boolean isInfoEnabled() {
        return logger.IsInfoEnabled();
    }

    public boolean isTraceEnabled() {
        // Trace output is written at Info level, so the trace check reports whether Info is
        // enabled.
        return logger.IsInfoEnabled();
    }

    public boolean isWarnEnabled() {
        return logger.IsWarnEnabled();
    }

    public void trace(Object message) {
        // Trace messages are logged at Info level, the same level isTraceEnabled checks.
        logger.Info(message.toString());
    }

    public void trace(Object message, Throwable t) {
        logger.Info(message.toString(), t);
    }

    public void warn(Object message) {
        logger.Warn(message.toString());
    }

    public void warn(Object message, Throwable t) {
        logger.Warn(message.toString(), t);
    }
}
