package com.lansadex.openkernel.impl.config;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPUUID;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKConfig;
import com.lansadex.openkernel.config.IOKConfigProvider;
import com.lansadex.openkernel.config.IOKConfigProviderInfo;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.exceptions.OKConfigInvalidNameException;
import com.lansadex.openkernel.exceptions.OKConfigItemNotFoundException;
import com.lansadex.openkernel.exceptions.OKConfigNullValueException;
import com.lansadex.openkernel.impl.config.providers.ConfigXMLFileProvider;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

/**
 * The Config class organizes an entire set of config settings.  A Config
 * instance is associated with a particular source of configuration settings,
 * such as an XML file.  Within a Config, there are clients of the
 * configuration settings, known as Component instances.  These collate all
 * the config settings required by any given client, all from the source
 * designated for the parent Config.  The smallest unit of the three
 * maintained by an IOKConfig is the config setting name-value pair, known
 * as Setting instances. An IOKConfig forms the basis for configuration data
 * access, maintenance, and persistence to the IOKConfigProvider.
 *
 */
public class Config implements IOKConfig, IOKConfigProviderInfo
{
    /**
     * TOKENS and MESSAGES encapsulates the stringy bits of Config,
     * ensuring they do not have to take lots of space away from
     * worthwhile code, that they don't get duplicated, and that they can
     * be localized if need be.
     *
     */
    private static class CONFIG
    {
        /**
         * This set of tokens is used in creating unique names for IOKConfig
         * Component instances.  They only are invoked when the state of an
         * IOKConfig member is altered through code, i.e. after first-time
         * instantiation.
         */
        public final static String TOKENS_RENAME_SPACER = " ";
        public final static String TOKENS_RENAME_OPENER = "(";
        public final static String TOKENS_RENAME_CLOSER = ")";
        public final static String TOKENS_RENAME_INITIAL = "2";

        /**
         * The following messages are used during construction of exceptions
         * as well as log messages.
         */
        public final static String MSG_REDUNDANT_NAME_CONTEXT = "An Context with this name already exists: ";
        public final static String MSG_NOT_FOUND_DELETE_CONTEXT = "The Context could not be deleted: ";
        public final static String MSG_NOT_FOUND_OPEN_CONTEXT = "The Context could not be opened: ";
        public final static String MSG_CREATED_CONTEXT = "The Context {0} was created from source {1}.";
        public final static String MSG_DELETED_CONTEXT = "The Context {0} was deleted.";
        public final static String MSG_OPENED_CONTEXT = "The Context {0} was opened.";
        public final static String MSG_REDUNDANT_NAME_COMPONENT = "A Component with this name already exists: ";
        public final static String MSG_NOT_FOUND_DELETE_COMPONENT = "The Component could not be deleted: ";
        public final static String MSG_NOT_FOUND_OPEN_COMPONENT = "The Component could not be opened: ";
        public final static String MSG_CREATED_COMPONENT = "The Component {0} was created from source {1}.";
        public final static String MSG_DELETED_COMPONENT = "The Component {0} was deleted.";
        public final static String MSG_OPENED_COMPONENT = "The Component {0} was opened.";
        public final static String MSG_CREATED_COMPONENT_LOCAL = "The Component {0} was created locally.";
        public final static String MSG_INVALID_NAME_NULL_COMPONENT = "Component URNs cannot be null.";
        public final static String MSG_INVALID_NAME_EMPTY_COMPONENT = "Component URNs cannot be zero-length ";
        public final static String MSG_LOG_REINDEX_COMPONENT = "Reindexed component {0} to component {1}";
        public final static String MSG_ITEM_NOT_FOUND_COMPONENT_REINDEX = "Could not find component to reindex: ";
        public final static String MSG_ITEM_ALREADY_EXISTS_COMPONENT_REINDEX = "Could reindex component.  Component already exists with name: ";
        public final static String MSG_LOG_REINDEX_CONTEXT = "Reindexed Context {0} to Context {1}";
        public final static String MSG_ITEM_NOT_FOUND_CONTEXT_REINDEX = "Could not find Context to reindex: ";
        public final static String MSG_ITEM_ALREADY_EXISTS_CONTEXT_REINDEX = "Could reindex Context.  Context already exists with name: ";
        public final static String MSG_NULL_LOGGER = "Null logger not allowed for Config initialization, ID: ";
    }


