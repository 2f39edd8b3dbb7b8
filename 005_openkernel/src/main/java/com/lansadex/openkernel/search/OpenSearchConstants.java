/*
 * Groups the int and String codes used by the search API: scoring methods, query modes, fallback
 * strategies, document property attribute ids, cluster status levels, node states and durability.
 * Every field is a public static final compile-time constant, so callers inline its value and must
 * be recompiled if one changes. The groups reuse the same small integers, so passing a constant
 * from the wrong group still compiles.
 */
package com.lansadex.openkernel.search;

public class OpenSearchConstants {
	/**
	 * Scoring method codes run from 0 to 8 without gaps, with DEFAULT_METHOD at 0, so a code is in
	 * range exactly when 0 <= m <= 8.
	 */
	public static final int DEFAULT_METHOD = 0;

	public static final int BOOL_METHOD = 1;

	public static final int TF_METHOD = 2;

	public static final int LOGTF_METHOD = 3;

	public static final int FLAT_METHOD = 4;

	public static final int BM25_METHOD = 5;

	public static final int IDF_METHOD = 6;

	public static final int TFIDF_METHOD = 7;

	public static final int LOGTFIDF_METHOD = 8;

	// Query modes
	public static final int INTERNET_STYLE_MODE = 0;

	/**
	 * Query modes run from 0 to 2; INTERNET_STYLE_MODE shares 0 with DEFAULT_METHOD, so swapping a
	 * mode for a method compiles without complaint.
	 */
	public static final int QUERY_OPERATORS_MODE = 1;

	public static final int BAG_OF_WORDS_MODE = 2;

	/**
	 * Fallback strategy codes are 0 and 1, the same values as the first query modes and scoring
	 * methods.
	 */
	public static final int FALL_BACK_STRATEGY_TAGGED_OR = 0;

	public static final int FALL_BACK_STRATEGY_WEIGHTED_OR = 1;

