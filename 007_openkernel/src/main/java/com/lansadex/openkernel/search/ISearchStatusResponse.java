/*
 * Declares the view of one server status reply, through getters only. It covers directory paths,
 * document totals and the read-only flag, archive and merge counts, and size, hit and miss figures
 * for three caches. It also gives version, connection count and uptime, plus an error total with
 * messages and timestamps as string arrays.
 */
package com.lansadex.openkernel.search;

public interface ISearchStatusResponse {
   void Free();

   String GetInstallDirectory();

   String GetCurrentDirectory();

   String GetIndexDirectory();

   long GetNumTotalDocuments();

   long GetNumLiveDocuments();

   long GetNumDeadDocuments();

   boolean GetReadOnlyFlag();

   long GetNumStaticArchives();

   long GetNumDynamicArchives();

   long GetNumStaticDynamicMerges();

   long GetNumStaticStaticMerges();

   long GetTokenCacheSize();

   long GetTokenCacheHits();

   long GetTokenCacheMisses();

   long GetIndexCacheSize();

   long GetIndexCacheHits();

   long GetIndexCacheMisses();

   long GetDocsetCacheSize();

   long GetDocsetCacheHits();

   long GetDocsetCacheMisses();

   String GetVersion();

   long GetConnections();

   String GetUptime();

   /**
    * The error total is an int, unlike the long counters above.
    */
   int GetTotalErrors();

   String[] GetErrorMessages();

   String[] GetErrorTimestamps();
}
