package com.lansadex.openkernel.impl.config;

import com.lansadex.openkernel.config.IOKConfig;
import com.lansadex.openkernel.exceptions.OKConfigInvalidNameException;
import com.lansadex.openkernel.log.IOKLogger;

/**
 * The ConfigElement class (non-final) is a base class for the Component and
 * Setting types.
 *
 */
public class ConfigElement
{
    /**
     * ELEMENT defines any string values needed for logging or exceptions.
     *
     */
    private static class ELEMENT
    {
        // Exceptions
        public final static String MSG_NULL_NAME = "null or '' are invalid names for instances of ";
        public final static String MSG_NULL_SOURCE = "null is '' are invalid URIs for instances of ";

        // Logs
        public final static String MSG_LOG_SET_NAME = "name of {0} is set to {1}.";
        public final static String MSG_NULL_CONFIG = "Parent IOKConfig cannot be set to null for: ";
    }

    /**
     * The name of this element.
     */
    protected String m_sName;

    /**
     * The parent configuration element.
     */
    protected Config m_config;
    
    /**
     * The ConfigElement-specific logger
     */
    protected ConfigLogger m_log;
    
    public ConfigElement(ConfigLogger logger)
    {
        m_log = logger;
    }
    
    protected IOKLogger getLogger()
    {
        return m_log.getLogger(getClass());
    }

    /**
     * This operation sets the name of this element to nameURN.  The name is
     * only checked for being null or empty; it is not checked for redundancy
     * within the collection.
     *
     * @param sNameURN a trivial name for this element instance.
     */
    public void setName(String sNameURN)
    {
        validate(sNameURN, ELEMENT.MSG_NULL_NAME);
        this.getLogger().Debug(ELEMENT.MSG_LOG_SET_NAME, this.getClass().getName(), sNameURN);
        m_sName = sNameURN;
    }

    /**
     * This operation gets the trivial name of this ConfigElement instance.
     *
     * @return the URN for this ConfigElement
     */
    public String getName()
    {
        return m_sName;
    }


    /**
     * This method sets the reference to allow for eventual cascading
     * operations such as persistence.  If the parameter cOwner is null,
     * then this ConfigElement's configuration member is set to null.
     *
     * @param cOwner the parent IOKConfig instance
     */
    public void setConfig(IOKConfig cOwner)
    {
        if(null != cOwner)
        {
            this.m_config = (Config) cOwner;
        }
        else
        {
            this.m_config = null;
        }
    }


    /**
     * Many of the methods within the IOKConfig interface accept parameters
     * that are strings representing names or URIs.  To maintain consistency
     * on validation and error messages, this operation is used as a helper
     * to any overriding class.
     */
    protected void validate(String sToken, String sExceptionString)
    {
        if (null == sToken)
        {
            throw new OKConfigInvalidNameException(sExceptionString + this.getClass().getName());
        }
        if (sToken.length() < 1)
        {
            throw new OKConfigInvalidNameException(sExceptionString + this.getClass().getName());
        }
    }


    public IOKConfig getConfig() {
        return this.m_config;

    }

    public void set_config(Config config) {
        this.m_config = config;
    }
}
