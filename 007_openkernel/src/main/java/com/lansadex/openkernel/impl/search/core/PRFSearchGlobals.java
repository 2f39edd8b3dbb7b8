package com.lansadex.openkernel.impl.search.core;

/**
 * PRFSearchGlobals - used to initialize the global state of
 * the OpenSearch API. This consists of library loading and
 * initialization of some parameters (base path, temp directory,
 * case handling, map file).
 */
public final class PRFSearchGlobals {

  public native static void InitAPILibrary(String basePath,
                                           String tempPath,
                                           boolean enforceCase,
                                           String mapFile,
                                           boolean strictTempPath);
  public native static void CleanupAPILibrary();
  
  public native static int GetMaxExternalFieldBytes();
  public native static void SetMaxExternalFieldBytes(int maxExternalFieldBytes);
  
  static {
    String nativeLibBaseName = "openkernelsearch_3-6j";
    String libName = null;
    
    String linkErrors = "";    
    String endBuffer = "";
    // try each numbered copy of the native library until one loads
    for (int i = 0; i < 10; ++i){
      libName = nativeLibBaseName + '_' + i;
      try {
        System.loadLibrary(libName);
        break;
      } catch (UnsatisfiedLinkError e) {
        // Failures are collected so the final error lists the message from every attempt, numbered
        // 1 to 10.
        linkErrors += "\n[attempt " + (i + 1) + "]: " + e.getMessage();
      }
      // Reached only when the last name, suffix 9, has also failed; a successful load breaks out
      // earlier.
      if (i == 9){
        endBuffer = "Native library " + nativeLibBaseName
        + " cannot be loaded.  Either the library or its dependencies cannot be found, or all copies of the library have been loaded already:" + linkErrors;      
        throw new UnsatisfiedLinkError(endBuffer);
      }
    }
    
    // At JVM exit the native library state is cleaned up, and then collection and finalization are
    // requested.
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        try  {
          CleanupAPILibrary();
          System.gc();
          System.runFinalization();
        } catch (Exception e) {
          e.printStackTrace();
          System.err.println("Exception thrown during shutdown cleanup of capi library: " + e.getMessage());
        }
      }
    });
  }
  
}
