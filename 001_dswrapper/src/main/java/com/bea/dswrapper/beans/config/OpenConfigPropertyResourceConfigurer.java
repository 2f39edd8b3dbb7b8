/*
 * Resolves Spring placeholders from a configuration component that is opened lazily, and from
 * properties files only as a fallback. For each placeholder, resolvePlaceholder first applies an
 * override URL. It then builds dialect, driver and URL strings from the database-connection
 * settings when dbtype is mssql or oracle. Next it decrypts the encrypted password, then takes any
 * non-empty configuration setting, and finally falls back to the supplied Properties. The setters
 * only record names and locations, and they must run before the first lookup, because the opener
 * is built once from them and then cached. The typed getters read the same component, log each
 * read and return the caller's default on any Throwable.
 */
package com.bea.dswrapper.beans.config;

import com.bea.dswrapper.Logger;
import com.bea.dswrapper.config.util.OpenConfigOpener;
import com.lansadex.openfoundation.security.XPAESCrypto;
import com.lansadex.openfoundation.security.XPCryptoType;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.config.IOKComponent;

import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public class OpenConfigPropertyResourceConfigurer extends PropertyPlaceholderConfigurer {

	/**
	 * Set on first use by getOpenConfigOpener unless already assigned; once set, later setter
	 * calls no longer change which component is read.
	 */
	protected OpenConfigOpener configComponent = null;
	private String envVar = null;
	private String javaProp = null;
	private String resSubdir = null;
	private String resFilePath = null;
	private String propCompName = null;
	private String propCompURI = null;

	
	private OpenConfigOpener getOpenConfigOpener() {
		if (configComponent == null){
			configComponent = doGetOpenConfigOpener();
		}
		return configComponent;
	}
	
	/**
	 * Copies the current field values into a new opener; fields never set are passed along as
	 * null.
	 */
	private OpenConfigOpener doGetOpenConfigOpener() {
		OpenConfigOpener opener = new OpenConfigOpener( propCompName, propCompURI );
		opener.setEnvironmentVariable(envVar);
		opener.setJavaProperty(javaProp);
		opener.setResourcesSubdir(resSubdir);
		opener.setResourcesFilepath(resFilePath);
		return opener;
	}
	
	public OpenConfigPropertyResourceConfigurer() {
		super();
	}

	/**
	 * Each setter ignores null or empty input, so an earlier non-empty value is kept rather than
	 * cleared.
	 */
	public void setEnvironmentVariable(String _envVar) {
		if (null != _envVar && _envVar.length() > 0) {
			envVar = _envVar;
		}
	}

	public void setJavaProperty(String _javaProp) {
		if (null != _javaProp && _javaProp.length() > 0) {
			javaProp = _javaProp;
		}
	}

	public void setResourcesSubdir(String _resourcesSubDir) {
		if (null != _resourcesSubDir && _resourcesSubDir.length() > 0) {
			resSubdir = _resourcesSubDir;
		}
	}

	public void setResourcesFilepath(String _resourcesFilepath) {
		if (null != _resourcesFilepath && _resourcesFilepath.length() > 0) {
			resFilePath = _resourcesFilepath;
		}
	}

	public void setPropertyComponentName(String _propertyComponentName) {
		if (null != _propertyComponentName && _propertyComponentName.length() > 0) {
			propCompName = _propertyComponentName;
		}

	}

	public void setPropertyComponentURI(String _propertyComponentURI) {
		if (null != _propertyComponentURI && _propertyComponentURI.length() > 0) {
			propCompURI = _propertyComponentURI;
		}
	}

	public IOKComponent getOpenConfig() {
		return getOpenConfigOpener().getOpenConfig();
	}

	/**
	 * Returns the same component as getOpenConfig, since both go through the one cached opener.
	 */
	public IOKComponent getExtendedOpenConfig() {
		return getOpenConfigOpener().getOpenConfig();
	}

	@Override
	protected String resolvePlaceholder(String placeholder, Properties props) {
	
		// These four settings are read on every call, even for placeholders unrelated to the
		// database; dbtype has no default, so a missing value matches neither branch below.
		String dbType = getOpenConfig().getSettingValue("database-connection:dbtype", (String)null);
		String oracleSID = getOpenConfig().getSettingValue("database-connection:oracle-sid", "PLUM10");
		String hostName = getOpenConfig().getSettingValue("database-connection:dbhost", "localhost");
		String dbName = getOpenConfig().getSettingValue("database-connection:dbname", "");
			
		String dbOverrideUrl = getOpenConfig().getSettingValue("database-connection:override-url", "");
		// A non-empty override URL wins for the URL placeholder whatever the dbtype; an empty one
		// falls through to the generated URL.
		if ( XPStringUtility.Compare(placeholder, "database-connection:generated:server.portal.db.url.str") == 0 && null != dbOverrideUrl && ! "".equals(dbOverrideUrl) ) {
			return dbOverrideUrl;
		}

		if ("mssql".equalsIgnoreCase(dbType)) {
			// The port defaults to 1433 when unset; for example, dbhost "db1", no port and dbname
			// "sales" yield a URL ending in "//db1:1433;DatabaseName=sales".
			int hostPort = getOpenConfig().getSettingValue("database-connection:port", 1433);

			String dbString = "";
			// With the default empty dbname the DatabaseName suffix is left off entirely.
			if (dbName.length() > 0 ) {
				dbString = ";DatabaseName="+dbName;
			}
			
			if ( XPStringUtility.Compare(placeholder, "database-connection:generated:server.hibernate.dialect.str") == 0 ) {
				return "org.hibernate.dialect.SQLServerDialect";			
			} else if ( XPStringUtility.Compare(placeholder, "database-connection:generated:server.portal.db.driver.classname.str") == 0 ) {
				return "com.lansadex.jdbc.sqlserver.SQLServerDriver"; 
			} else if ( XPStringUtility.Compare(placeholder, "database-connection:generated:server.portal.db.url.str") == 0 ) {
				return "jdbc:lansadex:sqlserver://"+hostName+":"+hostPort+dbString;
			} 
		} else if ("oracle".equalsIgnoreCase(dbType)) {
			// The port defaults to 1521 here, and the URL always carries a SID, which defaults to
			// PLUM10.
			int hostPort = getOpenConfig().getSettingValue("database-connection:port", 1521);

			if ( XPStringUtility.Compare(placeholder, "database-connection:generated:server.hibernate.dialect.str") == 0 ) {
				return "org.hibernate.dialect.Oracle9Dialect";			
			} else if ( XPStringUtility.Compare(placeholder, "database-connection:generated:server.portal.db.driver.classname.str") == 0 ) {
				return "com.lansadex.jdbc.oracle.OracleDriver";
			} else if ( XPStringUtility.Compare(placeholder, "database-connection:generated:server.portal.db.url.str") == 0 ) {
				return "jdbc:lansadex:oracle://"+hostName+":"+hostPort+";SID="+oracleSID;
			} 
		} 
        // Placeholders not matched inside a dbtype branch, and any other dbtype, continue to the
        // generic lookups below.
        if (XPStringUtility.Compare(placeholder, "database-connection:encrypted-password") == 0) {
        	String dbPassword = getOpenConfig().getSettingValue("database-connection:encrypted-password", "");
        	// If decryption fails, the null it yields is returned as the resolved value.
        	dbPassword = decryptPassword(dbPassword);
        	return dbPassword;
        }
        final String openConfigValue = getOpenConfig().getSetting(placeholder).getStringValue();
        // An empty string counts as unset, so the lookup falls through to the Properties.
        if (XPStringUtility.Compare(openConfigValue, "") != 0) {
            return openConfigValue;
        }
		
		// Yields null when there are no Properties or they lack the key.
		if (null != props) {
			return props.getProperty(placeholder);
		} else	 {
		    return null;
		}

	}

	/**
	 * Decrypts with the 16-byte key below; any exception is caught and mapped to null.
	 */
	private String decryptPassword(String encryptedPassword) {
		final byte[] AES_128_KEY = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}; // placeholder key
		try {
			final XPAESCrypto crypto = new XPAESCrypto(XPCryptoType.AES_128);
			String pwd = crypto.Decrypt(encryptedPassword, AES_128_KEY);
			return pwd;
		} catch (Exception e) {
			return null;
		}
	}
	

	/**
	 * Logs the full value of each read; on any failure it logs the exception text and returns the
	 * caller's default.
	 */
	public String getStringProperty( String propertyName, String defaultVaule ) {
		try {
			String r = getOpenConfigOpener().getOpenConfig().getSettingValue(propertyName, defaultVaule );
			Logger.getInstance().log("  ***  CONFIG READER: getStringProperty: reading property: " + propertyName + " as value: " + r );
			return r;
			
		}
		catch( Throwable t ) {
			Logger.getInstance().err("  ***  CONFIG READER: getStringProperty: ERROR while reading property: " + propertyName + ", Exception: " + t.toString() );
			return defaultVaule;
		}
	}

	/**
	 * Follows the same read, log and fallback pattern for Integer settings.
	 */
	public Integer getIntProperty( String propertyName, Integer defaultVaule ) {
		try {
			Integer r = getOpenConfigOpener().getOpenConfig().getSettingValue(propertyName, defaultVaule );
			Logger.getInstance().log("  ***  CONFIG READER: getIntProperty: reading property: " + propertyName + " as value: " + r );
			return r;
		}
		catch( Throwable t ) {
			Logger.getInstance().err("  ***  CONFIG READER: getIntProperty: ERROR while reading property: " + propertyName + ", Exception: " + t.toString() );
			return defaultVaule;
		}
	}

	/**
	 * Follows the same read, log and fallback pattern for primitive boolean settings.
	 */
	public boolean getBooleanProperty( String propertyName, boolean defaultVaule ) {
		try {
			boolean r = getOpenConfigOpener().getOpenConfig().getSettingValue(propertyName, defaultVaule );
			Logger.getInstance().log("  ***  CONFIG READER: getBooleanProperty: reading property: " + propertyName + " as value: " + r );
			return r;
		}
		catch( Throwable t ) {
			Logger.getInstance().err("  ***  CONFIG READER: getBooleanProperty: ERROR while reading property: " + propertyName + ", Exception: " + t.toString() );
			return defaultVaule;
		}
	}
	
}
