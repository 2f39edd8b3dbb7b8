package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPSystem;

/** 
 *  <p>Class <code>PTHttpCacheEntry</code> encapsulates validity for a single
 *  stored response.</p>
 */
public class PTHttpCacheEntry extends PTOpenHttpBaseObject
{
  /**
   * Private Header names
   */
  private static final String HEADER_NAME_IF_MODIFIED_SINCE  = "If-Modified-Since";
  private static final String HEADER_NAME_IF_NONE_MATCH      = "If-None-Match";
  private static final String HEADER_NAME_AGE                = "Age";
  private static final String HEADER_NAME_CACHE_CONTROL      = "Cache-Control";
  private static final String HEADER_NAME_CONTENT_TYPE       = "Content-Type";
  private static final String HEADER_NAME_DATE               = "Date";
  private static final String HEADER_NAME_ETAG               = "ETag";
  private static final String HEADER_NAME_EXPIRES            = "Expires";
  private static final String HEADER_NAME_LAST_MODIFIED      = "Last-Modified";
  private static final String HEADER_NAME_VARY               = "Vary";
  private static final String HEADER_NAME_PRAGME             = "Pragma";

  /**
  * Cache-Control header values
  */
  private static final String HEADER_VALUE_MUST_REVALIDATE   = "must-revalidate";
  private static final String HEADER_VALUE_PROXY_REVALIDATE  = "proxy-revalidate";
  private static final String HEADER_VALUE_MAX_AGE           = "max-age";
  private static final String HEADER_VALUE_S_MAXAGE          = "s-maxage";
  private static final String HEADER_VALUE_PRIVATE           = "private";
  private static final String HEADER_VALUE_NO_CACHE          = "no-cache"; //also used for Pragma header

  /**
   * The ETag in ASCII form.
   */
  String               m_strETag = null;

  /**
   * The time at which the resource (not this response) was modified.
   */
  String               m_strLastModified = null;

  /**
   * The date and time at which the response was generated.
   */
  XPDateTime           m_dtResponseGenerated;

  /**
   * The date and time at which this item was added to the cache.
   */
  XPDateTime           m_dtEntryGenerated;

  /**
   * Amount of time, in seconds that this entry is valid for.
   */
  int                  m_iEntryValidFor;

  /**
   * Whether this resource must be validated with the server before using it, for every request (reapitable or not).
   */
  boolean              m_bMustRevalidate;

  /**
   * The actual response object.
   */
  PTResponse           m_response = null;

  /**
  * Pointer to the cache object that this entry belongs to.
  */
  PTHttpCache          m_cache;
  String               m_key;

  /**
   * Constructor
   * 
   * @param parent - The parent service
   *
   * @param cache - The cache that this entry belongs to. May be NULL.
   */
  public PTHttpCacheEntry(PTOpenHttpService parent, PTHttpCache cache)
  {
    super(parent, "OpenKernel.OpenHttp.Cache");

    m_dtResponseGenerated = new XPDateTime(0L);
    m_dtEntryGenerated = new XPDateTime();
    m_iEntryValidFor = 0;
    m_bMustRevalidate = true;

    m_cache = cache;
  }

  /**
  * Get the response, if it is any good.
  *
  * @return the response, or NULL if this entry is no good for us
  */
  public PTResponse GetResponse()
  {
    return m_response;
  }

  /**
  * Returns the date this entry was generated.
  *
  * @return <code>XPDateTime</code> the date and time this entry was generated.
  */
  public XPDateTime GetDateGenerated()
  {
    return m_dtEntryGenerated;
  }

  /**
  * Updates the validity of this entry after receiving a 304
  * response containing new validity information.  The response code MUST be 304.
  *
  * @param response The 304 response containing validity updates.
  * @throws XPException if response is not 304.
  */
  public void ExtendValidity(PTResponse response)
  {
    int nResponseCode;

    nResponseCode = response.GetResponseCode();
    if (nResponseCode != 304)
    {
      throw new XPException(
          "This is an OpenHttp bug and should never happen.  Update() was called with a non-304 " +
          "response for " + response.GetUrl());
    }

    Logger.Debug("Update() - Updating a cache entry with new information from a 304 (Not Modified) response for response from {0}", response.GetUrl());
    
    long lMaxAgeSecs = this.ProcessCacheControlHeader(response);
    XPDateTime dtResponseGenerated = this.GetResponseGenerationDate(response);
    String strLastModified = response.GetResponseHeaders().GetHeader(HEADER_NAME_LAST_MODIFIED);

    synchronized(this)
    {
      m_dtResponseGenerated = dtResponseGenerated;
      m_strLastModified = strLastModified;
      this.DetermineLifetime(response, lMaxAgeSecs);
    }
  }


