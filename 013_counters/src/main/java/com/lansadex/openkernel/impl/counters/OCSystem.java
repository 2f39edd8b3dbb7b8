package com.lansadex.openkernel.impl.counters;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.counters.CounterUtils;
import com.lansadex.openkernel.counters.IOKCategoryInfoPatron;
import com.lansadex.openkernel.counters.IOKCategoryInstancePatron;
import com.lansadex.openkernel.counters.IOKCounterCategoryInstance;
import com.lansadex.openkernel.counters.IOKCounterCollectionIdentifier;
import com.lansadex.openkernel.counters.IOKCounterInfoPatron;
import com.lansadex.openkernel.counters.IOKCounterInstancePatron;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.counters.IOKElapsedTimeCounter;
import com.lansadex.openkernel.counters.IOKFloatCounter;
import com.lansadex.openkernel.counters.IOKIntegerCounter;
import com.lansadex.openkernel.counters.IOKRateCounter;
import com.lansadex.openkernel.counters.OKCounterCategoryInstance;
import com.lansadex.openkernel.counters.OKIntegerCounter;
import com.lansadex.openkernel.exceptions.OKCountersException;
import com.lansadex.openkernel.impl.counters.adaptor.IOKCounterAdaptor;
import com.lansadex.openkernel.impl.counters.adaptor.RegisterNativeAdaptors;
import com.lansadex.openkernel.impl.counters.test.framework.IOCTestingTestSystem;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.pmb.IOKPmbService;

/**
 * <p/>
 * An implementation of the IOKCounterSystem interface.
 *
 */
public class OCSystem implements IOKCounterSystem, IOCTestingTestSystem
{
    public static final String DEFAULT_APPLICATION_NAME = "DefaultOpenCountersSystem";
    public static final String DEFAULT_HOST_NAME = "UnknownHost";

    private OCSystemRepository m_counterInstancePatronRepo;  // effectively final
    private XPDateTime m_nLastUpdateTime;

    private IXPList m_adaptors; // effectively final

    private IOKComponent m_OpenConfigComponent;
    private IOKLogService m_OpenLogService;
    private IOKPmbService m_PMBService;

    private Object m_lock_adaptor = new Object();  // effectively final
    private Object m_lock_repositoryModification = new Object(); // effectively final
    private Object m_lock_repositoryNotification = new Object(); // effectively final

    private IOKLogService m_loggerService;

    private IOKComponent m_config = null;

    private String m_appname = null;
    private String m_hostname = null;

    private IOKPmbService m_pmb;
    private IOKLogger m_logger;

    private XPHashtable m_counterCategoryInstances = new XPHashtable(); // category instances of registered counter objects

    /**
     * Default Constructor - Use this in samples and unit tests.
     */
    public OCSystem()
    {
        this(OCSystem.DEFAULT_APPLICATION_NAME);
    }


    static int nummy = 0;
    int mynum = 0;

    /**
     * Constructor - Use this in a live product.
     *
     * @param applicationName The name of this OCSystem instance (an identifier that this
     *                        OCSystem will use to differentiate itself from other OCSystems)
     */
    public OCSystem(String applicationName)
    {
        mynum = nummy++;

        // generate an appropriate application name for this OCSystem
        m_appname = CounterCategoryIntrospector.ConvertToLegalName(applicationName);
        m_hostname = DEFAULT_HOST_NAME;

        if ((null == m_appname) || (0 == m_appname.length()))
        {
            m_appname = OCSystem.DEFAULT_APPLICATION_NAME;
        }

        // make sure both strings have legal characters
        m_hostname = CounterCategoryIntrospector.ConvertToLegalName(m_hostname);
        m_appname = CounterCategoryIntrospector.ConvertToLegalName(m_appname);

        m_counterInstancePatronRepo = new OCSystemRepository(this);
        m_nLastUpdateTime = new XPDateTime(); // set the last update time for later comparison
        m_adaptors = new XPArrayList();

        RegisterNativeAdaptors.AddAllAdaptors(this);
    }


