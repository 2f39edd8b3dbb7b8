package com.lansadex.openkernel.impl.config;

import com.lansadex.openfoundation.security.XPAESCrypto;
import com.lansadex.openfoundation.security.XPCryptoType;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.config.IOKMappedPersistence;
import com.lansadex.openkernel.config.IOKSetting;
import com.lansadex.openkernel.exceptions.OKConfigIllegalAccessException;
import com.lansadex.openkernel.exceptions.OKConfigInvalidNameException;
import com.lansadex.openkernel.exceptions.OKConfigItemNotFoundException;

public class Component extends MappedConfigElement implements IOKComponent, IOKMappedPersistence  { 
	
	private XPHashtable m_xphSubscribers = new XPHashtable();
	private OrderedHashtableSettings m_xphSettings = new OrderedHashtableSettings();
	
	private String m_sType;
	
	public Component(ConfigLogger logger){
		super(logger);
	}

	public synchronized void addSubscriber(IOKContext aSubscriber) {
		String sTypeURN = getType();
		boolean bIsFound = false;
		IOKComponent[] aSubscriptions = aSubscriber.getSubscriptions();
		for( int i = 0; i < aSubscriptions.length; i++ ){
			String sCurrentType = aSubscriptions[i].getType();
			if( 0 == XPStringUtility.Compare( sTypeURN, sCurrentType ) ){
				bIsFound = true;
			}
		}	
		if( true == bIsFound ){
			getLogger().Error( aSubscriber.getName() + COMPONENT.MSG_INVALID_NAME_CONFLICT + sTypeURN );
			throw new OKConfigInvalidNameException( aSubscriber.getName() + COMPONENT.MSG_INVALID_NAME_CONFLICT + sTypeURN );
		}
		
		String sApplicationName = aSubscriber.getName();
		if( m_xphSubscribers.ContainsKey(sApplicationName) ){
			getLogger().Warn(COMPONENT.MSG_LOG_WARN_SUBSCRIBER_EXISTS, sApplicationName, m_sName);
		} else {
			m_xphSubscribers.PutElement(sApplicationName, aSubscriber);
			getLogger().Debug(COMPONENT.MSG_LOG_ADDED_SUBSCRIBER, sApplicationName, m_sName);
		}
	}
	
	public synchronized void removeSubscriber(IOKContext aSubscriber) {
		String sApplicationName = aSubscriber.getName();	
		
		if( m_xphSubscribers.ContainsKey(sApplicationName) ){
			m_xphSubscribers.RemoveElement(sApplicationName);
			getLogger().Debug(COMPONENT.MSG_LOG_REMOVED_SUBSCRIBER, sApplicationName, m_sName);
		} else {
			getLogger().Warn(COMPONENT.MSG_LOG_WARN_SUBSCRIBER_NOT_EXIST, sApplicationName, m_sName);
		}
	}
	
	public IOKContext[] getSubscribers() {
		if (0 == m_xphSubscribers.GetSize())
			return (new IOKContext[0]);
		
		Object[] aObj = m_xphSubscribers.GetArray(1);
		IOKContext[] aSubscribers = new IOKContext[aObj.length];
		for (int i = 0; i < aSubscribers.length; i++)
			aSubscribers[i] = (IOKContext) aObj[i];
		return aSubscribers;
	}	
	
	public synchronized IOKSetting getSetting(String sSettingURN) {
		checkName( sSettingURN );  // Throws if name is null or zero length.

		if( m_xphSettings.ContainsKey( sSettingURN) ){
			getLogger().Debug(COMPONENT.MSG_LOG_GET_SETTING, sSettingURN, m_sName);
			return( (IOKSetting) m_xphSettings.GetElement( sSettingURN ) );
		} else {
			getLogger().Error(COMPONENT.MSG_LOG_ERR_SETTING_NOT_FOUND, sSettingURN, m_sName);
			throw new OKConfigItemNotFoundException( COMPONENT.MSG_ITEM_NOT_FOUND_SETTING + sSettingURN );
		}		
	}
	