    /**
     * This is a collection of Context elements comprising the IOKConfig.
     */
    private XPHashtable m_xphContexts;

    /**
     * This is a collection of Component elements comprising the IOKConfig.
     */
    private XPHashtable m_xphComponents;
    
    /**
     * A list of Contexts deleted within this IOKConfig
     */
    private XPHashtable m_xphtDeletedContexts;
    
    /**
     * A list of Components deleted within this IOKConfig
     */
    private XPHashtable m_xphtDeletedComponents;

    /**
     * A unique identifier for each config.  This is only set at instantation.
     */
    private String m_sUniqueID;
    
    /**
     * The ConfigLogger to be used for any logging
     */
    protected ConfigLogger m_log;
    
    /**
     * Retrieves the Config-specific logger for logging.
     */
    protected IOKLogger getLogger()
    {
        return m_log.getLogger(this.getClass());
    }



    /**
     * Creates an empty Config with a newly generated unique ID.
     */
    public Config()
    {
        this.m_xphContexts = new XPHashtable();
        this.m_xphComponents = new XPHashtable();
        this.m_xphtDeletedContexts = new XPHashtable();
        this.m_xphtDeletedComponents = new XPHashtable();
        this.m_sUniqueID = XPUUID.GenerateUUID();
    }


    /**
     * Prepares an IOKConfig for operations within the JVM.  In particular,
     * the IOKLogService is set immediately so that any operations then can
     * be logged correctly.  Following this, if the root path is not null,
     * then the load is executed immediately.  Otherwise, the Config is
     * prepared only for operations from in-memory structures.
     *
     * @param sRootPath the root path for this IOKConfig to load from
     *         If null, then this Config is not loaded here.
     * @param logservice the IOKLogService to use for logging
     *
     * @see IOKConfig#init(java.lang.String, com.lansadex.openkernel.log.IOKLogService)
     */
    public void init(String sRootPath, IOKLogService logservice)
    {
        if (null == logservice)
        {
            throw new OKConfigNullValueException(CONFIG.MSG_NULL_LOGGER + m_sUniqueID);
        }
        
        m_log = new ConfigLogger(logservice);
        
        if (null != sRootPath)
        {
            load(sRootPath);
        }
    }
    public void init(IOKLogService logservice)
    {
        if (null == logservice)
        {
            throw new OKConfigNullValueException(CONFIG.MSG_NULL_LOGGER + m_sUniqueID);
        }
        
        m_log = new ConfigLogger(logservice);
    }


    /**
     * This operation causes the IOKConfig to leverage an IOKLogService.
     * Note that this disconnects whatever this Config had used before.
     *
     * @param logservice a new IOKLogService to use for this IOKConfig
     *
     * @see IOKConfig#setLogService(com.lansadex.openkernel.log.IOKLogService)
     */
    public void setLogService(IOKLogService logservice)
    {
        if (null == m_log)
        {
            m_log = new ConfigLogger(logservice);
        }
        else
        {
            m_log.reset(logservice);
        }
    }


    /**
     * This operation uses the approach defined by the IOKConfigProvider
     * interface implemented herein to load data from the source.
     *
     * @param sRootPath the path to locate a config source, not just the
     *         a data file -- this path may include file names, DB URNs,
     *         email addresses, etc...
     *
     * @see IOKConfig#load(java.lang.String)
     * @see IOKConfigProvider#load(com.lansadex.openkernel.config.IOKConfig, java.lang.String)
     */
    public void load(String sRootPath)
    {
        // This is very trivial, as the Config just uses its hard-wired provider.
        // As a result, this operation is straded by a call to the provider.

        IOKConfigProvider provider = new ConfigXMLFileProvider(m_log);
        provider.load(this, sRootPath);
    }


    /**
     * This operation uses the approach defined by the IOKConfigProvider
     * interface implemented herein to save data to the source.
     *
     * @param sRootPath the path to locate a config source, not just the
     *         a data file -- this path may include file names, DB URNs,
     *         email addresses, etc...
     *
     * @see IOKConfig#save(java.lang.String)
     * @see IOKConfigProvider#save(com.lansadex.openkernel.config.IOKConfig, java.lang.String)
     */
    public void save(String sRootPath)
    {
        // This is very trivial, as the Config just uses its hard-wired provider.
        // As a result, this operation is straded by a call to the provider.

        IOKConfigProvider provider = new ConfigXMLFileProvider(m_log);
        provider.save(this, sRootPath);
    }


