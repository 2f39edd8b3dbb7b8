package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPArray;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openkernel.http.IOKUrl;
import com.lansadex.openkernel.http.OKHttpRequestState;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpParsingCallbacks;

/**
 * This class accepts a stream of data in responses to an HTTP request. It begins
 * by accepting the response headers, store them and then extracts the response body
 * to an internal representation of our choosing - currently it is an ArrayList of
 * big byte chunks.<br>
 * When asked for the data we go through the existing chunks and return the data in
 * one big byte array.<br>
 * Headers that arrive over several reads are joined into one chunk of received data that
 * stores all the headers + their terminator. We will use the location of this terminator
 * to find the first byte of the body of the response.<br>
 */
public class HttpStreamParser extends PTOpenHttpBaseObject {
	private static final int PARSING_SIZE = 0;
	private static final int SKIP_EXT = PARSING_SIZE + 1;
	private static final int SKIP_DATA = SKIP_EXT + 1;
	private static final int SKIP_FOOTER = SKIP_DATA + 1;
	private static final int SKIP_PAD = SKIP_FOOTER + 1;
	private static final int DECODED = SKIP_PAD + 1;
	private static final int NOT_APL = DECODED + 1;

	private OKHttpRequestState m_objState = OKHttpRequestState.RECEIVING_RESPONSE_HEADERS;

	private XPArrayList m_listResponseHeaderChunks = new XPArrayList();
	private XPArrayList m_listResponseBodyChunked = new XPArrayList();
	private int m_iStoredBodyLength = 0;
	private boolean m_bStoreBody = true;
	private PTHttpHeaders m_httpHeaders = null;

	private IHttpParsingCallbacks m_callback = null;
	private IOKUrl m_RequestUrl = null;

	// Members for Chunked Handling
	private int m_iChunkState = PARSING_SIZE;
	private int m_iChunkSize = 0;
	private int m_iBodyBytesProcessed = 0;

	public HttpStreamParser(PTOpenHttpService service,
			IHttpParsingCallbacks callback, IOKUrl url) {
		super(service, "OpenKernel.OpenHttp.Parsing");
		m_callback = callback;
		m_RequestUrl = url;
		m_objState = OKHttpRequestState.RECEIVING_RESPONSE_HEADERS;
	}

	/**
	 * Resets the parser so that a further set of response headers can be read.
	 */
	public boolean ResetState() {
       Logger.Debug("ResetState() - resetting parser's state for URL [{0}]",m_RequestUrl.toString());
		m_iChunkState = PARSING_SIZE;
		m_iChunkSize = 0;
		m_iBodyBytesProcessed = 0;

		m_listResponseHeaderChunks = new XPArrayList();
		m_listResponseBodyChunked = new XPArrayList();
		m_iStoredBodyLength = 0;
		m_objState = OKHttpRequestState.RECEIVING_RESPONSE_HEADERS;
		return true;
	}

	private int AddHeaderChunk(byte[] arrData, int iStartIndex, int iEndIndex) {
		int iChunkLength = (iEndIndex > 0) ? iEndIndex - iStartIndex : arrData.length - iStartIndex;

		byte[] arrHeaderChunk = new byte[iChunkLength];
		XPArray.Copy(arrData, iStartIndex, arrHeaderChunk, 0, arrHeaderChunk.length);

		m_listResponseHeaderChunks.Add(arrHeaderChunk);
		return m_listResponseHeaderChunks.GetSize();
	}

	String GetHeadersAsString() {
		XPStringBuilder sbHeaders = new XPStringBuilder();

		for (IXPEnumerator itHeadersChunk = m_listResponseHeaderChunks
				.GetEnumerator(); itHeadersChunk.MoveNext();) {
			byte[] chunk = (byte[]) itHeadersChunk.GetCurrent();
			sbHeaders.Append(XPEncoding.GetString(chunk, "UTF-8"));
		}
		if(Config.HttpTraceBodyAndHeaders()) {
            Logger.Debug("GetHeadersAsString() - returning [{0}]", sbHeaders.toString());
        }
		return sbHeaders.toString();
	}

	private boolean ParseBody(byte[] arrData, int iStartIndex) {
		if (m_httpHeaders.IsChunked()) {
			return ProcessChunkedData(arrData, iStartIndex);
		} else {
			return ProcessNonChunkedData(arrData, iStartIndex);
		}
	}