    /**
     * Initializes this OpenKernel Counter System object and its registered adaptors.
     *
     * @param configComponent      - a reference to the current application's configuration
     * @param currConfigContextName       name of the current configuration context, used as the application name
     * @param openLogService       a reference to an instance of the IOKLogService
     * @param pmb                  a reference to an instance of the IOKPmbService
     */
    public void init(IOKComponent configComponent, String currConfigContextName, IOKLogService openLogService, IOKPmbService pmb)
    {
        m_config = configComponent;
        m_loggerService = openLogService;
        m_pmb = pmb;
        m_logger = m_loggerService.GetLogger(m_loggerService.GetComponent("OpenKernel.Counters"), this.getClass());
        InitConfigValues(configComponent, currConfigContextName);

        for (int adaptorIndex = 0; adaptorIndex < m_adaptors.GetSize(); adaptorIndex++)
        {
            try
            {
                Object obj = m_adaptors.GetElement(adaptorIndex);
                if (obj != null)
                {
                    if (obj instanceof IOKCounterAdaptor)
                    {
                        ((IOKCounterAdaptor) obj).init(this);    // get the adaptor to initialize itself
                    }
                }
            }
            catch (Exception e)
            {
                m_logger.Warn("init() - could not initialize one of the adapters: " + e.toString());
            }

        }
    }

    /**
     * Initialize local values from configuration system
     */
    private void InitConfigValues(IOKComponent configComponent, String currConfigContextName)
    {
        String defaultHostName = XPSystem.GetLocalHostName();

        m_hostname = configComponent.getSettingValue("opencounters:application-name", defaultHostName);
        if ((null == m_hostname) || (0 == m_hostname.length()))
        {
            m_hostname = defaultHostName;
        }
        m_appname = currConfigContextName;
        if ((null == m_appname) || (0 == m_appname.length()))
        {
            m_appname = OCSystem.DEFAULT_APPLICATION_NAME;
        }

        // make sure both strings have legal characters
        m_hostname = CounterCategoryIntrospector.ConvertToLegalName(m_hostname);
        m_appname = CounterCategoryIntrospector.ConvertToLegalName(m_appname);
    }


    /**
     * Registers a counter category instance.  Called when a user wants to register their category object with the
     * OpenCounters system.
     *
     * @param category the category object to register
     * @return an OpenKernel Counter Patron, which contains information about all of the counters associated with this
     *         category. If null is returned, then this category could not be registered (a null category object, or
     *         an error while generating its counters).
     */
    public IOKCategoryInstancePatron RegisterInstance(IOKCounterCategoryInstance category)
    {
        synchronized (m_lock_repositoryModification)
        {
            if (null == category)
            {
                m_logger.Warn("ignoring attempt to register null category object");
                return null;
            }

            m_logger.Debug("[OCSystem] attempting to register category instance: " + CounterCollectionIdentifier.GetIDofInstance(category));

            try
            {
                CategoryInstancePatron instancePatron =
                        CounterCategoryIntrospector.GenerateCounters(m_counterInstancePatronRepo, category, GetAppName());

                boolean isNewCategory = false;
                if (!IsRegisteredCategory(GetCCID(instancePatron)))
                {
                    isNewCategory = true;
                }

                // add to counter repository
                AddCounters(instancePatron);
                NotifyAdaptorsCategoryInstanceAdded(instancePatron, isNewCategory);

                return instancePatron;
            }
            catch (OKCountersException e)
            {
                m_logger.Warn("an error occurred when trying to register a counter with the OpenCounters system, so the counter was ignored. The error = " + e.toString());
                return null;
            }
        }
    }

    /**
     * Add counters to this system
     *
     * @param instancePatron category patron to add
     */
    private void AddCounters(CategoryInstancePatron instancePatron)
    {

        m_logger.Debug("[OCSystem] adding category instance: " + CounterCollectionIdentifier.GetID(instancePatron));

        // add the counter instance patrons to the repository
        IOKCounterInstancePatron[] counterInstancePatrons = instancePatron.GetCounterInstancePatrons();
        for (int i = 0; i < counterInstancePatrons.length; i++)
        {
            m_counterInstancePatronRepo.PutCounterInstance(
                    (CounterInstancePatron)counterInstancePatrons[i]);
            
            m_logger.Debug("[OCSystem] adding counter instance: " + CounterCollectionIdentifier.GetID(counterInstancePatrons[i]));
        }
        SetUpdated();


    }

