package com.lansadex.openkernel.impl.sharedcache;

import com.lansadex.openfoundation.util.XPConvert;

/**
 *
 *        Version Table helper class
 */
public class CacheVersionTable
{
	/**
	 * The object containing this members's version information.
	 * Note: The keys of this table must be of type String or Object[]; the values can be
	 * any Object type.  The concrete value type is up to the derived implementer.
	 */
	private IInternalCache		m_versionTable;

	/**
	 * The table containing information about all deleted member versions.
	 * Note: The keys of this table must be of type String or Object[]; the values can be
	 * any Object type.  The concrete value type is up to the derived implementer.
	 */
	private IInternalCache		m_deletedVersions;

	// This is our default/initial value, when we first start setting a specific version
	// number for a key.
	public static final Object INITIAL_VERSION	= new Integer(0);

	public CacheVersionTable()
	{
		m_versionTable		= new InternalCache();
		m_deletedVersions	= new InternalCache();
	}

	/**
	 * Returns the version information object that corresponds to the given key.
	 * If the key is not found in the "live" version table, then the deleted versions
	 * table is searched.
	 *
	 * @param key		The hash key for this object's version information.
	 *
	 * @return	Object containing this version's information.
	 */
	public synchronized Object GetVersion(Object key)
	{
		Object versionInfo = m_versionTable.GetElement(key);
		if (null == versionInfo)
			versionInfo = m_deletedVersions.GetElement(key);
		return versionInfo;
	}

	/**
	 * Sets the version information object that corresponds to the given key.
	 *
	 * @param key		The hash key for this object's version information.
	 * @param versionInfo	Object containing this version's information.
	 */
	public synchronized void SetVersion(Object key, Object versionInfo)
	{
		m_versionTable.PutElement(key, versionInfo);
	}

	/**
	 * Deletes the version information object that corresponds to the given key.
	 *
	 * @param key		The hash key for this object's version information.
	 */
	public synchronized void DeleteVersion(Object key)
	{
		Object		versionInfo = m_versionTable.GetElement(key);
		if (null != versionInfo)
		{
			m_versionTable.RemoveElement(key);
			m_deletedVersions.PutElement(key, versionInfo);
		 }
	}

	/**
	 * Increments the version information object that corresponds to the given key.
	 * Note: The version value type must be an Integer.  Any other version type
	 * is skipped.
	 *
	 * @param key		The hash key for this object's version information.
	 */
	public synchronized void IncrementVersion(Object key)
	{
		Object		versionInfo = m_versionTable.GetElement(key);
		if (null != versionInfo)
		{
			if (versionInfo instanceof Integer)
			{
				int cacheEntryVersion = XPConvert.ToInteger(versionInfo);
				cacheEntryVersion++;
				m_versionTable.PutElement(key, new Integer(cacheEntryVersion));
			}
		}
		else
			m_versionTable.PutElement(key, INITIAL_VERSION);
	}

	/**
	 * Clears the table containing information about all deleted member versions.
	 * This member is virtual and may be overridden by derived classes.
	 */
	public synchronized void ClearDeletedVersions()
	{
		m_deletedVersions.Clear();
	}

	/**
	 * Clears both version tables.
	 * This virtual member may be overridden by derived classes.
	 */
	public synchronized void Clear()
	{
		m_versionTable.Clear();
		m_deletedVersions.Clear();
	}
}
