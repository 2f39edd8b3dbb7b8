/*
 * Asks servers for gzip and unpacks gzip bodies once the request finishes. On submission it
 * replaces Accept-Encoding with gzip. On finish, for non-streamed responses whose Content-Encoding
 * is gzip, it unzips the whole body and installs a new response carrying the same headers and URL.
 * It then drops Content-Encoding so the headers match the plain body.
 */
package com.lansadex.openkernel.impl.openhttp.processors;

import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.http.IOKHttpHeaders;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;
import com.lansadex.openkernel.impl.openhttp.core.PTRequest;
import com.lansadex.openkernel.impl.openhttp.core.PTResponse;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpCallback;
import com.lansadex.openkernel.util.PTGZip;

/** 
* @exclude
*/
public class PTCompressedDataProcessor extends PTBaseProcessor implements IHttpCallback
{
	public PTCompressedDataProcessor(PTOpenHttpService parentService)
	{
		super(parentService);
	}

	public String	GetName		()	{return "PTCompressedDataProcessor";}

	public boolean	OnRequestSubmitted(PTRequest	req)
	{
		// Removing first discards any Accept-Encoding the caller set, so gzip is the only value
		// sent.
		req.GetRequestHeaders().RemoveHeader("Accept-Encoding");
		req.GetRequestHeaders().SetHeader("Accept-Encoding", "gzip");
		return false; // send immediately
	}

	public boolean OnRequestFinished(PTRequest pRequest)
	{
		// streamed responses are not decompressed by the processor
		if(pRequest.GetInputStream() != null)
		{
			Logger.Debug("OnRequestFinished() - detected streamed response. Streamed responses are not automatically decompressed. Content-Encoding header will not be removed.");
			// Returning here leaves Content-Encoding in place, so whoever reads the stream sees
			// gzip and must unzip it.
			return false;
		}

		// otherwise, proceed with data decompression if needed
		PTResponse  response = pRequest.GetResponse();
		IOKHttpHeaders headersResponse = response.GetResponseHeaders();
		String strContentEncoding = headersResponse.GetHeader("Content-Encoding");

		if(strContentEncoding != null)
		{
			strContentEncoding = XPStringUtility.Trim(strContentEncoding);
		
			// Trimmed, case-insensitive exact match: " GZip " unzips, while "deflate" or a list
			// such as "gzip, br" leaves the body untouched.
			if(0 == XPStringUtility.CompareIgnoreCase("gzip", strContentEncoding))
			{
				Logger.Debug("OnRequestFinished() - Got GZIPed response. Unzipping...");

				// The whole body is decompressed in memory in one call.
				byte[] arrbUncompressedBody = PTGZip.Unzip(response.GetBodyAsBinary());
				PTResponse uncompressedResponse = new PTResponse(GetParentService(),
																 response.GetResponseHeaders(),
																 response.GetRawResponseHeaders(),
																 arrbUncompressedBody,	// uncompressed body
																 pRequest.GetRequestURL(),
																 null);					// streamed are not processed - see the above check
				
				Logger.Debug("OnRequestFinished() - Setting uncompressed response.");
				pRequest.SetResponse(uncompressedResponse,false);
				uncompressedResponse.GetResponseHeaders().RemoveHeader("Content-Encoding");
			}
		}

		// default value
		return false;
	}
}