	public IOKSetting[] querySettings() {		
        if (0 == m_xphSettings.GetSize())       
            return (new IOKSetting[0]);        
        return m_xphSettings.GetArray();
	}
	
	
	public synchronized IOKSetting createSetting(String sSettingURN) {
		checkName( sSettingURN );  // Throws if name is null or zero length.
		
		// test for existence
		if( m_xphSettings.ContainsKey( sSettingURN ) ){
			throw new OKConfigInvalidNameException( COMPONENT.MSG_ITEM_ALREADY_EXISTS + sSettingURN );
		}
		
		Setting sNew = new Setting(m_log);
		sNew.setName( sSettingURN );
		sNew.set_config(m_config);
		sNew.setComponent(this);
		m_xphSettings.PutElement( sNew.getName(), sNew );
		getLogger().Debug(COMPONENT.MSG_LOG_CREATED_SETTING, sSettingURN, m_sName);
		return( sNew );
	}

	public synchronized void deleteSetting(String sSettingURN) {
		checkName( sSettingURN );  // Throws if name is null or zero length.
		
		if( m_xphSettings.ContainsKey( sSettingURN ) ){
			getLogger().Debug(COMPONENT.MSG_LOG_DELETED_SETTING, sSettingURN, m_sName);
			m_xphSettings.RemoveElement( sSettingURN );
		}else {
			getLogger().Warn(COMPONENT.MSG_LOG_WARN_SETTING_NOT_FOUND_DELETION, sSettingURN, m_sName);
			throw new OKConfigItemNotFoundException( COMPONENT.MSG_NOT_FOUND_DELETE_SETTING + sSettingURN );
		}
	}
	
    public boolean settingExists(String sSettingURN)
    {
        if( m_xphSettings.ContainsKey( sSettingURN ) )
        {
            return true;
        }
        return false;
    }
    
	public synchronized void reindexSetting( String sOldSettingURN, String sNewSettingURN ) {
		checkName( sOldSettingURN );  
		checkName( sNewSettingURN );
		
		// check old URN exists
		if( false == m_xphSettings.ContainsKey( sOldSettingURN ) )
		{ 
			throw new OKConfigItemNotFoundException( COMPONENT.MSG_ITEM_NOT_FOUND_SETTING_REINDEX + sOldSettingURN );
		}
		
		// check new URN does not exist
		if( true == m_xphSettings.ContainsKey( sNewSettingURN ) )
		{ 
			throw new OKConfigInvalidNameException( COMPONENT.MSG_ITEM_ALREADY_EXISTS_SETTING_REINDEX + sNewSettingURN );
		}
		
		getLogger().Debug(COMPONENT.MSG_LOG_REINDEX_SETTING, sOldSettingURN, sNewSettingURN);
		IOKSetting isRename = (IOKSetting) m_xphSettings.GetElement( sOldSettingURN );
		m_xphSettings.RemoveElement( sOldSettingURN );	        	
		m_xphSettings.PutElement( sNewSettingURN, isRename );	
	}
	
	/**
	 * Component nameURNs must be overriden so the config holding it is maintaned.
	 */
	@Override
	public void setName(String sNameURN) {
		String sOldComponentURN = super.m_sName;
		super.setName( sNameURN );

		if( null != m_config && null != sOldComponentURN ){
			m_config.reindexComponent( sOldComponentURN, sNameURN );
		}
	}
	
	/**
	 * Convenience method for retrieving a boolean setting value. 
	 * Clients should use this method unless the setting needs to be used repeated times.
	 * @param URN of the setting to return a value for.
	 * @param default value to be used if the requested setting does not exist.
	 * @return Current true or false value of that setting or default value if it does not exsist.
	 * @throws OKConfigIllegalAccessException if the requested value cannot be returned as
	 * specified by the return type (aka XPTypeMismatchException)
	 */
	 public boolean getSettingValue( String sSettingURN, boolean bDefault ){
		if( m_xphSettings.ContainsKey( sSettingURN) ){
			IOKSetting sRequested = getSetting( sSettingURN );
			return( sRequested.getBooleanValue() );
		} else {
			return( bDefault );
		}		
	}
	