    /**
     * This operation instantiates a new Component in memory, and uses the
     * derivation from ConfigElement to apply other relevant parameters.  The
     * class-specific behavior within a Component are as follows: Name must
     * be unique within collection or currently-instantiated Component
     * collection; Source is set to an absolute URI, using the default
     * provider as its scheme.
     *
     * This version of the createComponent operation allows a developer to set
     * an alternate source URI for this Component.  When this is set, then
     * Components that effectively share the scope of a configuration setting
     * can be used to manage what is saved.
     *
     * @param sComponentURN the trivial name for this Component instance
     * @param sSourceURI the source URI, less the scheme prefix
     *
     * @return an IOKComponent instance
     *
     * @throws OKConfigInvalidNameException
     * @see IOKConfig#createComponent(java.lang.String, java.lang.String)
     */
    public IOKComponent createComponent(String sComponentURN, String sSourceURI)
    {
        if (m_xphComponents.ContainsKey(sComponentURN))
        {
            throw new OKConfigInvalidNameException(CONFIG.MSG_REDUNDANT_NAME_COMPONENT + sComponentURN);
        }
        
        Component cNew = new Component(m_log);
        cNew.setConfig(this);
        cNew.setName(sComponentURN);
        cNew.setSource(sSourceURI);

        m_xphComponents.PutElement(cNew.getName(), cNew);

        if(m_xphtDeletedComponents.ContainsKey(sComponentURN))
        {
            m_xphtDeletedComponents.RemoveElement(sComponentURN);
        }

        // Log then return the Component reference
        //
        this.getLogger().Debug(CONFIG.MSG_CREATED_COMPONENT, cNew.getName(), cNew.getSource());
        return cNew;
    }


    /**
     * This operation instantiates a new Component in memory, and uses the
     * derivation from ConfigElement to apply other relevant parameters.  The
     * class-specific behavior within a Component are as follows: Name must
     * be unique within collection or currently-instantiated Component
     * collection; Source is set to a default file-based absolute URI; Persist
     * is determined by the parameter to this operation.
     *
     * @param sComponentURN the trivial name for this Component instance
     * @param bPersist whether to write the configuration settings to disk
     *
     * @return an IOKComponent instance
     *
     * @throws OKConfigInvalidNameException
     * @see IOKConfig#createComponent(java.lang.String, boolean)
     */
    public IOKComponent createComponent(String sComponentURN,
                                        boolean bPersist)
    {
        if (m_xphComponents.ContainsKey(sComponentURN))
        {
            throw new OKConfigInvalidNameException(CONFIG.MSG_REDUNDANT_NAME_COMPONENT + sComponentURN);
        }

        Component cNew = new Component(m_log);
        cNew.setConfig(this);
        cNew.setName(sComponentURN);
        cNew.setSourceToDefault();
        cNew.setPersist(bPersist);

        m_xphComponents.PutElement(cNew.getName(), cNew);

        if(m_xphtDeletedComponents.ContainsKey(sComponentURN))
        {
            m_xphtDeletedComponents.RemoveElement(sComponentURN);
        }

        // Log then return the Component reference
        //
        this.getLogger().Debug(CONFIG.MSG_CREATED_COMPONENT, cNew.getName(), cNew.getSource());
        return cNew;
    }


    /**
     * This operation instantiates a new Component in memory, and uses the
     * derivation from ConfigElement to apply other relevant parameters.  The
     * class-specific behavior within a Component are as follows: Name must
     * be unique within collection or currently-instantiated Component
     * collection; Source is set to a default file-based absolute URI.
     *
     * @param sComponentURN the trivial name for this Component instance
     *
     * @return an IOKComponent instance
     *
     * @throws OKConfigInvalidNameException
     * @see IOKConfig#createComponent(java.lang.String)
     */
    public IOKComponent createComponent(String sComponentURN)
    {
        if (m_xphComponents.ContainsKey(sComponentURN))
        {
            throw new OKConfigInvalidNameException(CONFIG.MSG_REDUNDANT_NAME_COMPONENT + sComponentURN);
        }

        Component cNew = new Component(m_log);
        cNew.setConfig(this);
        cNew.setName(sComponentURN);
        cNew.setSourceToDefault();

        m_xphComponents.PutElement(cNew.getName(), cNew);

        if(m_xphtDeletedComponents.ContainsKey(sComponentURN))
        {
            m_xphtDeletedComponents.RemoveElement(sComponentURN);
        }

        // Log then return the Component reference
        //
        this.getLogger().Debug(CONFIG.MSG_CREATED_COMPONENT, cNew.getName(), cNew.getSource());
        return cNew;
    }


