package com.lansadex.openkernel.pmb;

import com.lansadex.openkernel.config.IOKComponent;

/**
 * The main interface to the messaging system.
 * 
 */
public interface IOKPmb
{
    public boolean RegisterHandler(String watchname, IOKPmbListener listener, Object context);

    public boolean UnRegisterHandler(String watchname, IOKPmbListener listener, Object context);
    
    public boolean SendTo(String name, byte body[]);    

    public String GenCompName(IOKComponent com, String port, String suffix1, String suffix2);

    public String GenUniqName(String baseName);
    
    /**
     * Get the appropriate interface to the messaging system's naming functionality
     * @return
     */
    public IOKPmbNaming GetNamingService();

    /**
     * Get the last error message, if any, recorded by the messaging system.
     * @return
     */
    public String GetErrorInfo();   
}