    public void Clear()
    {
        synchronized (m_lock_repositoryModification)
        {
            IOKCounterCollectionIdentifier allCountersCCID = GetCCID("*", "*", "*");

            while (m_counterInstancePatronRepo.GetSize() > 0)
            {
                UnregisterInstance(allCountersCCID);
            }
        }
    }

    /**
     * Unregisters a counter category instance.  Called when the user wants to remove a counter from the OpenCounters
     * system (ie a collection of counters that have the same category instance name).
     *
     * @param ccid A CCID that identifies the category instance to unregister
     */
    public IOKCategoryInstancePatron UnregisterInstance(IOKCounterCollectionIdentifier ccid)
    {
        synchronized (m_lock_repositoryModification)
        {
            if (null == ccid)
            {
                m_logger.Warn("ignoring attempt to unregister null category object");
                return null;
            }

            m_logger.Debug("[OCSystem] attempting to unregister category instance: " + ccid.GetID());

            // Obtain the category instance patron through its first matching counter instance
            CounterInstancePatron counterInstancePatron = (CounterInstancePatron) m_counterInstancePatronRepo.GetFirstCounterInstance(ccid);
            if (null == counterInstancePatron)
            {
                m_logger.Error("[OCSystem] attempted to unregister a category instance, but could not find it: " + ccid.GetID());
                return null;
            }

            IOKCategoryInstancePatron categoryInstancePatron = counterInstancePatron.GetCategoryInstancePatron();
            if (null == categoryInstancePatron)
            {
                m_logger.Error("[OCSystem] attempted to unregister a category instance, but could not find it (but oddly enough we found counter instance): " + ccid.GetID());
                return null;
            }

            IOKCategoryInstancePatron returnPatron = m_counterInstancePatronRepo.RemoveCategoryInstance(ccid);
            if (null == returnPatron)
            {
                m_logger.Error("[OCSystem] attempted to unregister a category instance, but could not find it: " + ccid.GetID());
                
                return null;
            }

            boolean isLastInstance = !IsRegisteredCategory(ccid);
            if (isLastInstance) m_logger.Debug("[OCSystem] unregistered the last category instance: " + ccid.GetID());
            
            NotifyAdaptorsCategoryInstanceRemoved(categoryInstancePatron, isLastInstance);
            SetUpdated();

            return categoryInstancePatron;
        }
    }

    /**
     * Unregisters all category instances whose category name matches that of the CCID parameter. Returns null if
     * no category instance with that category name is registered.
     *
     * @param ccid A CCID that identifies the category (we only care about the category name, so any counter and
     *             category instance value are ignored in this method)
     */
    public IOKCategoryInstancePatron[] UnregisterCategory(IOKCounterCollectionIdentifier ccid)
    {
        synchronized (m_lock_repositoryModification)
        {
            if (null == ccid)
            {
                m_logger.Warn("ignoring attempt to unregister null category object");
                return null;
            }

            IXPList cips = new XPArrayList();

            IOKCounterCollectionIdentifier catInstanceCCID = new CounterCollectionIdentifier(ccid.GetCategoryName(), "*", "*");
           
            m_logger.Debug("[OCSystem] attempting to unregister category: " + catInstanceCCID.GetID());
            
            while (true)
            {
                // Obtain the category instance patron through its first matching counter instance
                CounterInstancePatron counterInstancePatron = (CounterInstancePatron) m_counterInstancePatronRepo.GetFirstCounterInstance(catInstanceCCID);
                if (null == counterInstancePatron)
                {
                    // This implies there are no more registered categories with the same name as parameter.Category
                    Object objArray[] = cips.ToArray();
                    if (null != objArray && objArray.length >= 1)
                    {
                        IOKCategoryInstancePatron[] cipsArray = new IOKCategoryInstancePatron[objArray.length];
                        for (int i = 0; i < cipsArray.length; i++)
                        {
                            cipsArray[i] = (IOKCategoryInstancePatron)objArray[i];
                        }

                        return cipsArray;
                    }
                    else
                    {
                        return null;
                    }
                }

                IOKCategoryInstancePatron categoryInstancePatron = counterInstancePatron.GetCategoryInstancePatron();
                if (null == categoryInstancePatron)
                {
                    m_logger.Error("[OCSystem] attempted to unregister a category instance, but could not find it (but oddly enough we found counter instance): " + catInstanceCCID.GetID());
                    return null;
                }

                IOKCategoryInstancePatron returnPatron = m_counterInstancePatronRepo.RemoveCategoryInstance(catInstanceCCID);;
                if (null == returnPatron)
                {
                    m_logger.Error("[OCSystem] attempted to unregister a category instance, but could not find it: " + ccid.GetID());
                    return null;
                }

                boolean isLastInstance = !IsRegisteredCategory(catInstanceCCID);
                if (isLastInstance) m_logger.Debug("[OCSystem] unregistered the last category instance: " + ccid.GetID());
                
                NotifyAdaptorsCategoryInstanceRemoved(categoryInstancePatron, isLastInstance);
                SetUpdated();

                cips.Add(categoryInstancePatron);
            }
        }
    }