    /**
     * This operation is similar to the regular form with the one exception
     * that it attempts to rename the component prior to creation.
     *
     * @see IOKConfig#createComponentWithRename(java.lang.String)
     */
    public IOKComponent createComponentWithRename(String sComponentURN)
    {
        String sUniqueName = this.getSuggestedURN(sComponentURN);
        return this.createComponent(sUniqueName);
    }


    /**
     * This operation removes the Component from the collection.  The
     * operation intentionally is not coded with an attempt to avert harm by
     * closing the Component.  This is not the responsbility of the parent
     * collecting data type.  Instead, any IOKConfig consumer should verify
     * that each getter (open, query, etc.) had a matching closure operation.
     * As a result, this method is free to only perform those operations that
     * are specific to a parent Config data structure.
     *
     * @param sComponentURN the trivial name for the Component concerned
     *
     * @throws OKConfigItemNotFoundException
     * @see IOKConfig#deleteComponent(java.lang.String)
     */
    public void deleteComponent(String sComponentURN)
    {
        if (m_xphComponents.ContainsKey(sComponentURN))
        {
            m_xphComponents.RemoveElement(sComponentURN);
            if(!m_xphtDeletedComponents.ContainsKey(sComponentURN))
            {
                m_xphtDeletedComponents.PutElement(sComponentURN, sComponentURN);
            }
        }
        else
        {
            throw new OKConfigItemNotFoundException(CONFIG.MSG_NOT_FOUND_DELETE_COMPONENT + sComponentURN);
        }
        this.getLogger().Debug(CONFIG.MSG_DELETED_COMPONENT, sComponentURN);
    }


    /**
     * This operation provides access to all elements comprising the Config.
     *
     * @return an IOKComponent[] holding the collected Component objects
     *
     * @see IOKConfig#queryComponents()
     */
    public synchronized IOKComponent[] queryComponents()
    {
        if(0 == m_xphComponents.GetSize())
        {
            return new IOKComponent[0];
        }
        
        Object[] aObj = m_xphComponents.GetArray(1);
        IOKComponent[] aComponents = new IOKComponent[aObj.length];;

        for(int j = 0; j < aComponents.length; j++)
        {
            aComponents[j] = (IOKComponent) aObj[j];
        }
        
        return aComponents;
    }


    /**
     * This operation checks for existence and then returns the Component
     * object within this parent IOKConfig.  Note that if the provider
     * specified within this instance's member source specifies a different
     * provider for this Component, then this Component is configured to be
     * processed by that distinct provider.  Also note that this operation
     * does not execute a load using the provider, and that loading data for
     * this Component only occurs by explicitly invoking a provider.
     *
     * @param sComponentURN the trivial name for the Component concerned
     *
     * @return an IOKComponent
     *
     * @throws OKConfigItemNotFoundException
     * @see IOKConfig#getComponent(java.lang.String)
     */
    public IOKComponent getComponent(String sComponentURN)
    {
        if (m_xphComponents.ContainsKey(sComponentURN))
        {
            IOKComponent comp = ((IOKComponent)m_xphComponents.GetElement(sComponentURN));
            this.getLogger().Debug(CONFIG.MSG_OPENED_COMPONENT, comp.getName());
            return comp;
        }
        else
        {
            throw new OKConfigItemNotFoundException(CONFIG.MSG_NOT_FOUND_OPEN_COMPONENT + sComponentURN);
        }
    }


    /**
     * This operation checks for existence and then returns true/false.
     * This is especially important as the only Exceptions thrown by other
     * Component operations are RuntimeExceptions.  Note that this operation
     * does not wrap the source description with a valid scheme, so as to
     * remain agnostic to the parent data provider for the IOKConfig.
     *
     * @param sComponentURN the trivial name for the Component concerned
     *
     * @return true or false
     * @see IOKConfig#componentExists(java.lang.String)
     */
    public boolean componentExists(String sComponentURN)
    {
        boolean bExists = false;

        if (m_xphComponents.ContainsKey(sComponentURN))
        {
            bExists = true;
        }
        return bExists;
    }


