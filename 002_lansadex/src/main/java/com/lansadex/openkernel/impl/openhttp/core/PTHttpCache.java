package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.cache.IOKCache;
import com.lansadex.openkernel.http.IOKUrl;

/**
 * <p>Class <code>PTHttpCache</code> is the cache for cachable responses.</p>
 * 
 * <p>Class <code>PTHttpCache</code> works in conjunction with an <code>IOKCache</code>
 * object that is external to the <code>OpenHttp</code> Services. An <code>IOKCache</code>
 * object stores and retrieves data based on a key.</p>
 * 
 * <p>This cache supports two types of cached data: public and private (see 
 * section 13.9 of the HTTP/1.1 specification). The key used to store responses in 
 * the cache determines their visibility. Keys used to store private responses allow them 
 * to be retrieved only when a consumer supplies the same key signature. For example, a book 
 * store website may store private responses that contain customers' credit card information 
 * under a key that contains the username. This allows that data only to be retrieved for 
 * the corresponding user. Other users won't be able to access another's private cached data
 * because they supply different key signatures. Public responses may be shared by multiple users.</p>
 * 
 * <p>In the cache layout, the primary keys are prepended by the strings "Public " and "Private ". This 
 * allows us to distinguish between the same URLs thrown into public and private caches.</p>
 */
public class PTHttpCache extends PTOpenHttpBaseObject
{
  /**
   * Cache in which cached objects are stored.  This can utilize a disk based or memory based 
   * implementation of <code>IOKCache</code>.
   */
  private IOKCache m_cache;

  private static final int PRIVATE = -1;
  private static final int NO_CACHE = 0;
  private static final int PUBLIC = 1;

  /**
   * <p>PTHttpCache Constructor</p>
   * 
   * @param parent <code>PTOpenHttpService</code> parent service that is registering this object.
   * @param cacheInstance <code>IOKCache</code> cache implementation used to store data.
   */
  public PTHttpCache(PTOpenHttpService parent, IOKCache cacheInstance)
  {
    super(parent, "OpenKernel.OpenHttp.Cache");

    m_cache = cacheInstance;
  }


  /**
   * Lookup an entry in the cache.
   * 
   * @param strPublicCacheKey <code>String</code> signature used to correctly lookup public cached items.
   * @param strPrivateCacheKey <code>String</code> signature used to correctly lookup private cached items.
   * @param nMinCacheTime <code>int</code> minimum cache time in seconds. We will only return cache entries that
   *                            is valid for at least this long.
   * @param nMaxCacheTimeSecs <code>int</code> maximum cache time in seconds, we take the smaller of this value
   *                           and the value
   *                           that may be present in the response headers.
   * @param request <code>PTRequest</code> that originated the request.
   * @param bReturnStaleResponses <code>boolean</code> if true, we can return responses that are stale.
   *
   * @return <code>PTResponse</code> found in the cache. Null if no response is cached.
   */

  public PTResponse Lookup(String strPublicCacheKey, String strPrivateCacheKey, int nMinCacheTime, int nMaxCacheTimeSecs, PTRequest request, boolean bReturnStaleResponses)
  {
    PTHttpCacheEntry crReturn = null;
    String strRealPublicKey = GenerateKey(true, strPublicCacheKey, request.GetRequestURL());
    String strRealPrivateKey = GenerateKey(false, strPrivateCacheKey, request.GetRequestURL());

    Logger.Debug("Lookup() - Looking up response with Public Key <{0}> and Private Key <{1}> for {2}",
                 strRealPublicKey, strRealPrivateKey, request.GetRequestURL());

    crReturn = this.PickNewerOne(strRealPublicKey, strRealPrivateKey);

    // If the cached response is stale and we can not return stale responses,
    // then we need to gear up for a revalidation and not return this response. 
    // If we can return stale responses, then we do nothing, and later on
    // when we return the response, we check.
    //
    if (crReturn != null)
    {
      if (!crReturn.IsFresh(nMinCacheTime, nMaxCacheTimeSecs))
      {
        if (bReturnStaleResponses)
        {
          Logger.Debug("Lookup() - The cached response was stale, but it is being returned because the bUseStale parameter was true.");
        } else
        {
          Logger.Debug("Lookup() - The cached response was stale so it cannot be used. Preparing validation request.");

          crReturn.PrepareRequest(request);
          crReturn = null;
        }
      }
    }

    if (crReturn == null)
    {
      Logger.Debug("Lookup() - Not returning a cached response.");
      return null;
    } else
    {
      Logger.Debug("Lookup() - Returning a cached response.");
      return crReturn.GetResponse();
    }
  }

