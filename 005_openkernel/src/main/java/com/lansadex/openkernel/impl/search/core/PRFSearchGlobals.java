package com.lansadex.openkernel.impl.search.core;

public final class PRFSearchGlobals
{
    static
    {
        String linkErrors = "";
        String nativeLibBaseName = "openkernelsearch";  // the base of the shared library name to load
        
        try
        {            
            if (0 == System.getProperty("search.adminonly").compareToIgnoreCase("true"))
            {
                nativeLibBaseName += "_admin";
            }
        }
        catch (Exception npex)
        {
            // swallowing NullPointerExceptions which would indicate that the property is not set
        }

        // embed the version number in the lib name
        nativeLibBaseName += "_4-3j";
        System.out.println("Base library name : " + nativeLibBaseName);
        
        // try the numbered copies of the library in turn until one loads
        for (int i = 0; i < 10; i++)
        {
            String nativeLibName = nativeLibBaseName+ '_' + i;
            
            try
            {
                System.loadLibrary(nativeLibName);
            }
            catch (UnsatisfiedLinkError e)
            {
                linkErrors += "\n[attempt "+(i+1)+"]: " + e.getMessage();
                if (i == 9)
                {
                    throw new UnsatisfiedLinkError("Native library "+nativeLibBaseName+" cannot be loaded."+
                            "  Either the library or its dependencies cannot be found, or all copies of "+
                            "the library have been loaded already:"+linkErrors);
                }
                continue;
            }
            
            break;
        }

        // add a shutdown hook to make sure the api library gets cleaned up even in cases where
        // there might be an abrupt shutdown
        // ShutdownHook will catch the case where the JVM is shut down normally
        // it will NOT catch the case where the JVM crashes with a fatal error
        // it will NOT catch the case where the JVM is forced to quit quickly by invoking *_exit
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run()
            {
                try
                {
                    // cleanup api library interface
                    PRFSearchGlobals.CleanupAPILibrary();
                    
                    // force gc to collect and finalize any held bridge objects
                    System.gc();
                    System.runFinalization();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("Exception thrown during shutdown cleanup of capi library: " + e.getMessage());
                }
            }
        }
        );
    }

    // Public Methods
    native public static void InitAPILibrary( String bgapPath,
                                              String merrorDir,
                                              boolean aReturnErrors,
                                              String accentKeyboard,
                                              boolean anActAsSlave );
    
    native public static void CleanupAPILibrary();
    
    native public static int GetMaxExternalFieldBytes();

    native public static void SetMaxExternalFieldBytes(int newMax);
    
    native public static int GetSearchableTimeout();

    native public static void SetSearchableTimeout(int msec);
}