	/**
	 * Convenience method for retrieving an int setting value. 
	 * Clients should use this method unless the setting needs to be used repeated times.
	 * @param URN of the setting to return a value for.
	 * @param default value to be used if the requested setting does not exist.
	 * @return Current int value of that setting or default value if it does not exsist.
	 * @throws OKConfigIllegalAccessException if the requested value cannot be returned as
	 * specified by the return type (aka XPTypeMismatchException)
	 */
	 public int getSettingValue( String sSettingURN, int nDefault ){
		if( m_xphSettings.ContainsKey( sSettingURN) ){
			IOKSetting sRequested = getSetting( sSettingURN );
			return( sRequested.getIntValue() );
		} else {
			return( nDefault );
		}		
	}
	
	/**
	 * Convenience method for retrieving a float setting value. 
	 * Clients should use this method unless the setting needs to be used repeated times.
	 * @param URN of the setting to return a value for.
	 * @param default value to be used if the requested setting does not exist.
	 * @return Current float value of that setting or default value if it does not exsist.
	 * @throws OKConfigIllegalAccessException if the requested value cannot be returned as
	 * specified by the return type (aka XPTypeMismatchException)
	 */
	 public float getSettingValue( String sSettingURN, float fDefault ){
		if( m_xphSettings.ContainsKey( sSettingURN) ){
			IOKSetting sRequested = getSetting( sSettingURN );
			return( sRequested.getFloatValue() );
		} else {
			return( fDefault );
		}		
	}
	
	/**
	 * Convenience method for retrieving a String setting value. 
	 * Clients should use this method unless the setting needs to be used repeated times.
	 * @param URN of the setting to return a value for.
	 * @param default value to be used if the requested setting does not exist.
	 * @return Current String value of that setting or default value if it does not exsist.
	 * @throws OKConfigIllegalAccessException if the requested value cannot be returned as
	 * specified by the return type (aka XPTypeMismatchException)
	 */
	 public String getSettingValue( String sSettingURN, String sDefault ){
		if( m_xphSettings.ContainsKey( sSettingURN) ){
			IOKSetting sRequested = getSetting( sSettingURN );
			int nDataType = sRequested.getDataType();
	        switch( nDataType ){
	        case 3:{ // plain string
	        	return( sRequested.getStringValue() );
	        }case 5:{ // encrypted string
	        	XPAESCrypto cAES = new XPAESCrypto( XPCryptoType.AES_128 );
	    		return( cAES.Decrypt( sRequested.getEncryptedStringValue(), COMPONENT.KEY_AES_128 ) );
	        }default:{
	            throw new OKConfigIllegalAccessException( COMPONENT.MSG_ILLEGAL_ACCESS_STRING + sSettingURN );
	        }	
	        }		
		} else {
			return( sDefault );
		}		
	}
	
	/**
	 * Convenience method for retrieving a XPDateTime setting value. 
	 * Clients should use this method unless the setting needs to be used repeated times.
	 * @param URN of the setting to return a value for.
	 * @param default value to be used if the requested setting does not exist.
	 * @return Current XPDateTime value of that setting or default value if it does not exsist.
	 * @throws OKConfigIllegalAccessException if the requested value cannot be returned as
	 * specified by the return type (aka XPTypeMismatchException)
	 */
	 public XPDateTime getSettingValue( String sSettingURN, XPDateTime dtDefault ){
		if( m_xphSettings.ContainsKey( sSettingURN) ){
			IOKSetting sRequested = getSetting( sSettingURN );
			return( sRequested.getDateValue() );
		} else {
			return( dtDefault );
		}		
	}
	
	  /**
	   * @return the type/class of this component as an URN.
	   */  
	  public String getType(){
		  return( m_sType );
	  }