  /**
   * Insert an entry into the cache.
   * 
   * @param strPublicCacheKey <code>String</code> signature used to correctly lookup public cached items. This is needed
   *                            here in order to find a publicly cached response when we get a 304 (Not Modified)
   *                            response with Cache-Control: private.
   * @param strPrivateCacheKey <code>String</code> signature used to correctly lookup private cached items.
   * @param response <code>PTResponse</code> response to insert.
   * 
   * @return <code>PTResponse</code> that was inserted.
   */
  public PTResponse Insert(String strPublicCacheKey, String strPrivateCacheKey, PTResponse response)
  {
    PTHttpCacheEntry crCachedResponse;
    String strKey = null;

    switch (this.GetCacheMode(response))
    {
    case PUBLIC:
      strKey = this.GenerateKey(true, strPublicCacheKey, response.GetUrl());
      break;

    case PRIVATE:
      strKey = this.GenerateKey(false, strPrivateCacheKey, response.GetUrl());
      break;

    case NO_CACHE:
      Logger.Debug("Insert() - Response is not cachable for {0}", response.GetUrl().toString());
      return null;
    }

    Logger.Debug("Insert() - Response will be cached using cache key {0}", strKey);

    crCachedResponse = (PTHttpCacheEntry)m_cache.Find(strKey);
    int iResponseCode = response.GetResponseCode();
    if (iResponseCode == 304)
    {
      // If there is no cached response, then we should give up here.
      //
      if (crCachedResponse == null)
      {
        // Look for the original response in the public cache.
        if (this.GetCacheMode(response) == PRIVATE)
        {
          Logger.Debug("Insert() - Found a 304 (Not Modified) response that is marked as private cache only, but the private cache " +
                "contains no entry for the original response. This can mean that the original response should be in the public " +
                "cache.");

          PTHttpCacheEntry crCachedPublicResponse = (PTHttpCacheEntry)m_cache.Find(this.GenerateKey(true, strPublicCacheKey, response.GetUrl()));
          if (crCachedPublicResponse != null)
          {
            Logger.Debug("Insert() - Found a public cache entry for the original response that this 304 (Not Modified) response " +
                  "refers to. We will go ahead and copy it to the private cache.");

            this.DoInsert(strKey, crCachedPublicResponse.GetResponse());
            crCachedResponse = (PTHttpCacheEntry)m_cache.Find(strKey);
            crCachedResponse.ExtendValidity(response);

            Logger.Debug("Insert() - We copied the public cache entry to the private cache, and then updated the cache timestamp of " +
                  "the private cache entry. We will now return this entry, enjoy.");

            return crCachedResponse.GetResponse();
          } 

          Logger.Debug("Insert() - Corresponding cache entry was not found in the public cache for the 304 (Not Modified) response.  " +
                "Will not insert 304 (Not Modified) response into the cache.");
          return null;
        } 

        Logger.Debug("Insert() - Corresponding cache entry was not found for the 304 (Not Modified) response.  Will not insert 304 (Not Modified) response into the cache.");
        return null;
      } 

      Logger.Debug("Insert() - Updating cache entry based on the 304 (Not Modified) response");

      // We have to do this, and then return.  Otherwise, we will put the 304 (Not Modified) in the cache. 
      // Updating the expiration and returning the existing PTResponse solves this issue.
      //
      crCachedResponse.ExtendValidity(response);
      return crCachedResponse.GetResponse();
    } 

    return this.DoInsert(strKey, response);
  }