    /**
     * This operation does NOT carry over any parent attributes.  Most
     * notably, the config scope is set to null.  This is done so that there
     * can be no cross-config operations performed from this Component.
     *
     * Invoke instantiation by invoking this.getConfig().createComponentLocal(...).
     *
     * @param sComponentURN the trivial name for the Component concerned
     *
     * @see IOKConfig#createComponentLocal(java.lang.String)
     */
    public IOKComponent createComponentLocal(String sComponentURN)
    {
        Component cLocal = new Component(m_log);

        cLocal.setConfig(null);
        cLocal.setName(sComponentURN);

        // Everything other than name needs to be set by a user.
        //
        this.getLogger().Debug(CONFIG.MSG_CREATED_COMPONENT_LOCAL, cLocal.getName());
        return cLocal;
    }


    /**
     * This operation returns a unique ID for this Config so that a caller
     * can maintain the Config independent of any name changes.
     *
     * @return the unique ID for this Config
     *
     * @see IOKConfig#getUniqueID()
     */
    public String getUniqueID()
    {
        return m_sUniqueID;
    }


    /**
     * This operation allows a Component contained within this Config to be
     * renamed.  The expected behavior from this operation is that the old
     * name is removed from the collection of contained Components, and the
     * Component is then added to the collection under the new name.  In the
     * event a Component with the name reindexTo is already contained within
     * this Config, then an exception is thrown to prevent redundant names.
     *
     * @param oldName the existing name for the Component being reindexed
     * @param reindexTo the new name for the Component
     *
     * @throws OKConfigItemNotFoundException
     * @throws OKConfigInvalidNameException
     * @see IOKConfig#reindexComponent(java.lang.String, java.lang.String)
     */
    public synchronized void reindexComponent(String oldName, String reindexTo)
    {
        // To begin with, ensure the indexes received are valid
        //
        this.checkName(oldName);
        this.checkName(reindexTo);

        if (false == m_xphComponents.ContainsKey(oldName))
        {
            throw new OKConfigItemNotFoundException(CONFIG.MSG_ITEM_NOT_FOUND_COMPONENT_REINDEX + oldName);
        }
        if (true == m_xphComponents.ContainsKey(reindexTo))
        {
            throw new OKConfigInvalidNameException(CONFIG.MSG_ITEM_ALREADY_EXISTS_COMPONENT_REINDEX + reindexTo);
        }
        this.getLogger().Debug(CONFIG.MSG_LOG_REINDEX_COMPONENT, oldName, reindexTo);

        IOKComponent icRename = (IOKComponent) m_xphComponents.GetElement(oldName);
        m_xphComponents.RemoveElement(oldName);
        m_xphComponents.PutElement(reindexTo, icRename);

        if(!m_xphtDeletedComponents.ContainsKey(oldName))
        {
            m_xphtDeletedComponents.PutElement(oldName, oldName);
        }
        
        if(m_xphtDeletedComponents.ContainsKey(reindexTo))
        {
            m_xphtDeletedComponents.RemoveElement(reindexTo);
        }
    }


    /**
     * This operation provides access to all deleted Contexts tracked by this config.
     *
     * @return an String[] holding the names of the deleted Contexts
     */
    public String[] getContextDeletionRecord()
    {
        if(0 == m_xphtDeletedContexts.GetSize())
        {
            return new String[0];
        }

        Object[] aObj = m_xphtDeletedContexts.GetArray(1);
        String[] aContextNames = new String[aObj.length];;

        for(int j = 0; j < aContextNames.length; j++)
        {
            aContextNames[j] = (String) aObj[j];
        }

        return aContextNames;
    }


    /**
     * This operation checks whether a Context with the passed name is deleted
     * or not.
     *
     * @param contextName the trivial name for the Context concerned
     *
     * @return true or false
     * @see IOKConfig#contextIsDeleted(java.lang.String)
     */
    public boolean contextIsDeleted(String contextName)
    {
        if (m_xphtDeletedContexts.ContainsKey(contextName))
        {
            return true;
        }
        return false;
    }


    /**
     * This operation provides access to all deleted Components tracked by this config.
     *
     * @return an String[] holding the names of the deleted Components
     */
    public String[] getComponentDeletionRecord()
    {
        if(0 == m_xphtDeletedComponents.GetSize())
        {
            return new String[0];
        }

        Object[] aObj = m_xphtDeletedComponents.GetArray(1);
        String[] aComponentNames = new String[aObj.length];;

        for(int j = 0; j < aComponentNames.length; j++)
        {
            aComponentNames[j] = (String) aObj[j];
        }

        return aComponentNames;
    }