	private boolean ProcessNonChunkedData(byte[] arrData, int iStartIndex) {
       Logger.Debug("ProcessNonChunkedData() - called with {0} bytes of data, start index is {1}.", arrData.length, iStartIndex);

		/*
		 * If we get here we have a request whose data can be directly placed in the
		 * memory of the requesting thread. We keep sending the data from the byte[]
		 * those into the stored list if m_bStoreBody is set.
		 */
		byte[] arrBodyData;
		if (iStartIndex > 0) {
		    arrBodyData = new byte[arrData.length - iStartIndex];
		    XPArray.Copy(arrData, iStartIndex, arrBodyData, 0, arrBodyData.length);

			// Store it for future reference
			if(m_bStoreBody == true) {
	            m_listResponseBodyChunked.Add(arrBodyData);
                m_iStoredBodyLength += arrBodyData.length;
			}
            m_callback.OnBodyDataReceived(arrBodyData);
            m_iBodyBytesProcessed += arrBodyData.length;
		} else {
            arrBodyData = arrData;

			// Store it for future reference
            if(m_bStoreBody == true) {
                m_listResponseBodyChunked.Add(arrBodyData);
                m_iStoredBodyLength += arrBodyData.length;
            }
            m_callback.OnBodyDataReceived(arrBodyData);
            m_iBodyBytesProcessed += arrBodyData.length;
		}

		if ((m_httpHeaders.GetContentLength() != -1)
				&& (m_iBodyBytesProcessed >= m_httpHeaders.GetContentLength())) {
           Logger.Debug("ProcessNonChunkedData() - Got full response of size [{0}] bytes.",m_iBodyBytesProcessed);
			return true;
		} else {
           Logger.Debug("ProcessNonChunkedData() - Got partial response. Waiting for more data.");
			return false;
		}
	}

	private int GetHexDigit(byte bChar) {

		if ((bChar >= '0') && (bChar <= '9')) { return bChar - '0'; }
		if ((bChar >= 'a') && (bChar <= 'f')) { return (bChar - 'a') + 10; }
		if ((bChar >= 'A') && (bChar <= 'F')) { return (bChar - 'A') + 10; }
		return -1;
	}

	private boolean ProcessChunkedData(byte[] barrStreamData, int iDataStartIndex) {
       Logger.Debug("ProcessChunkedData() - called with {0} bytes of data, start index is {1}.",barrStreamData.length,iDataStartIndex);

		int iDataPos = iDataStartIndex;
		while (iDataPos < barrStreamData.length) {
			switch (m_iChunkState) {
				case PARSING_SIZE:
                    Logger.Debug("ProcessChunkedData() - Parsing size: [{0}]",m_iChunkSize);
					int iHexDigit = GetHexDigit(barrStreamData[iDataPos]);
					if (iHexDigit != -1) {
						if (m_iChunkSize > (Integer.MAX_VALUE - iHexDigit) / 16) {
							throw new XPException("Chunk size out of range.");
						}
						m_iChunkSize = (m_iChunkSize * 16) + iHexDigit;
					} else {
						m_iChunkState = SKIP_EXT;
					}
					break;

				case SKIP_EXT:
                    Logger.Debug("ProcessChunkedData() - Looking for NL. Chunk size is [{0}]",m_iChunkSize);
					if (barrStreamData[iDataPos] == '\012') {
						m_iChunkState = SKIP_DATA;
                        // the chunk data starts with the next byte
					}
					break;

				case SKIP_DATA:
                    Logger.Debug("ProcessChunkedData() - Processing Data. Chunk size is [{0}]",m_iChunkSize);
					if (m_iChunkSize == 0) {
						m_iChunkState = SKIP_FOOTER;
						break;
					}

					int iDataLeft = barrStreamData.length - iDataPos;
					byte[] barrBodyData;
					if (iDataLeft > m_iChunkSize) {
                        barrBodyData = new byte[m_iChunkSize];

                        XPArray.Copy(barrStreamData, iDataPos,barrBodyData, 0, m_iChunkSize);
                        // Store it for future reference
    					if(m_bStoreBody == true) {
    	                    m_listResponseBodyChunked.Add(barrBodyData);
    	                    m_iStoredBodyLength += barrBodyData.length;
    					}
    					m_callback.OnBodyDataReceived(barrBodyData);

    					iDataPos += m_iChunkSize - 1; // the loop's increment moves past the last copied byte
    					m_iChunkSize = 0;
    				} else {
                        barrBodyData = new byte[iDataLeft];

                        XPArray.Copy(barrStreamData, iDataPos, barrBodyData, 0, iDataLeft);
                        // Store it for future reference
    					if(m_bStoreBody == true) {
            	            m_listResponseBodyChunked.Add(barrBodyData);
                            m_iStoredBodyLength += barrBodyData.length;
    					}
                        m_callback.OnBodyDataReceived(barrBodyData);

    					iDataPos += iDataLeft - 1;
    					m_iChunkSize -= iDataLeft;
                    }

					if (0 == m_iChunkSize) {
						m_iChunkState = SKIP_PAD;
					}

					break;
				case SKIP_FOOTER:
                    Logger.Debug("ProcessChunkedData() - Skipping footer. Chunk size is [{0}]",m_iChunkSize);

					if ('\012' == barrStreamData[iDataPos]) {
					    // successfully and fully parsed
						m_iChunkState = DECODED;
						Logger.Debug("ProcessChunkedData() - Decoded. Chunk size is [{0}]",m_iChunkSize);
						return true;
					} else {
						break;
					}

				case SKIP_PAD:
                    Logger.Debug("ProcessChunkedData() - Skipping padding. Chunk size is [{0}]",m_iChunkSize);

					// we get here if we need to skip an additional '\n' due to
					// padding - else we proceed to handle more data.
					if ('\012' == barrStreamData[iDataPos]) {
						m_iChunkState = PARSING_SIZE;
						break;
					} else {
						break;
					}

				case DECODED:
                    Logger.Debug("ProcessChunkedData() - Decoded. Chunk size is [{0}]",m_iChunkSize);
                    return true;
				default:
					throw new XPException("Unexpected chunking parser state.");
			}
			// advance to the next byte
			iDataPos++;
		}
		return false;
	}

