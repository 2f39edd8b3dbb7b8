package com.lansadex.openkernel.impl.openhttp.processors;

import com.lansadex.openfoundation.util.IXPDictionary;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPCRC;
import com.lansadex.openfoundation.util.XPSortedDictionary;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openkernel.http.IOKHttpHeaders;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;
import com.lansadex.openkernel.impl.openhttp.core.PTRequest;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpCallback;
import com.lansadex.openkernel.impl.openhttp.util.PTSettingsCollection;

/**
 * PreferencesProcessor is a Processor that sends the settings collections
 * as request headers and updates them from the response headers.
 *
 */
public class PTPreferencesProcessor extends PTBaseProcessor implements IHttpCallback {

    // collection of PTSettingsCollection objects
    // there can be multiple collections, each one will have it's own header
    private XPSortedDictionary m_sortedDictSettingsCollections = null;

    public PTPreferencesProcessor(PTOpenHttpService parentService) {
        super(parentService);
    }

    /**
     *
     * @param strCollectionName name of the header that this collection represents
     * @param strResponseHeaderFieldMutator response header field mutator for this collection
     * @param dictNameValuePairs the initial list of name-value pairs in this collection
     */
    public void AddSettingsCollection(String strCollectionName,
                                      String strResponseHeaderFieldMutator,
                                      IXPDictionary dictNameValuePairs) {
        if (m_sortedDictSettingsCollections==null) {
            m_sortedDictSettingsCollections = new XPSortedDictionary();
        }

        PTSettingsCollection collectionEntry =
                new PTSettingsCollection(GetParentService(),
                                         strCollectionName,
                                         strResponseHeaderFieldMutator,
                                         dictNameValuePairs);
        m_sortedDictSettingsCollections.PutElement(strCollectionName, collectionEntry);
    }

    public IXPDictionary GetUpdatedNameValuePairs (String strCollectionName) {
        if (null == m_sortedDictSettingsCollections) { return null; }

        PTSettingsCollection collectionEntry =
                (PTSettingsCollection)m_sortedDictSettingsCollections.GetElement  (strCollectionName);

        if (null == collectionEntry) { return null; }

        return collectionEntry.GetUpdatedNameValuePairs();
    }

    @Override
    public String GetName() {
        return "PTPreferencesProcessor";
    }

    @Override
    public boolean OnRequestSubmitted(PTRequest req) {

        if (null != m_sortedDictSettingsCollections) {

            // first build up a string with all the prefs headers, then generate a CRC of it and store it
            XPStringBuilder sbAllPrefs = new XPStringBuilder(1024);

            IXPEnumerator enumCollections = m_sortedDictSettingsCollections.GetElements();
            while (enumCollections.MoveNext()) {
                // get the settings collection
                PTSettingsCollection collectionPrefs =
                        (PTSettingsCollection) enumCollections.GetCurrent();
                Logger.Debug("OnRequestSubmitted() - processing collection [{0}]", collectionPrefs.GetCollectionName());

                // first thing, delete the header that might have been set from a previous request
                req.GetRequestHeaders().RemoveHeader(collectionPrefs.GetCollectionName());

                // if there are any name-value pairs in the collection, then set the header
                if (collectionPrefs.GetNameValuePairs().GetSize() > 0) {
                    // build up the string representation of the collection
                    String strHeaderName = collectionPrefs.GetCollectionName();
                    String strHeaderValue =
                            collectionPrefs.GetHeaderValueRepresentation();

                    if (Config.HttpTraceBodyAndHeaders()) {
                        Logger.Debug("OnRequestSubmitted() - setting header [{0}: {1}]",
                            strHeaderName, strHeaderValue);
                    }
                    // now put the header in the request
                    req.GetRequestHeaders().SetHeader(strHeaderName, strHeaderValue, false);

                    sbAllPrefs.Append(strHeaderName);
                    sbAllPrefs.Append(": ");
                    sbAllPrefs.Append(strHeaderValue);
                }
            }// while


            String strPrefCRC = XPCRC.GenerateCRC64(sbAllPrefs.ToString()).toString();
            req.SetAttachment("RequestCSPPreferencesCRC", strPrefCRC);
            Logger.Debug("OnRequestSubmitted() - stored CRC of preferences [{0}]", strPrefCRC);
        }
        else {
            Logger.Debug("OnRequestSubmitted() - no settings collections were set for this request.");
        }

        return false;
    }

    @Override
    public boolean OnResponseHeadersReceived(PTRequest req, IOKHttpHeaders headResponse) {

        // let every settings collection update itself from the response headers
        if (null != m_sortedDictSettingsCollections) {
            IXPEnumerator enumCollections =  m_sortedDictSettingsCollections.GetElements();

            while (enumCollections.MoveNext()) {
                // get the settings collection
                PTSettingsCollection settings =
                        (PTSettingsCollection) enumCollections.GetCurrent();
                Logger.Debug("OnRequestFinished() - Updating settings collection [{0}].",
                             settings.GetCollectionName());
                // notify the settings about the new headers
                settings.UpdateNameValuePairs(headResponse);

                if (Config.HttpTraceBodyAndHeaders()) {
                    Logger.Debug("OnRequestFinished() - updated settings collection looks like\r\n\t[{0}: {1}]",
                                 settings.GetCollectionName(), settings.GetHeaderValueRepresentation());
                }
            }
        }
        // don't interrupt us
        return false;
    }
}