    /**
     * Checks to see if the identified category is registered.
     *
     * @param targetCounters A CCID that specifies which category you are looking for (we only care about the category
     *                       name here so if any and all counter names and category instance are ignored).
     * @return true if the target category is registered, false otherwise.
     */
    public boolean IsRegisteredCategory(IOKCounterCollectionIdentifier targetCounters)
    {
        return m_counterInstancePatronRepo.ContainsCategory(targetCounters.GetCategoryName());
    }


    /**
     * Checks to see if the identified category instance is registered.
     *
     * @param targetCounters A CCID that specifies which category instance you are looking for (we only care about
     *                       specific category name and category instance name here and any counter name specified will
     *                       be ignored).
     * @return true if the identified category instance is registered, false otherwise.
     */
    public boolean IsRegisteredCategoryInstance(IOKCounterCollectionIdentifier targetCounters)
    {
        return m_counterInstancePatronRepo.ContainsCategoryInstance(targetCounters.GetCategoryName(),
                targetCounters.GetInstanceName());
    }


    /**
     * Checks to see if the identified counter is registered.
     *
     * @param targetCounters A CCID that specifies which counter you are looking for.
     * @return true if the target counter is registered, false otherwise.
     */
    public boolean IsRegisteredCounterInstance(IOKCounterCollectionIdentifier targetCounters)
    {
        return m_counterInstancePatronRepo.ContainsCounterInstance(targetCounters);
    }

    /**
     * Retrieves the first IOKCounterInstancePatron in the repository that matches the identified counter.
     *
     * @param targetCounter A CCID that specifies which counter you are looking for.
     * @return an IOKCounterInstancePatron that matches the requested counter if one exists in the repository, null
     *         otherwise.
     */
    public IOKCounterInstancePatron GetCounterInstance(IOKCounterCollectionIdentifier targetCounter)
    {
        return m_counterInstancePatronRepo.GetFirstCounterInstance(targetCounter);

    }

    /**
     * Retrieves every IOKCounterInstancePatron in the repository that matches the CCID provided.
     *
     * @param targetCounter A CCID that specifies which counter(s) you are looking for
     * @return an array of all counters that match the identified counter(s)
     */
    public IOKCounterInstancePatron[] GetCounterInstances(IOKCounterCollectionIdentifier targetCounter)
    {
        return m_counterInstancePatronRepo.GetCounterInstances(targetCounter);
    }

    /**
     * Get all counter instances currently registered
     *
     * @return array of all counter instances registered with this system
     */
    public IOKCounterInstancePatron[] GetCounterInstances()
    {
        return m_counterInstancePatronRepo.GetElements();
    }

    /**
     * Get an enumerator over all counter instances
     *
     * @return enum of all counter instances registered with this system
     */
    public IXPEnumerator GetCounterInstancesEnum()
    {
        return m_counterInstancePatronRepo.GetElementsEnum();
    }


    /**
     * Get the count of counter instances
     *
     * @return The count of the number of counter instances that this repository contains
     */
    public int GetCount()
    {
        return m_counterInstancePatronRepo.GetSize();
    }

    /**
     * Updates the internal system clock, recording the time that an update occurred
     */
    private void SetUpdated()
    {
        m_nLastUpdateTime = new XPDateTime();
    }