  /**
   * Report a change in content size for a response that is stored in the cache
   * @param key the cache key
   * @param nNewSizeInBytes the new size of the content in bytes
   */
  public void NotifyEntrySizeChange(String key, int nNewSizeInBytes)
  {
    Logger.Debug("Updating size of cache entry with key {0} to size {1} bytes.", key, nNewSizeInBytes);
    m_cache.NotifyEntrySizeChanged(key, nNewSizeInBytes);
  }

  /**
   * Do an insert/update of an entry in the cache.
   * 
   * @param strCacheKey <code>String</code> key being inserted.
   * @param response <code>PTResponse</code> object being stored in the cache.
   * 
   * @return <code>PTResponse</code> response that was actually stored. May be
   *                                 null if we were not able to store the response.
   */
  private PTResponse DoInsert(String strCacheKey, PTResponse response)
  {
    PTHttpCacheEntry crCachedResponse = new PTHttpCacheEntry(GetParentService(), this);

    if (crCachedResponse.Initialize(response, strCacheKey))
    {
      Logger.Debug("DoInsert() - Inserting/Updating response with key <{0}> for URL {1}", strCacheKey, response.GetUrl());
      m_cache.InsertNew(strCacheKey, crCachedResponse, (int)response.GetResponseSizeInBytes());
      return crCachedResponse.GetResponse();
    } 

    return null;  
  }



  // -----------------------------------------------------------------------
  // Private Methods
  // -----------------------------------------------------------------------

  /**
   * Generate a key for the cache based on a string and URLObj. Adds the string "Public "
   * or "Private " plus the user signature, plus the URL.
   * 
   * @param bPubliclyCached <code>boolean</code> whether it is publicly or privately cached.
   * @param strSignature    <code>String</code> user signature for the key.
   * @param url             <code>IOKUrl</code> URL that is being stored into the cache.
   * 
   *  @return <code>String</code> generated key value.
   */
  private String  GenerateKey(boolean bPubliclyCached, String strSignature, IOKUrl url)
  {
    String strKey;

    if (bPubliclyCached)
      strKey = "Public ";
    else
      strKey = "Private ";


    if (strSignature != null)
      strKey += strSignature;

    String strUrl = url.toString();
    strKey += strUrl;

    return strKey;
  }





  /**
   * Check if a PTResponse is cachable. If it is, we can put it in the cache.
   * 
   * Don't forget that 304 (Not Modified) responses have to check the cache 
   * for the next time!
   * 
   * @param response <code>PTResponse</code> to check.
   * 
   * BUGBUG: we asssume that text/* is the only cachable response body.
   * 
   * @return <code>boolean</code> true if the response is cachable.
   */
  private boolean IsCachable(PTResponse response)
  {
    int iResponseCode = response.GetResponseCode();
    String strContentType;

    switch (iResponseCode)
    {
    case 200:
    case 206: // BUGBUG: This is dependent on what ranges we do.
      strContentType = response.GetResponseHeaders().GetMimeType();
      if (strContentType == null || XPStringUtility.IndexOf(strContentType, "text/") >= 0)
      {
        Logger.Debug("Response with code <{0}> and content-type <{1}> is cachable.", iResponseCode, strContentType);
        return true;
      }
      
      Logger.Debug("Binary response is <{0}> with content-type <{1}> is not cachable.", iResponseCode, strContentType);
      return false;

    case 304:
      Logger.Debug("Response with code 304 is cachable.");
      return true;

    default:
      Logger.Debug("Response with HTTP code <{0} - {1}> is not cachable.", iResponseCode, response.GetResponseHeaders().GetStatusString());
      return false;
    }
  }