    /**
     * This operation checks whether a Component with the passed name is deleted
     * or not.
     *
     * @param componentName the trivial name for the Component concerned
     *
     * @return true or false
     * @see IOKConfig#componentIsDeleted(java.lang.String)
     */
    public boolean componentIsDeleted(String componentName)
    {
        if (m_xphtDeletedComponents.ContainsKey(componentName))
        {
            return true;
        }
        return false;
    }


    /**
     * This operation instantiates a new Context in memory, and uses the
     * derivation from ConfigElement to apply other relevant parameters.  The
     * class-specific behavior within a Context instance are as follows: Name must
     * be unique within the Context collection; Source is set to a channel URI.
     *
     * This version of the createContext operation allows a developer to set
     * an alternate source URI for this Context.  When this is set, then
     * Contexts that effectively share the scope of a configuration setting
     * can be used to manage what is saved.
     *
     * @param sContextURN the trivial name for this Context instance
     * @param sSourceURI the source URI, less the scheme prefix
     *
     * @return an IOKContext instance
     *
     * @throws OKConfigInvalidNameException
     * @see IOKConfig#createContext(java.lang.String, java.lang.String)
     */
    public synchronized IOKContext createContext(String sContextURN, String sSourceURI)
    {
        if (m_xphContexts.ContainsKey(sContextURN))
        {
            throw new OKConfigInvalidNameException(CONFIG.MSG_REDUNDANT_NAME_CONTEXT + sContextURN);
        }

        Context aNew = new Context(m_log);
        aNew.setConfig(this);
        aNew.setName(sContextURN);
        aNew.setSource(sSourceURI);

        m_xphContexts.PutElement(aNew.getName(), aNew);

        if(m_xphtDeletedContexts.ContainsKey(sContextURN))
        {
            m_xphtDeletedContexts.RemoveElement(sContextURN);
        }
        
        // Log then return the Context reference
        //
        this.getLogger().Debug(CONFIG.MSG_CREATED_CONTEXT, aNew.getName(), aNew.getSource());
        return aNew;
    }


    /**
     * This operation instantiates a new Context in memory, and uses the
     * derivation from ConfigElement to apply other relevant parameters.  The
     * class-specific behavior within a Context are as follows: Name must
     * be unique within the Context collection; Source is set to a default
     * channel-based absolute URI.
     *
     * @param sContextURN the trivial name for the Context instance
     *
     * @return an IOKContext instance
     *
     * @throws OKConfigInvalidNameException
     * @see IOKConfig#createContext(java.lang.String)
     */
    public synchronized IOKContext createContext(String sContextURN)
    {
        if (m_xphContexts.ContainsKey(sContextURN))
        {
            throw new OKConfigInvalidNameException(CONFIG.MSG_REDUNDANT_NAME_CONTEXT + sContextURN);
        }

        Context aNew = new Context(m_log);
        aNew.setConfig(this);
        aNew.setName(sContextURN);
        aNew.setSourceToDefault();

        m_xphContexts.PutElement(aNew.getName(), aNew);

        if(m_xphtDeletedContexts.ContainsKey(sContextURN))
        {
            m_xphtDeletedContexts.RemoveElement(sContextURN);
        }
       
        // Log then return the Context reference
        //
        this.getLogger().Debug(CONFIG.MSG_CREATED_CONTEXT, aNew.getName(), aNew.getSource());
        return aNew;
    }


    /**
     * This operation instantiates a new Context in memory, and uses the
     * derivation from ConfigElement to apply other relevant parameters.  The
     * class-specific behavior within a Context are as follows: Name must
     * be unique within the Context collection; Source is set to a default
     * channel-based absolute URI.
     *
     * @param sContextURN the trivial name for the Context instance
     * @param bPersist whether to write the configuration settings to disk
     *
     * @return an IOKContext instance
     *
     * @throws OKConfigInvalidNameException
     * @see IOKConfig#createContext(java.lang.String, boolean)
     */
    public synchronized IOKContext createContext(String sContextURN, boolean bPersist)
    {
        if (m_xphContexts.ContainsKey(sContextURN))
        {
            throw new OKConfigInvalidNameException(CONFIG.MSG_REDUNDANT_NAME_CONTEXT + sContextURN);
        }

        Context aNew = new Context(m_log);
        aNew.setConfig(this);
        aNew.setName(sContextURN);
        aNew.setSourceToDefault();
        aNew.setPersist(bPersist);

        m_xphContexts.PutElement(aNew.getName(), aNew);

        if(m_xphtDeletedContexts.ContainsKey(sContextURN))
        {
            m_xphtDeletedContexts.RemoveElement(sContextURN);
        }

        // Log then return the Context reference
        //
        this.getLogger().Debug(CONFIG.MSG_CREATED_CONTEXT, aNew.getName(), aNew.getSource());
        return aNew;
    }