    /**
     * Allows you to check to see if the OpenCounter system has changed since a given date/time.
     *
     * @param lastQueryTime The date/time from which you want to detect changes.
     * @return true if there has been a change since the lastQueryTime date/time, false otherwise.
     */
    public boolean IsUpdated(XPDateTime lastQueryTime)
    {
        return 0 <= m_nLastUpdateTime.CompareTo(lastQueryTime);
    }

    /**
     * Notifies adaptors that a category instance was removed
     */
    private void NotifyAdaptorsCategoryInstanceRemoved(IOKCategoryInstancePatron categoryInstancePatron, boolean isLastInstance)
    {
        synchronized (m_lock_repositoryNotification)
        {
            IXPEnumerator adaptorEnum = m_adaptors.GetEnumerator();
            while (adaptorEnum.MoveNext())
            {
                IOKCounterAdaptor currAdaptor = (IOKCounterAdaptor) adaptorEnum.GetCurrent();

                currAdaptor.NotificationCategoryInstanceRemoved(categoryInstancePatron, isLastInstance);
            }
        }
    }


    /**
     * Notifies adaptors that a category instance was added
     */
    private void NotifyAdaptorsCategoryInstanceAdded(IOKCategoryInstancePatron categoryInstancePatron, boolean isNewCategory)
    {
        synchronized (m_lock_repositoryNotification)
        {
            IXPEnumerator adaptorEnum = m_adaptors.GetEnumerator();
            while (adaptorEnum.MoveNext())
            {
                IOKCounterAdaptor currAdaptor = (IOKCounterAdaptor) adaptorEnum.GetCurrent();

                currAdaptor.NotificationCategoryInstanceAdded(categoryInstancePatron, isNewCategory);
            }
        }
    }


    /**
     * Adds a new adaptor if it is not already in the list of adaptors.
     *
     * @param adaptor
     */
    public void Register(IOKCounterAdaptor adaptor)
    {
        synchronized (m_lock_adaptor)
        {
            if (!m_adaptors.Contains(adaptor))
            {
                m_adaptors.Add(adaptor);
            }
        }
    }

    /**
     * Removes the specified adaptor from the system if it is in the list of adaptors.
     *
     * @param adaptor
     */
    public void Unregister(IOKCounterAdaptor adaptor)
    {
        synchronized (m_lock_adaptor)
        {
            if (m_adaptors.Contains(adaptor))
            {
                adaptor.Shutdown();    // get the adaptor to shut itself down
            }

            m_adaptors.Remove(adaptor);
        }
    }

    /**
     * Creates a Counter Collection Identifier from the provided information
     *
     * @param ccidString The string form of the CCID
     * @return A CCID parsed from the provided string
     */
    public IOKCounterCollectionIdentifier GetCCID(String ccidString)
    {
        return new CounterCollectionIdentifier(ccidString);
    }

    /**
     * Creates a Counter Collection Identifier from the provided information
     *
     * @param categoryName         The name of the category the new CCID will hold; it is prefixed with the app name
     *                             unless it is "*" or already carries that prefix
     * @param counterName          The name of the counter the new CCID will hold.
     * @param categoryInstanceName The name of the category instance the new CCID will hold.
     * @return A CCID is that is made up from the app name, category name, category instance name, and counter name
     *         that are provided as parameters
     */
    public IOKCounterCollectionIdentifier GetCCID(String categoryName, String counterName, String categoryInstanceName)
    {
        String appPrefix = GetAppName() + ".";

        if ((null != categoryName) && (0 != XPStringUtility.Compare(categoryName, "*")))
        {
            if (!XPStringUtility.StartsWith(categoryName, appPrefix))
            {
                categoryName = appPrefix + categoryName;
            }
        }

        return new CounterCollectionIdentifier(categoryName, counterName, categoryInstanceName);
    }


    /**
     * Creates a Counter Collection Identifier from the provided information
     *
     * @param categoryInfoPatron A category information patron from which a CCID will be generated
     * @return A CCID that contains the name of the category held by the provided IOKCategoryInfoPatron
     */
    public IOKCounterCollectionIdentifier GetCCID(IOKCategoryInfoPatron categoryInfoPatron)
    {
        return new CounterCollectionIdentifier(categoryInfoPatron);
    }

