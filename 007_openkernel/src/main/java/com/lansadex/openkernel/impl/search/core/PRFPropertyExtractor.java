/*
 * Holds a file path and reads that file's properties through one native call; unlike the peer
 * classes, it keeps no native handle. SetFilePath must be called before GetProperties.
 */
package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openkernel.exceptions.OpenSearchTokenizerException;
import com.lansadex.openkernel.search.ISearchPropertyExtractor;
import com.lansadex.openkernel.search.OpenSearchFileProperty;

/**
 * Extracts the properties of a file through the native library.
 */
public final class PRFPropertyExtractor  
  implements ISearchPropertyExtractor {  
  /**
   * Null until SetFilePath is called. The setter accepts any value, and the checks happen in
   * GetProperties.
   */
  private String _filePath = null;  

  /** @see com.lansadex.openkernel.search.ISearchPropertyExtractor#SetFilePath(String) **/
  public void SetFilePath(String filePath) {
    _filePath = filePath;
  }
  
  /** @see com.lansadex.openkernel.search.ISearchPropertyExtractor#GetFilePath() **/
  public String GetFilePath() {
    return _filePath;
  }
  
  /** @see com.lansadex.openkernel.search.ISearchPropertyExtractor#GetProperties() **/
  public OpenSearchFileProperty[] GetProperties()
      throws OpenSearchTokenizerException {
    
    // Both a null and an empty path fail here with OpenSearchTokenizerException, so the native
    // call never sees either.
    if ((_filePath == null) || (_filePath.equals(""))) {
      throw new OpenSearchTokenizerException("No file path provided to property extractor.");
    }
    return(nativeGetProperties(_filePath));    
  }
  
  private native OpenSearchFileProperty[] nativeGetProperties(String filePath);
}
