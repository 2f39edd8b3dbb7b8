package com.lansadex.openkernel.impl.counters;

import com.lansadex.openfoundation.util.IXPDictionary;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openkernel.counters.IOKCategoryInstancePatron;
import com.lansadex.openkernel.counters.IOKCounterCollectionIdentifier;
import com.lansadex.openkernel.counters.IOKCounterInstancePatron;

/**
 * OCSystemRepository. A threadsafe version of a Hashtable with
 * a specialized key (CounterCollectionIdentifier) for holding CounterInstances in the OK Counters system.
 * <p>
 * Note that infact nothing is threadsafe without some sort of
 * entire startup/shutdown type synchronization.
 */
public class OCSystemRepository
{
    IXPDictionary table;
    private Object lock_access = new Object();
    private OCSystem m_parent;



    public OCSystemRepository(OCSystem parent)
    {
        super();
        m_parent = parent;
        table = new XPHashtable();
    }

//// Convenience methods
//----------------------------------------------------------------------------------------
    public boolean ContainsCounterInstance(IOKCounterCollectionIdentifier targetCounterInstancesCCID)
    {
        return ContainsKey(targetCounterInstancesCCID, true);//wildcard retrieval
    }

    public boolean ContainsCategory(String categoryName)
    {
        return ContainsKey(new CounterCollectionIdentifier(categoryName, null, null), true); //wildcard retrieval
    }

    public boolean ContainsCategoryInstance(String categoryName, String instanceName)
    {
        return ContainsKey(new CounterCollectionIdentifier(categoryName, null, instanceName), true); //wildcard retrieval
    }

//////////PUT (Add) counter instance in repository
//----------------------------------------------------------------------------------------
	/**
	 * A generically named method: is responsible for putting new counter instance into table
	 *
	 * @param counterInstancePatron CounterInstancePatron
	 * @return the patron that was replaced, or null
	 */
	public CounterInstancePatron PutCounterInstance(CounterInstancePatron counterInstancePatron)
    {
        synchronized (lock_access) {
            if (null == counterInstancePatron) return null;

            CounterCollectionIdentifier counterInstanceCCID =
                    new CounterCollectionIdentifier(counterInstancePatron);

            CounterInstancePatron returnPatron =
                    PutElement(counterInstanceCCID, counterInstancePatron);

            if (returnPatron != null) {
                //if we're returning a patron, then it means this CCID already exists, and the hashtable is
                //replacing it
                m_parent.GetLogger().Warn("Attempting to re-register a counter that already exists in the " +
                        "OpenCounters system (i.e. a counter of the same name as one that already is registered). " +
                        "Generally this isnt a good practice. We are replacing updating the existing key in the " +
                        "hashtable: " + counterInstanceCCID.GetID());
            }
            return returnPatron;
        }
	}

////REMOVE counter instance (single) from repository -> returns them to you
//----------------------------------------------------------------------------------------
	/**
	 * A generically named method: is responsible for 'retiring' counter instances
	 * and removing them from the repository table
	 */
    public CounterInstancePatron RemoveCounterInstance(CounterCollectionIdentifier counterInstanceCCID)
    {
        synchronized (lock_access) {
            return RemoveSingle(counterInstanceCCID, true);
        }
    }

	/**
	 * Public version of the same method with an input parameter of Patron. We can do this
	 * because our key is smart enough to pull itself out of a patron object!
	 *
	 * @param counterInstancePatron CounterInstancePatron
	 */
	public CounterInstancePatron RemoveCounterInstance(CounterInstancePatron counterInstancePatron)
    {
        synchronized (lock_access) {
            CounterCollectionIdentifier counterInstanceCCID =
                    new CounterCollectionIdentifier(counterInstancePatron);
            return RemoveSingle(counterInstanceCCID, true);
        }
	}

	/**
	 * A generically named method: is responsible for 'retiring' counter instances
	 * and removing them from the repository table
	 */
	public IOKCategoryInstancePatron RemoveCategoryInstance(IOKCounterCollectionIdentifier counterInstanceCCID)
    {
	    synchronized (lock_access) {
		    //create a 'fake' CounterCollectionIdentity object from the one passed in by the caller
		    //note that we overwrite counterName with wildcard so as to get back an array of
		    //ALL counter instances associated with the passed-in instance
            CounterCollectionIdentifier catInstanceCCID =
                    new CounterCollectionIdentifier(counterInstanceCCID.GetCategoryName(), "*", counterInstanceCCID.GetInstanceName());

            //now remove them from the system and give the caller access to the underlying cips
            IOKCounterInstancePatron[] cips = RemoveBatch(catInstanceCCID);
            if (null == cips || 0 == cips.length) return null;
            return cips[0].GetCategoryInstancePatron();
        }
	}