    /**
     * This operation unsubscribes and removes the Context from the collection.
     * Any IOKConfig consumer should verify that each getter (open, query,
     * etc.) had a matching closure operation.
     *
     * @param sContextURN the trivial name for the Context concerned
     *
     * @throws OKConfigItemNotFoundException
     * @see IOKConfig#deleteContext(java.lang.String)
     */
    public synchronized void deleteContext(String sContextURN)
    {
        // Check that the Context exists, then remove the Context with that name.
        //
        if (m_xphContexts.ContainsKey(sContextURN))
        {
            IOKContext conDelete = this.getContext(sContextURN);
            conDelete.unsubscribeAll();
            m_xphContexts.RemoveElement(sContextURN);

            if(!m_xphtDeletedContexts.ContainsKey(sContextURN))
            {
                m_xphtDeletedContexts.PutElement(sContextURN, sContextURN);
            }
        }
        else
        {
            throw new OKConfigItemNotFoundException(CONFIG.MSG_NOT_FOUND_DELETE_CONTEXT + sContextURN);
        }

        this.getLogger().Debug(CONFIG.MSG_DELETED_CONTEXT, sContextURN);
    }


    /**
     * This operation provides access to all elements comprising the Config.
     *
     * @return an IOKContext[] holding the collected Context objects
     *
     * @see IOKConfig#queryContexts()
     */
    public IOKContext[] queryContexts()
    {
        if(0 == m_xphContexts.GetSize())
        {
            return new IOKContext[0];
        }

        Object[] aObj = m_xphContexts.GetArray(1);
        IOKContext[] aContexts = new IOKContext[aObj.length];;

        for(int j = 0; j < aContexts.length; j++)
        {
            aContexts[j] = (IOKContext) aObj[j];
        }

        return aContexts;
    }


    /**
     * This operation checks for existence and then returns the Context
     * object within this parent IOKConfig.  Note that if the provider
     * specified within this instance's member source specifies a different
     * provider for this Context, then this Context is configured to be
     * processed by that distinct provider.  Also note that this operation
     * does not execute a load using the provider, and that loading data for
     * this Context only occurs by explicitly invoking a provider.
     *
     * @param sContextURN the trivial name for the Context concerned
     *
     * @return an IOKContext
     *
     * @throws OKConfigItemNotFoundException
     * @see IOKConfig#getContext(java.lang.String)
     */
    public IOKContext getContext(String sContextURN)
    {
        // Check that the Context exists, then open the Context with that name.
        //
        if (m_xphContexts.ContainsKey(sContextURN))
        {
            IOKContext ctx = ((IOKContext)m_xphContexts.GetElement(sContextURN));
            this.getLogger().Debug(CONFIG.MSG_OPENED_CONTEXT, ctx.getName());
            return ctx;
        }
        else
        {
            throw new OKConfigItemNotFoundException(CONFIG.MSG_NOT_FOUND_OPEN_CONTEXT + sContextURN);
        }
    }


    /**
     * This operation checks for existence and then returns true/false.
     * This is especially important as the only Exceptions thrown by other
     * Context operations are RuntimeExceptions.  Note that this operation
     * does not wrap the source description with a valid scheme, so as to
     * remain agnostic to the parent data provider for the IOKConfig.
     *
     * @param sContextURN the trivial name for the Context concerned
     *
     * @return true or false
     * @see IOKConfig#contextExists(java.lang.String)
     */
    public boolean contextExists(String sContextURN)
    {
        boolean bExists = false;

        if (m_xphContexts.ContainsKey(sContextURN))
        {
            bExists = true;
        }
        return bExists;
    }


