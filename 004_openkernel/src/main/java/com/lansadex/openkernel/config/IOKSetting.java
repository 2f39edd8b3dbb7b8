package com.lansadex.openkernel.config;

import com.lansadex.openfoundation.util.XPDateTime;

/**
 * A config setting: a named value of one data type held by an IOKComponent.
 * Data types: 0 boolean, 1 integer, 2 float, 3 string, 4 date, 5 encrypted string.
 *
 */
public interface IOKSetting {
	public String getName();

	public void setName(String sNameURN);

	public IOKConfig getConfig();

	public IOKComponent getComponent();

	public void setComponent(IOKComponent cOwner);

	public int getDataType();

	public void setValue(boolean value);

	public void setValue(int value);

	public void setValue(float value);

	public void setValue(String value);

	public void setValue(String value, boolean bEncrypt);

	public void setEncryptedValue(String sEncryptedValue);

	public void setValue(XPDateTime value);

	public boolean getBooleanValue();

	public int getIntValue();

	public float getFloatValue();

	public String getStringValue();

	public String getEncryptedStringValue();

	public XPDateTime getDateValue();
}
