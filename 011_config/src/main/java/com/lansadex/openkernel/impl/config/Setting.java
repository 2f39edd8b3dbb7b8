/*
 * Holds one typed configuration value, tagged by m_nDataType: -1 until a setter runs, then 0
 * boolean, 1 int, 2 float, 3 string, 4 date or 5 AES-128 encrypted string. Each setter stores its
 * value and overwrites the tag, and each getter first rejects an unset setting, then accepts only
 * its own tag, so reading a value as another type throws rather than converting. Renaming passes
 * the old and new name to the owning component so it can reindex its lookup.
 */
package com.lansadex.openkernel.impl.config;

import com.lansadex.openfoundation.security.XPAESCrypto;
import com.lansadex.openfoundation.security.XPCryptoType;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKSetting;
import com.lansadex.openkernel.exceptions.OKConfigIllegalAccessException;
import com.lansadex.openkernel.exceptions.OKConfigNullValueException;
import com.lansadex.openkernel.exceptions.OKConfigUninitializedSettingException;

public class Setting extends ConfigElement implements IOKSetting {

	private Component m_component;
	/**
	 * The value -1 marks a setting no setter has touched; testInitialized depends on it.
	 */
	private int m_nDataType = -1;
	private boolean m_bValue;
	private int m_nValue;
	private float  m_fValue;
	private String m_sValue;
	private XPDateTime m_dValue;

	public Setting( ConfigLogger logger ) {
		super(logger);
	}
	
	public int getDataType() {
		getLogger().Debug(SETTING.MSG_LOG_READ_DATATYPE, m_nDataType, m_sName);
		return m_nDataType;
	}

	public IOKComponent getComponent() {
		return m_component;
	}
	
	/**
	 * Casts to Component, so any other IOKComponent implementation raises ClassCastException here.
	 */
	public void setComponent(IOKComponent cOwner) {
		m_component = (Component)cOwner;
	}

	public void setValue(boolean value) {
		m_bValue = value;
		m_nDataType = 0;
		getLogger().Debug(SETTING.MSG_LOG_SET_VALUE, value, m_sName);
	}

	public void setValue(int value) {
		m_nValue = value;
		m_nDataType = 1;
		getLogger().Debug(SETTING.MSG_LOG_SET_VALUE, value, m_sName);
	}

	public void setValue(float value) {
		m_fValue = value;
		m_nDataType = 2;
		getLogger().Debug(SETTING.MSG_LOG_SET_VALUE, value, m_sName);
	}

	public void setValue(String value) {
		// Null is rejected before the tag changes, so a failed call leaves the previous value
		// readable.
		if (null == value) {
			throw new OKConfigNullValueException(m_sName  + SETTING.MSG_NULL_VALUE);
		}
		m_sValue = value;
		m_nDataType = 3;
		getLogger().Debug(SETTING.MSG_LOG_SET_VALUE, value, m_sName);
	}
	
	/**
	 * With bEncrypt set, the ciphertext is stored under tag 5 and nothing is logged; otherwise it
	 * behaves like setValue(String).
	 */
	public void setValue(String value, boolean bEncrypt) {
		if (null == value) {
			throw new OKConfigNullValueException(m_sName  + SETTING.MSG_NULL_VALUE);
		}
		
		if (bEncrypt)
		{
			XPAESCrypto cAES = new XPAESCrypto(XPCryptoType.AES_128);
			m_sValue = cAES.Encrypt(value, SETTING.KEY_AES_128);
			m_nDataType = 5;
		}
		else
		{
			m_sValue = value;
			m_nDataType = 3;
			getLogger().Debug(SETTING.MSG_LOG_SET_VALUE, value, m_sName);
		}
	}
	
	/**
	 * Stores already encrypted text without re-encrypting it; getStringValue later decrypts it
	 * with the same key the two-argument setValue encrypts with, so text read from
	 * getEncryptedStringValue round-trips.
	 */
	public void setEncryptedValue(String sEncryptedValue) {
		if (null == sEncryptedValue) {
			throw new OKConfigNullValueException(m_sName  + SETTING.MSG_NULL_VALUE);
		}
		m_sValue = sEncryptedValue;
		m_nDataType = 5;
		getLogger().Debug(SETTING.MSG_LOG_SET_VALUE, sEncryptedValue, m_sName);		
	}

	public void setValue(XPDateTime value) {
		if (null == value) {
			throw new OKConfigNullValueException(m_sName  + SETTING.MSG_NULL_VALUE);
		}
		m_dValue = value;
		m_nDataType = 4;
		getLogger().Debug(SETTING.MSG_LOG_SET_VALUE, value, m_sName);
	}

	/**
	 * Fields from earlier types are not cleared, but the tag check keeps them unreachable; for
	 * example after setValue(5) then setValue(true), getIntValue throws.
	 */
	public boolean getBooleanValue() {
		testInitialized();
		if (0 == m_nDataType) {
			getLogger().Debug(SETTING.MSG_LOG_READ_VALUE_BOOLEAN, m_bValue, m_sName);
			return m_bValue;
		}
		else {
			throw new OKConfigIllegalAccessException(SETTING.MSG_ILLEGAL_ACCESS_BOOL);
		}
	}
	

