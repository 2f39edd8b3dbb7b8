package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.IXPDictionary;
import com.lansadex.openkernel.exceptions.OKHttpException;

public interface IOKHttpRequest
{

	public boolean Submit();

	public boolean Cancel();

	public IOKUrl GetRequestUrl();

	public void SetHttpMethod(String s);

	public String GetHttpMethod();

	public void SetHttpProtocol(String s);

	public String GetHttpProtocol();

	public long GetTimeout();

	public void SetTimeout(int i);

	public IOKHttpHeaders GetRequestHeaders();

	public void SetRedirectSpace(IOKRedirectSpace iokredirectspace);

	public boolean WasRedirected();

	public IOKUrl[] GetRedirects();

	public void SetFormLoginUrl(IOKUrl iokurl, IOKUrl iokurl1);

	public void SetFormLoginPattern(String s, IOKUrl iokurl);

	public void AddFormLoginVariable(String s, String s1, boolean flag);

	public void ClearFormLoginInfo();

	public void ClearFormVariables();

	public void AddFormVariable(String s, String s1, boolean flag);

	public void SetBody(byte abyte0[]);

	public void SetHttpAuthentication(String s, String s1);

	public boolean WereAuthCredentialsSet();

	public void EnableCookieManagement(boolean flag);

	public boolean IsCookieManagementEnabled();

	public void SetCookieJarID(String s);

	public String GetCookieJarID();

	public boolean IsCachingEnabled();

	public void EnableCaching(boolean flag);

	public void SetPublicCacheKey(String s);

	public void SetPrivateCacheKey(String s);

	public void SetCacheMaxAgeSecs(int i);

	public void SetCacheMaxStaleSecs(int i);

	public void SetUseCacheOnError(boolean flag);

	public boolean IsStreamingEnabled();

	public void EnableStreaming(IOKHttpEventProcessor iokhttpeventprocessor);

	public boolean IsGatewayEnabled();

	public void EnableGateway(boolean flag);

	public IOKHttpResponse GetResponse();

	public IOKHttpRequestTimingInfo GetTimings();

	public IOKHttpOutputStream GetRequestStream();

	public OKHttpRequestState GetRequestState();

	public OKHttpException GetErrorInfo();

	public void AddSettingsCollection(String s, String s1, IXPDictionary ixpdictionary);

	public IXPDictionary GetNewSettings(String s);

	public IOKSelector GetSelector();
}
