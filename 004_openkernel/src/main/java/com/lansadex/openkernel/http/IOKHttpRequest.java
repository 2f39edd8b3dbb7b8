/*
 * Declares one HTTP request from setup to result. Callers set method, protocol, timeout, headers,
 * body, form login, authentication, cookie jar, caching, streaming and gateway use, then call
 * Submit. Afterwards they read the response, timings, state and error info. Cancel stops a
 * submitted request. A request comes from IOKHttpSession.CreateRequest and may be bound to the
 * IOKSelector that GetSelector returns.
 */
package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.IXPDictionary;
import com.lansadex.openkernel.exceptions.OKHttpException;

public interface IOKHttpRequest
{

	public boolean Submit();

	public boolean Cancel();

	public IOKUrl GetRequestUrl();

	public void SetHttpMethod(String strMethod);

	public String GetHttpMethod();

	public void SetHttpProtocol(String strProtocol);

	public String GetHttpProtocol();

	public long GetTimeout();

	/**
	 * The timeout is set as an int of milliseconds but read back as a long.
	 */
	public void SetTimeout(int nMilliseconds);

	public IOKHttpHeaders GetRequestHeaders();

	public void SetRedirectSpace(IOKRedirectSpace redirectSpace);

	public boolean WasRedirected();

	public IOKUrl[] GetRedirects();

	/**
	 * Form login can target an exact form URL or a pattern string. Both forms take the URL that
	 * the login variables are posted to.
	 */
	public void SetFormLoginUrl(IOKUrl formUrl, IOKUrl postToUrl);

	public void SetFormLoginPattern(String formUrlPattern, IOKUrl postToUrl);

	/**
	 * bEncodeArguments chooses, per variable, whether its value is encoded; AddFormVariable takes
	 * the same flag.
	 */
	public void AddFormLoginVariable(String strVariableName, String strVariableValue, boolean bEncodeArguments);

	public void ClearFormLoginInfo();

	public void ClearFormVariables();

	public void AddFormVariable(String strVariableName, String strVariableValue, boolean bEncodeArguments);

	public void SetBody(byte value[]);

	public void SetHttpAuthentication(String strUserName, String strPassword);

	public boolean WereAuthCredentialsSet();

	public void EnableCookieManagement(boolean bManageCookies);

	public boolean IsCookieManagementEnabled();

	public void SetCookieJarID(String strJarID);

	public String GetCookieJarID();

	public boolean IsCachingEnabled();

	public void EnableCaching(boolean bEnabled);

	public void SetPublicCacheKey(String strKey);

	public void SetPrivateCacheKey(String strKey);

	public void SetCacheMaxAgeSecs(int nMaxAgeSecs);

	public void SetCacheMaxStaleSecs(int nMaxStaleSecs);

	public void SetUseCacheOnError(boolean bUseCacheOnError);

	public boolean IsStreamingEnabled();

	/**
	 * Streaming is switched on by passing the callback itself, not a flag.
	 * IOKHttpEventProcessor.ShouldStream then receives the response and request headers.
	 */
	public void EnableStreaming(IOKHttpEventProcessor callback);

	public boolean IsGatewayEnabled();

	public void EnableGateway(boolean bEnable);

	public IOKHttpResponse GetResponse();

	public IOKHttpRequestTimingInfo GetTimings();

	public IOKHttpOutputStream GetRequestStream();

	public OKHttpRequestState GetRequestState();

	public OKHttpException GetErrorInfo();

	/**
	 * Registers a named collection of name/value settings together with a header name.
	 * GetNewSettings looks a collection up by the same name.
	 */
	public void AddSettingsCollection(String strCollectionName, String strMutatorHeaderName, IXPDictionary dictNameValuePairs);

	public IXPDictionary GetNewSettings(String strCollectionName);

	public IOKSelector GetSelector();
}
