/*
 * Holds index-manager configuration as protected fields with get and set pairs, each field
 * starting from a declared default. Every setter except SetMaxExternalFieldBytes stores its
 * argument unchanged, with no range or null checks. That one clamps into a fixed range. Subclasses
 * can read and write the fields directly, bypassing the setters.
 */
package com.lansadex.openkernel.search.indexmanager;

public class OpenSearchIndexManagerParameters {
   public void SetEnableSearch(boolean enableSearch) {
      this._enableSearch = enableSearch;
   }

   public boolean GetEnableSearch() {
      return this._enableSearch;
   }

   /**
    * Search is enabled by default. The host name, Inxight directory, doc2text command and log
    * directory below start as null, and the port starts as 0.
    */
   protected boolean _enableSearch = true;
   protected String _hostName;
   protected int _portNumber;
   protected String _inxightDir;
   protected String _doc2textCmd;
   protected String _indexLogDirectory;

   public void SetHostName(String hostName) {
      this._hostName = hostName;
   }

   public String GetHostName() {
      return this._hostName;
   }

   public void SetPortNumber(int portNumber) {
      this._portNumber = portNumber;
   }

   public int GetPortNumber() {
      return this._portNumber;
   }

   public void SetInxightDir(String inxightDir) {
      this._inxightDir = inxightDir;
   }

   public String GetInxightDir() {
      return this._inxightDir;
   }

   public void SetDoc2textCmd(String doc2textCmd) {
      this._doc2textCmd = doc2textCmd;
   }

   public String GetDoc2textCmd() {
      return this._doc2textCmd;
   }

   public void SetIndexLogDirectory(String indexLogDirectory) {
      this._indexLogDirectory = indexLogDirectory;
   }

   public String GetIndexLogDirectory() {
      return this._indexLogDirectory;
   }

   public void SetEnableLogging(boolean enableLogging) {
      this._enableLogging = enableLogging;
   }

   public boolean GetEnableLogging() {
      return this._enableLogging;
   }

   /**
    * Logging starts off.
    */
   protected boolean _enableLogging = false;

   public void SetMaxLogFileSize(int maxLogFileSize) {
      this._maxLogFileSize = maxLogFileSize;
   }

   public int GetMaxLogFileSize() {
      return this._maxLogFileSize;
   }

   /**
    * Default 100000000; nothing in this class checks or limits it.
    */
   protected int _maxLogFileSize = 100000000;

   public void SetEnableSystemErrorLogging(boolean enableSystemErrorLogging) {
      this._enableSystemErrorLogging = enableSystemErrorLogging;
   }

   public boolean GetEnableSystemErrorLogging() {
      return this._enableSystemErrorLogging;
   }

   /**
    * System error logging starts off.
    */
   protected boolean _enableSystemErrorLogging = false;

   public void SetMaxIndexBatchSize(int maxIndexBatchSize) {
      this._maxIndexBatchSize = maxIndexBatchSize;
   }

   public int GetMaxIndexBatchSize() {
      return this._maxIndexBatchSize;
   }

   /**
    * Default 100; zero or negative values pass through the setter unchanged.
    */
   protected int _maxIndexBatchSize = 100;
   /**
    * These bounds apply to _maxExternalFieldBytes. The setter below writes the same values as
    * literals rather than using these names, so the two must be kept in step.
    */
   protected static final int MAX_EXTERNAL_FIELD_BYTES_MAX = 5000000;
   protected static final int MAX_EXTERNAL_FIELD_BYTES_MIN = 1000;

   public void SetMaxExternalFieldBytes(int maxExternalFieldBytes) {
      // Stores the argument first, then overrides it at or past either bound. For example, 6000000
      // becomes 5000000, 500 becomes 1000, and 250000 stays 250000.
      this._maxExternalFieldBytes = maxExternalFieldBytes;
      // Both comparisons are inclusive, so exactly 5000000 or 1000 also take a branch and end up
      // with the same value.
      if (maxExternalFieldBytes >= 5000000) {
         this._maxExternalFieldBytes = 5000000;
      } else if (maxExternalFieldBytes <= 1000) {
         this._maxExternalFieldBytes = 1000;
      }

   }

   public int GetMaxExternalFieldBytes() {
      return this._maxExternalFieldBytes;
   }

   /**
    * The default of 1000000 lies inside the clamp range; the field is set directly here, not
    * through the setter.
    */
   protected int _maxExternalFieldBytes = 1000000;

   public void SetIndexThreadSleepTime(int indexThreadSleepTime) {
      this._indexThreadSleepTime = indexThreadSleepTime;
   }

   public int GetIndexThreadSleepTime() {
      return this._indexThreadSleepTime;
   }

   /**
    * Default 5000; stored as given with no lower bound.
    */
   protected int _indexThreadSleepTime = 5000;

   public void SetMaxByteCount(int maxByteCount) {
      this._maxByteCount = maxByteCount;
   }

   public int GetMaxByteCount() {
      return this._maxByteCount;
   }

   /**
    * Default 1000000; it is kept separately from _maxExternalFieldBytes and is not clamped.
    */
   protected int _maxByteCount = 1000000;

   public void SetMaxRequestInterval(int maxRequestInterval) {
      this._maxRequestInterval = maxRequestInterval;
   }

   public int GetMaxRequestInterval() {
      return this._maxRequestInterval;
   }

   /**
    * Default 30000; stored as given.
    */
   protected int _maxRequestInterval = 30000;

   /**
    * Takes an int while the field and getter are long. A value above Integer.MAX_VALUE can
    * therefore only come from the default or from a subclass writing the field.
    */
   public void SetPingCacheInterval(int pingCacheInterval) {
      this._pingCacheInterval = pingCacheInterval;
   }

   public long GetPingCacheInterval() {
      return this._pingCacheInterval;
   }

   protected long _pingCacheInterval = 60000L;

   public void SetShouldRemoveExternalTokensFiles(boolean shouldRemoveExternalTokensFiles) {
      this._shouldRemoveExternalTokensFiles = shouldRemoveExternalTokensFiles;
   }

   public boolean GetShouldRemoveExternalTokensFiles() {
      return this._shouldRemoveExternalTokensFiles;
   }

   /**
    * This flag and the remaining boolean options below all default to false.
    */
   protected boolean _shouldRemoveExternalTokensFiles = false;

   public void SetEnableAutomaticReconcile(boolean enableAutomaticReconcile) {
      this._enableAutomaticReconcile = enableAutomaticReconcile;
   }

   public boolean GetEnableAutomaticReconcile() {
      return this._enableAutomaticReconcile;
   }

   protected boolean _enableAutomaticReconcile = false;

   public void SetUseExternalFailureStore(boolean useExternalFailureStore) {
      this._useExternalFailureStore = useExternalFailureStore;
   }

   public boolean GetUseExternalFailureStore() {
      return this._useExternalFailureStore;
   }

   protected boolean _useExternalFailureStore = false;

   public void SetShouldRemoveExistingLogFiles(boolean shouldRemoveExistingLogFiles) {
      this._shouldRemoveExistingLogFiles = shouldRemoveExistingLogFiles;
   }

   public boolean GetShouldRemoveExistingLogFiles() {
      return this._shouldRemoveExistingLogFiles;
   }

   protected boolean _shouldRemoveExistingLogFiles = false;
}
