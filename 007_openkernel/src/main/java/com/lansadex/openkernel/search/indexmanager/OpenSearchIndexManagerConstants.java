/*
 * Holds shared constants: a content field name, the default language code "en", and two int query
 * modes, 0 and 1.
 */
package com.lansadex.openkernel.search.indexmanager;

public class OpenSearchIndexManagerConstants {
   public static final String CONTENT_FIELD = "PT50";
   public static final String DEFAULT_LANGUAGE = "en";
   public static final int SEARCHBOX_QUERY = 0;
   public static final int FALLBACK_QUERY = 1;
}
