package com.lansadex.openkernel.search;

/**
 * This class is an abstraction of the constants used in the OpenKernel Search interface.
 */
public class OKSearchConstants 
{
	public static final String SEARCH_COMPONENT_TYPE = "http://www.lansadex.com/config/component/types/search";
	public static final String SEARCH_SETTING_INXIGHT_DIR = "search:languages-directory";
	public static final String SEARCH_SETTING_DOC2TEXT_CMD = "search:document-to-text-command";
}