	public byte[] GetBody() {
		byte[] arrBody = null;

		// If we are not storing the response body, we will return null
		if(m_bStoreBody == true) {
			arrBody = new byte[m_iStoredBodyLength];
			int iBytesCopied = 0;
			for (IXPEnumerator itBodyChunks = m_listResponseBodyChunked.GetEnumerator(); itBodyChunks.MoveNext();) {
				byte[] arrBodyChunk = (byte[]) itBodyChunks.GetCurrent();

                XPArray.Copy(arrBodyChunk, 0, arrBody, iBytesCopied, arrBodyChunk.length);
				iBytesCopied += arrBodyChunk.length;
			}
		}
		return arrBody;
	}

	public boolean ClearBody() {
		m_listResponseBodyChunked = new XPArrayList();

        // We are no longer storing the body of the response
		m_bStoreBody = false;

		return true;
	}

	public OKHttpRequestState Parse(byte[] arrData) {
		int iHeadersEndIndex;
		boolean bDoneParsingThisChunk = false;
		int iBodyOrHeaderStartIndex = 0;

		while (!bDoneParsingThisChunk) {
			if (OKHttpRequestState.RECEIVING_RESPONSE_HEADERS == m_objState) {
				if (m_listResponseHeaderChunks.GetSize() > 0) {
					// headers begun in an earlier read are searched again with these bytes,
					// as their terminator may be split between the two reads
					byte[] arrBegun = (byte[]) m_listResponseHeaderChunks.RemoveAt(0);
					byte[] arrJoined = new byte[arrBegun.length + arrData.length];
					XPArray.Copy(arrBegun, 0, arrJoined, 0, arrBegun.length);
					XPArray.Copy(arrData, 0, arrJoined, arrBegun.length, arrData.length);
					arrData = arrJoined;
				}
				iHeadersEndIndex = FindResponseHeadersEnd(arrData, iBodyOrHeaderStartIndex);
				AddHeaderChunk(arrData, iBodyOrHeaderStartIndex,iHeadersEndIndex);
				bDoneParsingThisChunk = true;
				if (iHeadersEndIndex > -1) {
					m_httpHeaders = new PTHttpHeaders(GetParentService(),GetHeadersAsString(), false,m_RequestUrl);
					m_callback.OnResponseHeadersReceived(m_httpHeaders);
					if (m_httpHeaders.GetStatusCode() == 100) {
						// skip to recieving next headers
						ResetState();
					} else if (m_httpHeaders.GetContentLength() == 0) {
						m_objState = OKHttpRequestState.DONE;
						break;
					} else
						m_objState = OKHttpRequestState.RECEIVING_RESPONSE_BODY;
					if (iHeadersEndIndex < arrData.length - 1) {
						// We have some data left to process beyond the headers
						iBodyOrHeaderStartIndex = iHeadersEndIndex + 1;
						bDoneParsingThisChunk = false;
					}
				}
			} else if (OKHttpRequestState.RECEIVING_RESPONSE_BODY == m_objState) {
				if (!ParseBody(arrData, iBodyOrHeaderStartIndex)) {
					bDoneParsingThisChunk = true;
				} else {
					m_objState = OKHttpRequestState.DONE;
				}
				continue;
			} else if (OKHttpRequestState.DONE == m_objState) {
				break;
			}
		}

		return m_objState;
	}

	int FindResponseHeadersEnd(byte[] arrData, int iStartIndex) {
		for (int i = iStartIndex; i < arrData.length - 1; i++) {
			if ((arrData[i] == '\n') && (arrData[i + 1] == '\n')) {
				return i + 1;
			} else if ((i < arrData.length - 3) && (arrData[i] == '\r')
					&& (arrData[i + 2] == '\r') && (arrData[i + 1] == '\n')
					&& (arrData[i + 3] == '\n')) { return i + 3; }
		}
		return -1;
	}
}
