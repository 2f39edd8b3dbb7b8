/*
 * Declares a component: a named, typed set of IOKSetting objects, each looked up, created, deleted
 * or renamed by a URN string. A component also holds the IOKConfig that owns it and the IOKContext
 * objects subscribed to it. It carries the name of its source provider and a flag for persistence
 * as well.
 */
package com.lansadex.openkernel.config;

import com.lansadex.openfoundation.util.XPDateTime;

/**
 * A Component collates the settings of one type that its subscribing contexts use.
 *
 */
public interface IOKComponent {
	public String getName();

	public void setName(String sNameURN);

	public IOKConfig getConfig();

	public void setConfig(IOKConfig cOwner);

	public String getType();

	public void setType(String sComponentTypeURN);

	public void addSubscriber(IOKContext aSubscriber);

	public void removeSubscriber(IOKContext aSubscriber);

	public IOKContext[] getSubscribers();

	public IOKSetting getSetting(String sSettingURN);

	public IOKSetting[] querySettings();

	public IOKSetting createSetting(String sSettingURN);

	public void deleteSetting(String sSettingURN);

	public boolean settingExists(String sSettingURN);

	public void reindexSetting(String sOldSettingURN, String sNewSettingURN);

	/**
	 * The static type of the default argument picks the overload: passing 0 calls the int version
	 * and 0f the float one.
	 */
	public boolean getSettingValue(String sSettingURN, boolean bDefault);

	public int getSettingValue(String sSettingURN, int nDefault);

	public float getSettingValue(String sSettingURN, float fDefault);

	public String getSettingValue(String sSettingURN, String sDefault);

	public XPDateTime getSettingValue(String sSettingURN, XPDateTime dtDefault);

	public void setSource(String providerName);

	public String getSource();

	public void setSourceToDefault();

	public boolean getUseDefaultSource();

	public void setPersist(boolean p);

	public boolean getPersist();
}