    /**
     * Creates a counter collection identifier from the provided information.
     *
     * @param categoryInstancePatron The category instance patron from which a CCID will be generated
     * @return A CCID that contains the name of the category and the category instance name held by the provided category
     *         instance patron
     */
    public IOKCounterCollectionIdentifier GetCCID(IOKCategoryInstancePatron categoryInstancePatron)
    {
        return new CounterCollectionIdentifier(categoryInstancePatron);
    }

    /**
     * Creates a counter collection identifier from the provided information.
     *
     * @param counterInfoPatron The counter information patron from which a CCID will be generated.
     * @return A CCID that contains the name of the category and counter held by the provided IOKCounterInfoPatron
     */
    public IOKCounterCollectionIdentifier GetCCID(IOKCounterInfoPatron counterInfoPatron)
    {
        return new CounterCollectionIdentifier(counterInfoPatron);
    }

    /**
     * Creates a counter collection identifier from the provided information.
     *
     * @param counterInstancePatron The counter instance patron from which a CCID will be generated
     * @return A CCID that contains the name of the category, the category instance name and the counter name held by
     *         the provided counter instance patron
     */
    public IOKCounterCollectionIdentifier GetCCID(IOKCounterInstancePatron counterInstancePatron)
    {
        return new CounterCollectionIdentifier(counterInstancePatron);
    }

    /**
     * Registers a counter object of an OKCounterCategoryInstance. The first counter of a category instance
     * registers the instance, with a counter for each element of its category; each reads the value of the
     * registered counter object of that name.
     *
     * @param counter the counter to register
     */
    public void registerCounter(IOKIntegerCounter counter)
    {
        OKIntegerCounter ctr = (OKIntegerCounter) counter;
        OKCounterCategoryInstance inst = (OKCounterCategoryInstance) ctr.getCategoryInstance();

        ctr.setObjectName(CounterUtils.makeCounterObjectName(this, ctr));
        inst.addCounter(ctr);
        ctr.setIsRegistered();

        synchronized (m_lock_repositoryModification)
        {
            IOKCategoryInstancePatron instancePatron = (IOKCategoryInstancePatron) m_counterCategoryInstances.GetElement(inst);
            if ((null == instancePatron) || instancePatron.IsRetired())
            {
                instancePatron = RegisterInstance(inst);
                if (null != instancePatron)
                {
                    m_counterCategoryInstances.PutElement(inst, instancePatron);
                }
            }
        }
    }

    public void registerCounter(IOKFloatCounter counter)
    {
        registerCounter((OKIntegerCounter) counter);
    }

    public void registerCounter(IOKRateCounter counter)
    {
        registerCounter((OKIntegerCounter) counter);
    }

    public void registerCounter(IOKElapsedTimeCounter counter)
    {
        registerCounter((OKIntegerCounter) counter);
    }

    /**
     * @return the location part of the object names of registered counters: the host name of this system
     */
    public String getLocation()
    {
        return GetHostName();
    }

    /**
     * @return the service part of the object names of registered counters: the application name of this system
     */
    public String getServiceName()
    {
        return GetAppName();
    }

