/*
 * Gathers module identifier strings as public static constants in a final class with no state or
 * methods, so code can name a module by its constant instead of repeating the literal.
 */
package com.lansadex.openkernel.impl.factory;

public final class OKModules
{
  public static final String PMB = "pmb";
  public static final String OPENCACHE = "opencache";
  public static final String OPENCONFIG = "openconfig";
  public static final String OPENCOUNTERS = "opencounters";
  public static final String OPENDB = "opendb";  
  public static final String OPENHTTP = "openhttp";
  public static final String OPENJDBC = "openjdbc";
  /**
   * This is the only value here that is not the constant's name in lower case.
   */
  public static final String OPENLOG = "openlog-framework";
  public static final String OPENPROCMAN = "openprocman";
  public static final String OPENSHAREDCACHE = "opensharedcache";
  public static final String OPENSSLCHANNEL = "opensslchannel";
  public static final String OPENTEMPFILE = "opentempfile";

  public static final String DBUTILS = "dbutils";
}