  /**
   * Initializes this entry. This method accepts a response and stores all the necessary
   * information from this response in the struture.  It then stores the 
   * response object.
   *
   * @param cacheResponse The response to store.
   * @param strKey (optional) - The key for looking up this object in the cache.
   *
   * @returns true is response is stored in cache.
   * @returns false if the set is not stored in cache.
   */
  public boolean Initialize (PTResponse cacheResponse, String strKey)
  {
    int  nResponseCode;
    long lMaxAgeSecs = -1;

    nResponseCode = cacheResponse.GetResponseCode();
    if (nResponseCode == 304)
    {
      Logger.Warn("Initialize() - Trying to store a 304 (Not Modified) response in the cache for {0}.  But we don't know the original so it is not modified from what?  Either the web server is buggy or OpenHttp is.", cacheResponse.GetUrl());
      return false;
    }

    Logger.Debug("Initialize() - Initializing new cache entry for response from {0}", cacheResponse.GetUrl());

    m_bMustRevalidate = false;

    lMaxAgeSecs = this.ProcessCacheControlHeader(cacheResponse); 
    m_dtResponseGenerated = this.GetResponseGenerationDate(cacheResponse);

    m_strETag = cacheResponse.GetResponseHeaders().GetHeader(HEADER_NAME_ETAG);
    m_strLastModified = cacheResponse.GetResponseHeaders().GetHeader(HEADER_NAME_LAST_MODIFIED);

    this.DetermineLifetime(cacheResponse, lMaxAgeSecs);

    m_response = cacheResponse;
    m_key = strKey;

    return true;
  }

  /**
   * Determine whether the content in the cache is still valid. This
   * method considers the expiry headers contained in the PTResponse 
   * object as well as the minimum/maximum cache times from the
   * PTHttpServiceClient.
   *
   * @param nMinCacheTime <code>int</code> (seconds) minimum amount of time that the response should stay in the cache
   * @param nMaxCacheSeconds <code>int</code> (seconds) longest that the response stays in the server cache. This can
   *    be used to add a risk factor and trim the response earlier than the server sends it.
   *
   * @return <code>boolean</code> true if the entry can be used <false> otherwise.
   */ 
  public boolean IsFresh(int nMinCacheTime, int nMaxCacheSeconds)
  {
    int nMaxLifetimeSec;

    Logger.Debug("IsFresh() - Min Cache Time = {0} sec; Max Cache Time = {1} sec; Cache header time = {2} sec", 
            nMinCacheTime, nMaxCacheSeconds, m_iEntryValidFor);

    // Determine the caching time, taking into consideration the min and max times.
    //
    nMaxLifetimeSec = m_iEntryValidFor;
    if (nMaxLifetimeSec < nMinCacheTime)
      nMaxLifetimeSec = nMinCacheTime;
    if (nMaxLifetimeSec > nMaxCacheSeconds)
      nMaxLifetimeSec = nMaxCacheSeconds;

    // Check how long ago we created this entry.
    //
    long   lCurrentTime = XPSystem.GetCurrentTimeMilliSec();
    int    nSecsEntryHasExisted = (int)((lCurrentTime - m_dtEntryGenerated.GetTimeInMilliSeconds())/1000);

    Logger.Debug("IsFresh() - Entry generated on {0} and has been cached for {1} sec", m_dtEntryGenerated.ToString(), nSecsEntryHasExisted);

    return nSecsEntryHasExisted < nMaxLifetimeSec;
  }

  /**
   * Prepare this object for reuse by adding the requisite headers to the request.
   *
   * @param request The request to prepare.
   */

  public void PrepareRequest (PTRequest request)
  {
    if (m_strLastModified != null)
    {
      Logger.Debug("PrepareRequest() - Adding header <{0}: {1}> to request for {2}", HEADER_NAME_IF_MODIFIED_SINCE, m_strLastModified, request.GetRequestURL());
      request.GetRequestHeaders().SetHeader(HEADER_NAME_IF_MODIFIED_SINCE, m_strLastModified);
    }

    if (m_strETag != null)
    {
      Logger.Debug("PrepareRequest() - Adding header <{0}: {1}> to request for {2}", HEADER_NAME_IF_NONE_MATCH, m_strETag, request.GetRequestURL());
      request.GetRequestHeaders().SetHeader(HEADER_NAME_IF_NONE_MATCH, m_strETag);
    }
  }

  /**
  * Returns the size of this entry, including headers and body.
  *
  * @return the total size of the response in the cache.
  */
  public int GetEntrySize()
  {
    if (m_response != null)
      return (int)m_response.GetResponseSizeInBytes();

    return 0;
  }

  /**
  * Notify the cache entry that the content has changed, so it
  * can account for the change.
  *
  * @param response the new response
  */
  public void OnContentChange(PTResponse response)
  {
    if (m_cache != null)
      m_cache.NotifyEntrySizeChange(m_key, (int)response.GetResponseSizeInBytes());
  }