    /**
     * Shuts down the OpenCounter system
     */
    public void Shutdown()
    {
        synchronized (m_lock_adaptor)
        {
            while (0 < m_adaptors.GetSize())
            {
                IOKCounterAdaptor currAdaptor = (IOKCounterAdaptor) m_adaptors.GetElement(0);

                Unregister(currAdaptor);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    //  System Testing region
    //     Methods in this section are only used for testing purposes
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * This method is only used for testing the library. It returns the name of the instance of the IOKCounterSystem
     *
     * @return The name of the instance of the IOKCounterSystem
     */
    public String GetName_Systest()
    {
        return "OC Core System:" + GetHostName() + "." + GetAppName() + "." + mynum;
    }

    /**
     * This method is only used for testing the library. It returns a count of the number of IOKCounterInstancePatrons
     * that are managed by this instance of the IOKCounterSystem.
     *
     * @return The total number of counter instance patrons being managed by this system
     */
    public int GetCounterInstancesCount_Systest()
    {
        return m_counterInstancePatronRepo.GetSize();
    }

    /**
     * This method is only used for testing the library. This method returns the CCID of every IOKCounterInstancePatron
     * that is being managed by this instance of the IOKCounterSystem, in the order the repository enumerates them.
     *
     * @return An array of CCID's.
     */
    public IOKCounterCollectionIdentifier[] GetCounterInstances_Systest()
    {
        IXPList ccids = new XPArrayList();
        IXPEnumerator counterInstancePatrons = m_counterInstancePatronRepo.GetElementsEnum();
        while (counterInstancePatrons.MoveNext())
        {
            CounterInstancePatron currCounterInstancePatron = (CounterInstancePatron) counterInstancePatrons.GetCurrent();
            ccids.Add(new CounterCollectionIdentifier(currCounterInstancePatron));
        }
        return ConvertToCCIDArray(ccids);
    }

    /**
     * Convert from an XPArrayList to a CounterCollectionIdentifier array.
     *
     * @param arrayList An ArrayList of CCID's
     * @return an array of CCID's, or null if the arrayList was null
     */
    private static CounterCollectionIdentifier[] ConvertToCCIDArray(IXPList arrayList)
    {
        if (null == arrayList) return null;

        CounterCollectionIdentifier[] ccidArray = new CounterCollectionIdentifier[arrayList.GetSize()];
        for (int i = 0; i < arrayList.GetSize(); i++)
        {
            ccidArray[i] = (CounterCollectionIdentifier) arrayList.GetElement(i);
        }
        return ccidArray;
    }

    /**
     * This method is only used for testing the library. It checks to see if the identified counter is registered on
     * this instance of the IOKCounterSystem.
     *
     * @param ccID The specific identification of the counter that you want to check for.
     * @return true if the CCID is being managed by this system, false otherwise.
     */
    public boolean IsRegisteredCounterInstance_Systest(IOKCounterCollectionIdentifier ccID)
    {
        return m_counterInstancePatronRepo.ContainsCounterInstance(ccID);
    }


    /**
     * This method is only used for testing the library. For the identified counter in this instance of the
     * IOKCounterSystem, it returns the counter's value converted to a float.
     *
     * @param ccID The specific identification of the counter you want to query.
     * @return the counter's value, as a float. If the counter's return type is neither of the two supported types,
     *         then a value of -1.0f will be returned.
     * @throws OKCountersException Thrown if the counter's value cannot be retrieved (i.e. if multiple counters or no
     *                             counters match the identification provided).
     */
    public float GetValueCounterInstance_Systest(IOKCounterCollectionIdentifier ccID)
    {
        IOKCounterInstancePatron[] queryResults = GetCounterInstances(ccID);
        if (1 != queryResults.length)
        {
            throw new OKCountersException("cannot return a value, more than one counter matches the query: " + ccID.GetID());
        }

        IOKCounterInstancePatron counterInstancePatron = queryResults[0];
        // return type 1 holds a long value, return type 2 a floating point value
        if (counterInstancePatron.GetCounterPatron().GetCounterReturnType() == 1)
        {
            return XPConvert.ToFloat(XPConvert.ToLong((Object) counterInstancePatron.GetCounterValue()));
        }
        if (counterInstancePatron.GetCounterPatron().GetCounterReturnType() == 2)
        {
            return XPConvert.ToFloat((Object) counterInstancePatron.GetCounterValue());
        }
        return -1f;
    }

    /**
     * This method is only used for testing the library. It returns the number of milliseconds that the testing software
     * should wait before obtaining a value for a counter which has been updated in a manner which is registered to the
     * OpenCounters system. Thus the GetValueCounterInstance_Systest should only be called only after waiting for the
     * specified time.
     *
     * @return The number of milliseconds to wait before calling GetValueCounterInstance_Systest.
     */
    public float GetDelayValueTolerance_Systest()
    {
        return 1.0f;
    }

    /**
     * This method is only used for testing the library. It is the hook for verifying the internal consistency of
     * the system; this implementation performs no checks.
     */
    public void VerifyInternalSystem_Systest()
    {
    }

    public String GetAppName()
    {
        return m_appname;
    }

    public String GetHostName()
    {
        return m_hostname;
    }

    public IOKComponent GetConfig()
    {
        return m_config;
    }

    public IOKLogService GetLoggerService()
    {
        return m_loggerService;
    }

    public IOKLogger GetLogger()
    {
        return m_logger;
    }

    public IOKPmbService GetPmb()
    {
        return m_pmb;
    }
}
