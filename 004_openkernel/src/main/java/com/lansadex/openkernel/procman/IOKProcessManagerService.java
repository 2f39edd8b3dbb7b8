package com.lansadex.openkernel.procman;

import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.util.IXPDictionary;

/** 
 * Public service interface for the integrated process manager,
 * which provides signature validation and licensing
 * 
 *
 */
public interface IOKProcessManagerService
{
    /**
     * Checks memory for a valid signature and returns an IOKProcess
     * instance if a valid signature is present. The in parameter should
     * include "product", "release" and "ip" (either integer or dotted 
     * string format) in the dictionary
     * 
     * @param inParam
     * @return
     */
    public IOKProcess memCheck(IXPDictionary inParam) throws com.lansadex.openfoundation.util.XPException; 
        
    /**
     * Checks memory for a valid signature and returns an IOKProcess
     * instance if a valid signature is present. The in parameter should
     * include "product", "release" and "ip" (either integer or dotted 
     * string format) in the dictionary.
     * 
     * @param reserved
     * @param inParam
     * @return
     */
    public IOKProcess memCheck(long reserved, IXPDictionary inParam) throws com.lansadex.openfoundation.util.XPException;
    
    /**
     * Checks the given file for a valid signature and returns an IOKProcess
     * instance if a valid signature is present. The in parameter should
     * include "product", "release" and "ip" (either integer or dotted 
     * string format) in the dictionary
     * 
     * @param inParam
     * @param inFile
     * @return
     */
    public IOKProcess memCheck(IXPDictionary inParam, XPFile inFile) throws com.lansadex.openfoundation.util.XPException; 
        
    /**
     * Checks the given file for a valid signature and returns an IOKProcess
     * instance if a valid signature is present. The in parameter should
     * include "product", "release" and "ip" (either integer or dotted 
     * string format) in the dictionary.
     * 
     * @param reserved
     * @param inParam
     * @param inFile
     * @return
     */
    public IOKProcess memCheck(long reserved, IXPDictionary inParam, XPFile inFile) throws com.lansadex.openfoundation.util.XPException;    
}
