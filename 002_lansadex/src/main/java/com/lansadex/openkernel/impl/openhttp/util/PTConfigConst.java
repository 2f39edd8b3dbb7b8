package com.lansadex.openkernel.impl.openhttp.util;

/** 
 * Contains constants used in retrieving run time configuration parameters.
 */
public class PTConfigConst
{
	// Name of the configuration parameter for the connection cach time
	public static final String  CONNECTION_CACH_TIME_IN_MINUTES = "openhttp:ConnectionCacheTimeInMinutes";

	/** Default value for the connection cach time configuration parameter */
	public static final int DEFAULT_CONNECTION_CAHCE_TIME_IN_MINUTES = 5;
  
	/** Name of the configuration parameter for the SSL channel cache time. */
	public static final String SSL_CHANNEL_CACH_TIME_IN_MINUTES = "openhttp:SSLChannelCacheTimeInMinutes";

	/** Default value for the SSL channel cache time. */
	public static final int DEFAULT_SSL_CHANNEL_CAHCE_TIME_IN_MINUTES = 24 * 60;  // 24 hours
  
	/** Name of the configuration paramater for deciding if we should accept invalid certificates for SSL channels. */
	public static final String SSL_VALIDATE_SERVER_CERTIFICATE = "openhttp:SSLValidateServerCertificate";

	/** Default value for the SSL server certificate validation parameter. */
	public static final boolean DEFAULT_SSL_VALIDATE_SERVER_CERTIFICATE = true;

	/** Name of the configuration paramater for SSL channel protocol version. */
	public static final String SSL_PROTOCOL = "openhttp:SSLProtocol";

	/** Default value for the configuration paramater for the SSL channel protocol. */
	public static final String DEFAULT_SSL_PROTOCOL = "SSL";

  //------------------------------------------------------------------------------------------
	// 
	// Java HTTP Proxy thread pool configuration related constants
	//
	//------------------------------------------------------------------------------------------
	public static final String JAVA_DNS_MIN_THREAD_COUNT = "openhttp:JavaDNSMinimumThreadCount";
	public static final int DEFAULT_JAVA_DNS_MIN_THREAD_COUNT = 4;
	public static final String JAVA_DNS_MAX_THREAD_COUNT = "openhttp:JavaDNSMaximumThreadCount";
	public static final int DEFAULT_JAVA_DNS_MAX_THREAD_COUNT = 4;
	
	public static final String JAVA_SSL_MIN_THREAD_COUNT = "openhttp:JavaSSLMinimumThreadCount";
	public static final int DEFAULT_JAVA_SSL_MIN_THREAD_COUNT = 20;
	public static final String JAVA_SSL_MAX_THREAD_COUNT = "openhttp:JavaSSLMaximumThreadCount";
	public static final int DEFAULT_JAVA_SSL_MAX_THREAD_COUNT = 50;

	// The selector thread count defaults to 1.
	public static final String JAVA_SELECTOR_THREAD_COUNT = "openhttp:JavaSelectorThreadCount";
	public static final int DEFAULT_JAVA_SELECTOR_THREAD_COUNT = 1;

	//------------------------------------------------------------------------------------------
	// 
	// .Net HTTP Proxy thread pool configuration related constants
	//
	//------------------------------------------------------------------------------------------
	public static final String DOTNET_MIN_WORKER_THREAD_COUNT = "openhttp:DOTNETMinimumWorkerThreadCount";
	public static final int DEFAULT_DOTNET_MIN_WORKER_THREAD_COUNT = 4;
	
	public static final String DOTNET_MIN_IO_THREAD_COUNT = "openhttp:DOTNETMinimumIOThreadCount";
	public static final int DEFAULT_DOTNET_MIN_IO_THREAD_COUNT = 4;

}