	  /**
	   * THis is a special set method. This method cannot be used if the component
	   * has subscribers of the new type specified here.
	   * @param sComponentTypeURN The new type of this component as a URN
	   */
	 public synchronized void setType(String sComponentTypeURN){
			IOKContext[] aSubscribers = getSubscribers();
			for( int i = 0; i < aSubscribers.length; i++ ){
				IOKContext cCurrent = aSubscribers[i];
				IOKComponent[] aCurrentSubscriptions = cCurrent.getSubscriptions();
				for( int j = 0; j < aCurrentSubscriptions.length; j++ ){
					String sCurrentSubscriptionType = aCurrentSubscriptions[j].getType();
					if( 0 == XPStringUtility.Compare( sComponentTypeURN, sCurrentSubscriptionType ) ){
						throw new OKConfigInvalidNameException( cCurrent.getName() + COMPONENT.MSG_INVALID_NAME_CONFLICT + sComponentTypeURN );
					}
				}
			}
			
			m_sType = sComponentTypeURN;
		 }
	  
		public boolean isContext() {
			return false;
		}
		
		/**
		 * Throws if the name is null or zero length
		 * @param sName name to check.
		 */
		private void checkName( String sName ){
			if (null == sName) {
				throw new OKConfigInvalidNameException(COMPONENT.MSG_INVALID_NAME_NULL);
			}else if (sName.length() < 1) {
				throw new OKConfigInvalidNameException(COMPONENT.MSG_INVALID_NAME_EMPTY);
			}
		}
	
	private static class COMPONENT{		
		
		public static final String MSG_ITEM_NOT_FOUND_SETTING = "Setting not found: ";
		public static final String MSG_INVALID_NAME_NULL = "Setting names cannot be null.";
		public static final String MSG_INVALID_NAME_EMPTY = "Setting names cannot be zero-length ";
		public static final String MSG_INVALID_NAME_CONFLICT = " already subscribes to a component of type ";
		public static final String MSG_ILLEGAL_ACCESS_STRING = "This setting does not contain string data: ";
		public static final String MSG_LOG_WARN_SUBSCRIBER_EXISTS = "{0} is already a subscriber to component {1}, add ignored.";
		public static final String MSG_LOG_WARN_SUBSCRIBER_NOT_EXIST = "{0} is not currently a subscriber to component {1}, remove ignored.";
		public static final String MSG_LOG_ADDED_SUBSCRIBER = "Added {0} to the subscribers of component: {1}.";
		public static final String MSG_LOG_REMOVED_SUBSCRIBER = "Removed {0} from the subscribers of component {1}.";

		public static final String MSG_NOT_FOUND_DELETE_SETTING = "Could not delete Setting, Setting not found: ";

		public static final String MSG_LOG_GET_SETTING = "Retrieved setting {0} from component {1}.";  
		public static final String MSG_LOG_ERR_SETTING_NOT_FOUND = "Could not find setting {0} in component {1} for retrieval.";
		public static final String MSG_LOG_CREATED_SETTING = "Created setting {0} in component {1}.";
		public static final String MSG_LOG_DELETED_SETTING = "Deleted setting {0} in component {1}.";
		public static final String MSG_LOG_WARN_SETTING_NOT_FOUND_DELETION = "Could not find setting {0} in component {1} for deletion.";
		public static final String MSG_LOG_REINDEX_SETTING = "Reindexed setting {0} to setting {1}";
		public static final String MSG_ITEM_NOT_FOUND_SETTING_REINDEX = "Could not find Setting to reindex: ";
		public static final String MSG_ITEM_ALREADY_EXISTS_SETTING_REINDEX = "Could reindex setting.  Setting already exists with name: ";
		public static final String MSG_ITEM_ALREADY_EXISTS = "Could not create Setting.  A Setting already exists with name: ";
	    public static final byte[] KEY_AES_128 =
	    	    {(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
	    		     (byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
	    		     (byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
	    		     (byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00};
	  }

}