	/**
	 * A generically named method: is responsible for 'retiring' counter instances
	 * and removing them from the repository table
	 * Note this takes a full CCID, though all we use is the category
	 * which is used to remove all counters associated with it.
	 */
	 public IOKCounterInstancePatron[] RemoveCategory(IOKCounterCollectionIdentifier counterInstanceCCID)
     {
	    synchronized (lock_access) {
        //create a 'fake' CounterCollectionIdentity object from the one passed in by the caller
        //note that we overwrite counterName and instanceName with wildcards so as to get back an array of
        //ALL counter instances associated with the passed-in category
            CounterCollectionIdentifier catInstanceCCID =
                 new CounterCollectionIdentifier(counterInstanceCCID.GetCategoryName(), "*", "*");
        //now remove them from the system and give the caller access to the underlying cips
            IOKCounterInstancePatron[] cips = RemoveBatch(catInstanceCCID);
            return cips;
        }
	}

////GET counter instances (multiple) from repository -> returns them to you
//----------------------------------------------------------------------------------------
	/**
	 * A generically named method: is responsible for getting counter instances from the repository
	 */
    public CounterInstancePatron[] GetCounterInstances(IOKCounterCollectionIdentifier targetCounterInstancesCCID)
    {
	    synchronized (lock_access) {
	        return GetBatch(targetCounterInstancesCCID);
        }
	}

////GET singe counter instance
//----------------------------------------------------------------------------------------
    /**
     * Get the first instance that matches the key provided, using wildcard matching
     * against all items in the table.  Or null.
     *
     * @param targetCounterInstanceCCID
     * @return a counterInstancePatron or null
     */
	public CounterInstancePatron GetFirstCounterInstance(IOKCounterCollectionIdentifier targetCounterInstanceCCID) {
	    synchronized (lock_access) {
	        return GetSingle(targetCounterInstanceCCID, true);
        }
	}

    /**
     * Get a counter based on an exact key match, this will return null if the exact match is not found
     *
     * @param targetCounterInstanceCCID
     * @return a counterInstancePatron or null
     */
     public CounterInstancePatron GetExactCounterInstance(IOKCounterCollectionIdentifier targetCounterInstanceCCID) {
	    synchronized (lock_access) {
            return GetSingle(targetCounterInstanceCCID, false);
        }
    }

    /**
     * private use only
     */
    private boolean ContainsKey(IOKCounterCollectionIdentifier key)
    {
        return ContainsKey(key, false);
    }

/////PRIVATE REPOSITORY MANIPULATION METHODS
//----------------------------------------------------------------------------------------
    /**
     * simple private wrapper for GetOrRemoveElement
    */
    private boolean ContainsKey(IOKCounterCollectionIdentifier key, boolean useWildcardMatching)
    {
        synchronized (lock_access) {
            return (null != GetSingle(key, useWildcardMatching));
        }
    }

    /**
    * get's first instance that matches the key
    */
    private CounterInstancePatron GetSingle(IOKCounterCollectionIdentifier key, boolean useWildcardMatching)
    {
        CounterInstancePatron[] results =
                GetOrRemoveElement(key, useWildcardMatching, false, false);
        if (null == results) return null;
        return results[0];
    }

    /**
    * get's all instances that match the key
    */
    private CounterInstancePatron[] GetBatch(IOKCounterCollectionIdentifier key)
    {
        return GetOrRemoveElement(key, true, false, true);
    }

    /**
    * removes ccid matches and returns the first one
    */
    private CounterInstancePatron RemoveSingle(CounterCollectionIdentifier key, boolean useWildcardMatching)
    {
        CounterInstancePatron[] results =
                GetOrRemoveElement(key, useWildcardMatching, true, false);
        if (null == results) return null;
        return results[0];
    }

    /**
    * removes all ccids that match
    */
    private CounterInstancePatron[] RemoveBatch(CounterCollectionIdentifier key)
    {
        return GetOrRemoveElement(key, true, true, true);
    }

    /**
    * removes all ccids that match and returns # that were actually deleted
    */
    private int RemoveBatchReturnNum(CounterCollectionIdentifier key)
    {
        CounterInstancePatron[] counterInstancePatrons = GetOrRemoveElement(key, true, true, true);
        if (null == counterInstancePatrons) return 0;
        else return counterInstancePatrons.length;
    }

/////PRIVATE REPOSITORY MANIPULATION CORE METHOD
//----------------------------------------------------------------------------------------