  // -------------------------------------------------------------------
  //  PRIVATE METHODS
  // -------------------------------------------------------------------
  /**
   * Extract directives that are important in determining the validity of a cache entry from the
   * Cache-Control header.
   *
   * @param response <code>PTResponse</code> The response from which to extract the header.
   *
   * @return <code>long</code> The amount of time this entry is fresh for.
   */
  private long ProcessCacheControlHeader(PTResponse response)
  {
    String strCacheControl;
    String strMaxAge;
    long   lMaxAgeSecs = -1;

    strCacheControl = response.GetResponseHeaders().GetHeader(HEADER_NAME_CACHE_CONTROL);
    if (strCacheControl == null)
      return lMaxAgeSecs;

    Logger.Debug("ProcessCacheControlHeader() - Found <Cache-Control: {0}> header", strCacheControl);

    // Determine if one of the strings must-revalidate or proxy-revalidate are present.
    // If they are, then we must always validate.
    //
    strCacheControl = XPStringUtility.ToLowerCase(strCacheControl);
    if (XPStringUtility.IndexOf(strCacheControl, HEADER_VALUE_MUST_REVALIDATE) >= 0
                    || XPStringUtility.IndexOf(strCacheControl, HEADER_VALUE_PROXY_REVALIDATE) >= 0)
    {
      Logger.Debug("ProcessCacheControlHeader() - Found Must-Revalidate or Proxy-Revalidate directive.");
      m_bMustRevalidate = true;
    }

    // Determine if max-age is present. If it is, then determine the period of expiration
    // we must use.
    //
    strMaxAge = response.GetResponseHeaders().GetHeaderAttribute(HEADER_NAME_CACHE_CONTROL, HEADER_VALUE_MAX_AGE);
    if (strMaxAge != null)
      lMaxAgeSecs = XPConvert.ToInteger(strMaxAge);

    // s-maxage, if present, overrides max-age.
    //
    strMaxAge = response.GetResponseHeaders().GetHeaderAttribute(HEADER_NAME_CACHE_CONTROL, HEADER_VALUE_S_MAXAGE);
    if (strMaxAge != null)
      lMaxAgeSecs = XPConvert.ToLong(strMaxAge); 

    Logger.Debug("ProcessCacheControlHeader() - The maximum age for the response, in seconds, is {0}", lMaxAgeSecs);
    return lMaxAgeSecs;
  }


  /**
   * Look into a response and determine when the server actually generated the
   * response. We will search the Date header, and if not present, assume the current time
   * is the time of generation.
   *
   * @param response <code>PTResponse</code> to analyze.
   *
   * @returns time object containing the time of generation
   */

  private XPDateTime GetResponseGenerationDate(PTResponse response)
  {
    XPDateTime dtResponseGenerated;
    
    dtResponseGenerated = response.GetResponseHeaders().GetHeaderAsDate(HEADER_NAME_DATE);
    if (dtResponseGenerated == null)
    {
      Logger.Debug("GetResponseGenerationDate() - The Date header was not present so the current time is being used instead.");
      dtResponseGenerated = new XPDateTime();
    }

    if (dtResponseGenerated.Before(m_dtResponseGenerated))
      dtResponseGenerated = m_dtResponseGenerated;

    Logger.Debug("GetResponseGenerationDate() - returning [{0}]", dtResponseGenerated);
    return dtResponseGenerated;
  }

  /**
   * Determine the freshness lifetime (amount of sec the entry is ok to keep around)
   * of this entry. We are given a max-age value that override the expires header.
   * We need to
   * take into account where the entry has spent its time (it cannot have been generated yesterday).
   *
   * @param response Pointer to the response we are caching.
   * @param lMaxAgeSecs Maximun age for the cached object in seconds, obtained from the Cache-Control header. Used 
   *    with priority over the Expires header.
   */
  private void  DetermineLifetime(PTResponse response, long lMaxAgeSecs)
  {
    String       strAge;
    long         lAgeSecs = 0;
    XPDateTime   dtExpires;

    strAge = response.GetResponseHeaders().GetHeader(HEADER_NAME_AGE);
    if (strAge != null)
      lAgeSecs = XPConvert.ToLong(strAge);
    
    // Fill in the m_iEntryValidFor member. lMaxAgeSecs will contain
    // the value obtained from Cache-Control: max-age or Cache-Control: s-maxage.
    // If any of these was present, then it will be non-negative and overrides
    // the response's Expires header.
    //
    if (lMaxAgeSecs >= 0)
    {
      // Overwrite the expires header information!
      //
      m_iEntryValidFor = (int)lMaxAgeSecs;
    } else
    {
      // Otherwise, search for the Expires header.
      //
      dtExpires = response.GetResponseHeaders().GetHeaderAsDate(HEADER_NAME_EXPIRES);
      if (dtExpires == null)
      {
        // Otherwise, this entry had better not be used after its first use!
        //
        m_iEntryValidFor = 0;
      } else if (dtExpires.Before(m_dtResponseGenerated))
      {
        // We should not cache this!
        //
        m_iEntryValidFor = 0;
      } else
      {
        // Otherwise, figure out when the response expires.
        //
        m_iEntryValidFor = (int) ((dtExpires.GetTimeInMilliSeconds() - m_dtResponseGenerated.GetTimeInMilliSeconds()) / 1000);
      } 
    }

    // Subtract the age header from the entry valid period. We already accounted for Date header.
    //
    m_iEntryValidFor -= (int)lAgeSecs;

    // Now determine when this entry was entered into the cache. This is different from the date the response was generated.
    //
    m_dtEntryGenerated = new XPDateTime();
  }
}