    /**
     * This operation reindexes a context.
     *
     * @see IOKConfig#reindexContext(String,String)
     */
    public synchronized void reindexContext(String oldName, String reindexTo)
    {
        // Ensures the indexes received are valid
        //
        this.checkName(oldName);
        this.checkName(reindexTo);

        if (false == m_xphContexts.ContainsKey(oldName))
        {
            throw new OKConfigItemNotFoundException(CONFIG.MSG_ITEM_NOT_FOUND_CONTEXT_REINDEX + oldName);
        }
        if (true == m_xphContexts.ContainsKey(reindexTo))
        {
            throw new OKConfigInvalidNameException(CONFIG.MSG_ITEM_ALREADY_EXISTS_CONTEXT_REINDEX + reindexTo);
        }
        this.getLogger().Debug(CONFIG.MSG_LOG_REINDEX_CONTEXT, oldName, reindexTo);

        IOKContext iaRename = (IOKContext) m_xphContexts.GetElement(oldName);
        m_xphContexts.RemoveElement(oldName);
        m_xphContexts.PutElement(reindexTo, iaRename);

        if(!m_xphtDeletedContexts.ContainsKey(oldName))
        {
            m_xphtDeletedContexts.PutElement(oldName, oldName);
        }

        if(m_xphtDeletedContexts.ContainsKey(reindexTo))
        {
            m_xphtDeletedContexts.RemoveElement(reindexTo);
        }
    }


    /**
     * This operation performs a validation on the parameter sName, to ensure
     * that it is a valid string to represent an IOKConfig-contained object.
     *
     * @param sName the string to validate as a Component name
     */
    private void checkName(String sName)
    {
        if (null == sName)
        {
            throw new OKConfigInvalidNameException(CONFIG.MSG_INVALID_NAME_NULL_COMPONENT);
        }
        if (sName.length() < 1)
        {
            throw new OKConfigInvalidNameException(CONFIG.MSG_INVALID_NAME_EMPTY_COMPONENT);
        }
    }



    /**
     * Creates a unique component name by tokenizing the name provided, and
     * appending an ordinal to the component name as necessary.
     *
     * @param sURN the name of the component to validate
     */
    private String getSuggestedURN(String sURN)
    {
        while(m_xphComponents.ContainsKey(sURN))
        {
            boolean bTokenPresent = false;

            int nIndexOfCloseParen = XPStringUtility.LastIndexOf(sURN, CONFIG.TOKENS_RENAME_CLOSER);
            int nIndexOfOpenParen = XPStringUtility.LastIndexOf(sURN, CONFIG.TOKENS_RENAME_OPENER);

            // Try to look for parens
            //
            if(nIndexOfCloseParen == sURN.length() -
                                     CONFIG.TOKENS_RENAME_CLOSER.length())
            {
                if(nIndexOfOpenParen > CONFIG.TOKENS_RENAME_SPACER.length() &&
                   nIndexOfCloseParen - nIndexOfOpenParen > 1)
                {
                    if(nIndexOfOpenParen - 1 == XPStringUtility.LastIndexOf(sURN, CONFIG.TOKENS_RENAME_SPACER))
                    {
                    }

                    String sNumericCandidate = XPStringUtility.Substring(sURN,
                                                                         nIndexOfOpenParen +
                                                                         CONFIG.TOKENS_RENAME_OPENER.length(),
                                                                         nIndexOfCloseParen);
                    try
                    {
                        int nNumericTokenCandidate = XPConvert.ToInteger(sNumericCandidate);
                        if(nNumericTokenCandidate > 0)
                        {
                            bTokenPresent = true;

                            // Found a token!  Add an increment to it and restore
                            // the name string to valid form.
                            //
                            String sNewNumericToken = XPConvert.ToString(nNumericTokenCandidate + 1);
                            String sPrefixToken = XPStringUtility.Substring(sURN,
                                                                            0,
                                                                            nIndexOfOpenParen +
                                                                            CONFIG.TOKENS_RENAME_SPACER.length());
                            sURN = sPrefixToken + sNewNumericToken + CONFIG.TOKENS_RENAME_CLOSER;
                        }
                    }
                    catch(XPException e){}
                }
            }

            if(!bTokenPresent)
            {
                // Failed to find numeric token.  Add default token.
                //
                sURN += CONFIG.TOKENS_RENAME_SPACER + CONFIG.TOKENS_RENAME_OPENER +
                        CONFIG.TOKENS_RENAME_INITIAL + CONFIG.TOKENS_RENAME_CLOSER;
            }
        }

        return sURN;
    }
}