	public int getIntValue() {
		testInitialized();
		if (1 == m_nDataType) {
			getLogger().Debug(SETTING.MSG_LOG_READ_VALUE_INTEGER, m_nValue, m_sName);
			return m_nValue;
		}
		else {
			throw new OKConfigIllegalAccessException(SETTING.MSG_ILLEGAL_ACCESS_INT);
		}
	}
	
	public float getFloatValue() {
		testInitialized();
		if (2 == m_nDataType) {
			getLogger().Debug(SETTING.MSG_LOG_READ_VALUE_FLOAT, m_fValue, m_sName);
			return m_fValue;
		}
		else {
			throw new OKConfigIllegalAccessException(SETTING.MSG_ILLEGAL_ACCESS_FLOAT);
		}
	}
	
	/**
	 * Type 3 is returned as stored; type 5 is decrypted on each call, and that plaintext is not
	 * logged.
	 */
	public String getStringValue() {
		testInitialized();
		switch (m_nDataType)
		{
			case 3:
			{
				getLogger().Debug(SETTING.MSG_LOG_READ_VALUE_STRING, m_sValue, m_sName);
				return m_sValue;
			}
			case 5:
			{
				XPAESCrypto cAES = new XPAESCrypto(XPCryptoType.AES_128);
				return cAES.Decrypt(m_sValue, SETTING.KEY_AES_128);
			}
			default:
			{
				throw new OKConfigIllegalAccessException(SETTING.MSG_ILLEGAL_ACCESS_STRING);
			}
		}
	}	
	
	/**
	 * Returns the ciphertext only for tag 5; a plain string under tag 3 is refused.
	 */
	public String getEncryptedStringValue() {
		testInitialized();
		if (5 == m_nDataType) {
			getLogger().Debug(SETTING.MSG_LOG_READ_VALUE_ENCRYPTEDSTRING, m_sValue, m_sName);
			return m_sValue;
		}
		else {
			throw new OKConfigIllegalAccessException(SETTING.MSG_ILLEGAL_ACCESS_ENCRYPTEDSTRING);
		}
	}
	
	
	
	public XPDateTime getDateValue() {
		testInitialized();
		if (4 == m_nDataType) {
			getLogger().Debug(SETTING.MSG_LOG_READ_VALUE_DATE, m_dValue, m_sName);
			return m_dValue;
		}
		else {
			throw new OKConfigIllegalAccessException(SETTING.MSG_ILLEGAL_ACCESS_DATE);
		}
	}
	

	
	/**
	 * Runs before every typed getter so an untouched setting reports uninitialized rather than a
	 * type mismatch.
	 */
	private void testInitialized() {
		if (-1 == m_nDataType) {
			throw new OKConfigUninitializedSettingException(SETTING.MSG_UNINITIALIZED);
		}
	}
	
	/**
	 * The old name is read before super.setName replaces it; it is null on a first naming and
	 * passed on unchanged, and without an owner no reindexing happens.
	 */
	public void setName(String sNameURN) {

		String sOldSettingURN = super.m_sName;
		
		super.setName(sNameURN);
		
		if (null != m_component) {
			m_component.reindexSetting(sOldSettingURN,sNameURN);
		}
		
	}
	
	/**
	 * Log templates take the value as {0} and the setting name as {1}, matching the argument order
	 * of the getLogger calls.
	 */
	private static class SETTING {
		
		public static final String MSG_ILLEGAL_ACCESS_BOOL = "This setting does not contain boolean data.";
		public static final String MSG_ILLEGAL_ACCESS_INT  = "This setting does not contain integer data.";
		public static final String MSG_ILLEGAL_ACCESS_FLOAT  = "This setting does not contain float data.";
		public static final String MSG_ILLEGAL_ACCESS_STRING  = "This setting does not contain string data.";
		public static final String MSG_ILLEGAL_ACCESS_ENCRYPTEDSTRING  = "This setting does not contain encrypted string data.";
		public static final String MSG_ILLEGAL_ACCESS_DATE = "This setting does not contain date data.";
		public static final String MSG_NULL_VALUE = ": settings cannot be set with 'null'.";
		public static final String MSG_UNINITIALIZED = "This setting has not been initialized with data.";
		public static final String MSG_LOG_SET_VALUE = "Setting {1} set to {0}";
		public static final String MSG_LOG_READ_DATATYPE = "Read data type {0} for setting {1}";
		public static final String MSG_LOG_READ_VALUE_BOOLEAN = "Setting {1} read as {0} (boolean)";
		public static final String MSG_LOG_READ_VALUE_INTEGER = "Setting {1} read as {0} (integer)";
		public static final String MSG_LOG_READ_VALUE_FLOAT = "Setting {1} read as {0} (float)";
		public static final String MSG_LOG_READ_VALUE_STRING = "Setting {1} read as {0} (string)";
		public static final String MSG_LOG_READ_VALUE_ENCRYPTEDSTRING = "Setting {1} read as {0} (encrypted string)";
		public static final String MSG_LOG_READ_VALUE_DATE = "Setting {1} read as {0} (date)";
		
		// placeholder key, 16 bytes for AES-128
		public static final byte[]  KEY_AES_128 = {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00};
	}


}
