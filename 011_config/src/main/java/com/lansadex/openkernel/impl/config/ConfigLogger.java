package com.lansadex.openkernel.impl.config;

import com.lansadex.openkernel.log.IOKLogComponent;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

/**
 * The ConfigLogger class implements a simple default wrapper for acquiring a
 * logger for the config package. Classes within the config package use
 * this to acquire a Logger.
 *
 */
public class ConfigLogger
{
    /**
     * The IOKLogService to read from for acquiring a Logger
     */
    private IOKLogService m_logService;

    /**
     * The specific log component to use, from m_logService
     */
    private IOKLogComponent m_logComponent;

    /**
     * The label for the log component
     */
    protected final static String LOG_COMPONENT_CONFIG = "OpenKernel.Config";

    ConfigLogger(IOKLogService logService)
    {
        m_logService = logService;
        m_logComponent = logService.GetComponent(LOG_COMPONENT_CONFIG);
    }

    public synchronized void reset(IOKLogService logService)
    {
        m_logService = logService;
        m_logComponent = logService.GetComponent(LOG_COMPONENT_CONFIG);
    }

    /**
     * This method provides the logger owned by this context.  A new
     * IOKLogger is acquired for each call rather than constructed once,
     * so that logging configuration changes made during runtime are
     * preserved.
     *
     * @return IOKLogger for use when logging is needed
     */
    public IOKLogger getLogger(Class clazz)
    {
        return m_logService.GetLogger(m_logComponent, clazz);
    }
}