    /**
     * internal workhorse method that retrieve counter instances from/out of the table
     * based on GetElement/RemoveElement methods on the underlying IXPDictionary object's interface.
     * As most operations involve wildcards in the UID, we must
     * iterate over the table and compare each key against the passed in key for matches.
     * This method may REMOVE (and retire) the entries as well, or just get them.
     *
     * WARNING!: Depending on how the supplied key parameter is set (as far as
     * wildcards go), remove methods can actually remove more than you
     * think.
     *
     * @param key IOKCounterCollectionIdentifier
     * @param useWildcardMatching boolean, if true, use wildcard matching, else only return exact matches
     * @param isRemoveAction boolean - if true, this method will actually REMOVE found elements, else just reference them
     * @param batchMode boolean, not used: all matches found are returned
     * @return CounterInstancePatron[] or null if nothing matched
     */
    private CounterInstancePatron[] GetOrRemoveElement(IOKCounterCollectionIdentifier key, boolean useWildcardMatching, boolean isRemoveAction, boolean batchMode) {
        if (null == key) {
            return null;
        }

        IXPList resultList = new XPArrayList();

        CounterCollectionIdentifier targetCCID = (CounterCollectionIdentifier) key;
        //cast our general object to a CCID

        //Create a key enumerator to loop over table and use it to iterate over evertyhing
        //and compare what is in the table to the target
        IXPEnumerator keyEnum = table.GetKeys();
        //copy the keys first, so the table can be modified while we walk over them

        IXPList keyArray = new XPArrayList();
        while (keyEnum.MoveNext()) {
            CounterCollectionIdentifier currCCID =
                    (CounterCollectionIdentifier) keyEnum.GetCurrent();
            keyArray.Add(currCCID);
        }

        for (int i = 0; i < keyArray.GetSize(); i++) {
            CounterCollectionIdentifier ccid =
                    (CounterCollectionIdentifier) keyArray.GetElement(i);
            boolean isMatch = false;
            if (useWildcardMatching) {
                isMatch = (ccid.IsWildcardMatch(targetCCID));
            } else {
                isMatch = (ccid.IsExactMatch(targetCCID));
            }
            if (isMatch) {
                CounterInstancePatron matchingCounterInstancePatron = null;
                if (isRemoveAction) {
                    matchingCounterInstancePatron =
                            (CounterInstancePatron) table.RemoveElement(ccid);
                } else {
                    matchingCounterInstancePatron =
                            (CounterInstancePatron) table.GetElement(ccid);
                }
                //ok here we have the REAL CCID (Note, that if a wildcard
                //was provided as the ccid, the return CCID is really the 'matching' CCID
                //and not just the provided CCID

                if (null == matchingCounterInstancePatron) {
                    //the table is inconsistent: a key taken from it yielded no entry
                    m_parent.GetLogger().Error("internal table error: this should not " +
                            "happen, but somehow a valid table key could not be used to pull out a " +
                            "valid entry");
                } else {
                    if (isRemoveAction) {
                        matchingCounterInstancePatron.Retire();
                    }
                    resultList.Add(matchingCounterInstancePatron);
                }
            }
        }
        return ConvertToCounterInstancePatronArray(resultList);
    }

    /**
     * Note that this utility method is static as it needs no access to parent
     * @param arrayList contents are CounterInstancePatrons
     * @return CounterInstancePatron[] or null
     */
    private static CounterInstancePatron[] ConvertToCounterInstancePatronArray(
            IXPList arrayList) {
        if ((null == arrayList) || (0 == arrayList.GetSize())) {
            return null;
        }
        CounterInstancePatron[] counterInstancePatronsArray = new
                CounterInstancePatron[arrayList.GetSize()];
        for (int i = 0; i < arrayList.GetSize(); i++) {
            counterInstancePatronsArray[i] =
                    (CounterInstancePatron) arrayList.GetElement(i);
        }
        return counterInstancePatronsArray;
    }

    /**
     * private wrapper for standard ccid/ccsi put operation, returns obj we replaced in table
     */
    private CounterInstancePatron PutElement(CounterCollectionIdentifier key,
                                             CounterInstancePatron counterInstancePatron)
    {
         return (CounterInstancePatron)table.PutElement(key, counterInstancePatron);
    }

//////PUBLIC GETTER METHODS
/////////////////////////////
    /**
     * For outside/public access, the underlying elements are copied
     * onto a new enumerator
     * @return IXPEnumerator
     */
	public IXPEnumerator GetElementsEnum()
    {
        synchronized(lock_access) {
            IXPEnumerator elems = table.GetElements();

            // Dump the data onto a new enum
            XPArrayList elemArr = new XPArrayList(table.GetSize());
            while (elems.MoveNext()) {
                CounterInstancePatron currPatron = (CounterInstancePatron)elems.GetCurrent();
                elemArr.Add(currPatron);
            }
            return elemArr.GetEnumerator();
        }
    }

    /**
     * return array of CCIP's clients should use GetElements() instead of iterator
     * @return CounterInstancePatron[]
     */
	 public CounterInstancePatron[] GetElements()
    {
        synchronized(lock_access) {

            IXPEnumerator elems = table.GetElements();
            CounterInstancePatron[] cip = new CounterInstancePatron[table.GetSize()];

            int i = 0;
            while (elems.MoveNext()) {
                CounterInstancePatron currPatron = (CounterInstancePatron)elems.GetCurrent();
                cip[i] = currPatron;
                i++;
            }

            return cip;
        }
    }

    public int GetSize() {
        return table.GetSize();
    }
}