    /**
     * Property attribute ids run from 1 to 77 with no 0 and no gaps, so an array indexed directly
     * by id needs 78 slots, or index id - 1 with 77 slots.
     */
    public static final int SCCCA_DOCCOMMENT 					= 1;
    public static final int SCCCA_KEYWORD 						= 2;
    public static final int SCCCA_LASTSAVEDBY 					= 3;
    public static final int SCCCA_PRIMARYAUTHOR 				= 4;
    public static final int SCCCA_SUBJECT 						= 5;
    public static final int SCCCA_TITLE 						= 6;
    public static final int SCCCA_ABSTRACT 					= 7;
    public static final int SCCCA_ACCOUNT 						= 8;
    public static final int SCCCA_ADDRESS 						= 9;
    public static final int SCCCA_ATTACHMENTS 					= 10;
    public static final int SCCCA_AUTHORIZATION 				= 11;
    public static final int SCCCA_BACKUPDATE 					= 12;
    public static final int SCCCA_BILLTO 						= 13;
    public static final int SCCCA_BLINDCOPY 					= 14;
    public static final int SCCCA_CARBONCOPY 					= 15;
    public static final int SCCCA_CATEGORY 					= 16;
    public static final int SCCCA_CHECKEDBY 					= 17;
    public static final int SCCCA_CLIENT 						= 18;
    public static final int SCCCA_COMPLETEDDATE 				= 19;
    public static final int SCCCA_COUNTCHARS 					= 20;
    public static final int SCCCA_COUNTPAGES 					= 21;
    public static final int SCCCA_COUNTWORDS 					= 22;
    public static final int SCCCA_CREATIONDATE 				= 23;
    public static final int SCCCA_DEPARTMENT 					= 24;
    public static final int SCCCA_DESTINATION 					= 25;
    public static final int SCCCA_DISPOSITION 					= 26;
    public static final int SCCCA_DIVISION 					= 27;
    public static final int SCCCA_EDITMINUTES 					= 28;
    public static final int SCCCA_EDITOR 						= 29;
    public static final int SCCCA_FORWARDTO 					= 30;
    public static final int SCCCA_GROUP 						= 31;
    public static final int SCCCA_LANGUAGE 					= 32;
    public static final int SCCCA_LASTPRINTDATE 				= 33;
    public static final int SCCCA_MAILSTOP 					= 34;
    public static final int SCCCA_MATTER 						= 35;
    public static final int SCCCA_OFFICE 						= 36;
    public static final int SCCCA_OPERATOR 					= 37;
    public static final int SCCCA_OWNER 						= 38;
    public static final int SCCCA_PROJECT 						= 39;
    public static final int SCCCA_PUBLISHER 					= 40;
    public static final int SCCCA_PURPOSE 						= 41;
    public static final int SCCCA_RECEIVEDFROM 				= 42;
    public static final int SCCCA_RECORDEDBY 					= 43;
    public static final int SCCCA_RECORDEDDATE 				= 44;
    public static final int SCCCA_REFERENCE 					= 45;
    public static final int SCCCA_REVISIONDATE 				= 46;
    public static final int SCCCA_REVISIONNOTES 				= 47;
    public static final int SCCCA_REVISIONNUMBER 				= 48;
    public static final int SCCCA_SECONDARYAUTHOR 				= 49;
    public static final int SCCCA_SECTION 						= 50;
    public static final int SCCCA_SECURITY 					= 51;
    public static final int SCCCA_SOURCE 						= 52;
    public static final int SCCCA_STATUS 						= 53;
    public static final int SCCCA_DOCTYPE 						= 54;
    public static final int SCCCA_TYPIST 						= 55;
    public static final int SCCCA_VERSIONDATE 					= 56;
    public static final int SCCCA_VERSIONNOTES 				= 57;
    public static final int SCCCA_VERSIONNUMBER 				= 58;
    public static final int SCCCA_BASEFILELOCATION 			= 59;
    public static final int SCCCA_MANAGER						= 60;
    public static final int SCCCA_COMPANY						= 61;
    public static final int SCCCA_LASTSAVEDATE					= 62;
    public static final int SCCCA_PRESENTATIONFORMAT			= 63;
    public static final int SCCCA_COUNTBYTES					= 64;
    public static final int SCCCA_COUNTLINES					= 65;
    public static final int SCCCA_COUNTPARAS					= 66;
    public static final int SCCCA_COUNTSLIDES					= 67;
    public static final int SCCCA_COUNTSLIDESHIDDEN			= 68;
    public static final int SCCCA_COUNTNOTES					= 69;
    public static final int SCCCA_COUNTMMCLIPS					= 70;
    public static final int SCCCA_COUNTCHARSWITHSPACES			= 71;
    public static final int SCCCA_SCALECROP					= 72;
    public static final int SCCCA_LINKSDIRTY					= 73;
    public static final int SCCCA_TITLEOFPARTS					= 74;
    public static final int SCCCA_HEADINGPAIRS					= 75;
    public static final int SCCCA_DOCNUMBER					= 76;
    public static final int SCCCA_USERDEFINEDPROP				= 77;

	// Cluster Status

	public static final int CLUSTER_UNAVAILABLE = 0;

	/**
	 * Status values are 0 to 3 in declaration order, so a numeric test such as status >=
	 * CLUSTER_IMPAIRED matches both 2 and 3.
	 */
	public static final int CLUSTER_PARTIAL = 1;

	public static final int CLUSTER_IMPAIRED = 2;

	public static final int CLUSTER_COMPLETE = 3;

	// Node State
	public static final String NODE_OFFLINE = "offline";

	/**
	 * Node states are lowercase Strings, not ints. A state String created at run time is a
	 * different object from these literals, so only equals matches it, and the case must agree
	 * exactly.
	 */
	public static final String NODE_STANDBY = "standby";

	public static final String NODE_RECOVER = "recover";

	public static final String NODE_READONLY = "readonly";

	public static final String NODE_STALL = "stall";

	public static final String NODE_RUN = "run";

	// Node Durability
	public static final String NODE_STATE_DURABLE = "durable";

	/**
	 * The two durability strings differ only by the non prefix, so
	 * "nondurable".contains("durable") is true; telling them apart needs a whole-string
	 * comparison.
	 */
	public static final String NODE_STATE_NONDURABLE = "nondurable";
}