  /**
   * Figure out how to store this response in the cache.
   *
   * @param response <code>PTResponse</code> response being added to the cache.
   *
   * @return <code>int</code> method for storing. This can be one of
   *                          PTHttpCache.PUBLIC, PTHttpCache.PRIVATE or PTHttpCache.NO_CACHE.
   */
  private int GetCacheMode(PTResponse response)
  {
    if (!this.IsCachable(response))
      return NO_CACHE;

    int nReturnValue = PUBLIC;
    int nPos = -1;

    // Check the Cache-Control header.
    //
    String strCacheControl = response.GetResponseHeaders().GetHeader("Cache-Control");
    if (strCacheControl != null)
    {
      strCacheControl = XPStringUtility.ToLowerCase(strCacheControl);
      nPos = XPStringUtility.IndexOf(strCacheControl, "private");
      if (nPos >= 0)
      {
        // Yes, we have a private response cached here!
        //
        Logger.Debug("GetCacheMode() - Found <Cache-Control: private> header.");
        nReturnValue = PRIVATE;
      }

      nPos = XPStringUtility.IndexOf(strCacheControl, "no-cache");
      if (nPos >= 0)
      {
        if (response.GetResponseCode() != 304)
        {
          Logger.Debug("GetCacheMode() - Found <Cache-Control: no-cache> header."); 
          return NO_CACHE;
        }

        // Otherwise, this is a response like: Cache-Control: no-cache="set-cookie, set-cookie2".  
        // We don't care about this, because this is a 304 response, so it cannot contain either of
        // these headers.
      }
    } else
    {
      Logger.Debug("GetCacheMode() - No Cache-Control header present.");
    }

    // Check the pragma header.
    String strPragma = response.GetResponseHeaders().GetHeader("Pragma");
    if (strPragma != null)
    {
      strPragma = XPStringUtility.ToLowerCase(strPragma);
      nPos = XPStringUtility.IndexOf(strPragma, "no-cache");
      if (nPos >= 0)
      {
        // This response is not cachable!
        //
        Logger.Debug("GetCacheMode() - Found <Pragma: no-cache> header.");  
        return NO_CACHE;
      }
    }

    // If we go this far, then we are good.
    //
    return nReturnValue;
  }


  /**
   * Pick the newer cache entry between the public and private cached. A response may exist
   * in both the public and private caches. This method will return only the newer response
   * to the caller, because he probably does not care where it came from.
   * 
   * @param strRealPublicKey <code>String</code> key signature used to look up the public entry.
   * @param strRealPrivateKey <code>String</code> key signature used to look up the private entry.
   * 
   * @return <code>PTHttpCacheEntry</code> returns the newer entry or whichever entry if one is not present.
   */

  private PTHttpCacheEntry PickNewerOne(String strRealPublicKey, String strRealPrivateKey)
  {
    PTHttpCacheEntry crReturn = null;
    PTHttpCacheEntry crPublic = (PTHttpCacheEntry)m_cache.Find(strRealPublicKey);
    PTHttpCacheEntry crPrivate = (PTHttpCacheEntry)m_cache.Find(strRealPrivateKey);

    if (crPublic == null && crPrivate == null)
    {
      Logger.Debug("Lookup() - Could not find an entry in the cache.");
    } else  if (crPublic != null && crPrivate != null)
    {
      Logger.Debug("Lookup() - Found entry in both private and public caches.");

      if (crPrivate.GetDateGenerated().After(crPublic.GetDateGenerated()))
      {
        Logger.Debug("Lookup() - Using privately cached response because it is newer than the public one.");
        crReturn = crPrivate;
      } else
      {
        Logger.Debug("Lookup() - Using publicly cached response because it is newer than the private one.");
        crReturn = crPublic;

        // BUGBUG:  Is this necessary?
        m_cache.Erase(crPublic.m_key);
      }
    } else if (crPublic != null)
    {
      Logger.Debug("Lookup() - Found a publicly cached response.");
      crReturn = crPublic;
    } else
    {
      Logger.Debug("Lookup() - Found a privately cached response.");
      crReturn = crPrivate;
    }

    return crReturn;
  }
}
