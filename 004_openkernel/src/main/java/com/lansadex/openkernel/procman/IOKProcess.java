package com.lansadex.openkernel.procman;

/**
 * Defines the public Integrated Process Manager interface
 * 
 *
 */
public interface IOKProcess
{
    /**
     * Checks the validity of this product signature
     * @return
     */    
    public boolean isValidSig();

    /**
     * Returns true if this registration has expired
     * @return
     */
    public boolean isExpired();

    /**
     * Returns the date and time that this registration will expire
     * @return
     */
    public String getExpiration();

    /**
     * Returns the days to expiration
     * @return
     */
    public long getDRT();

    /**
     * Checks if the the current process is situated on the IP address in
     * the signature
     * @return
     */
    public boolean isValidIP();

    /**
     * Returns the product for this signature
     * @return
     */
    public String getProduct();

    /**
     * Returns the product release for this signature
     * @return
     */
    public String getRelease();   
    
    /**
     * Returns the ip address for this signature
     * @return
     */
    public String getIP();

    /**
     * Returns true if this component is in the unit list for this
     * product line
     * @return
     */
    public boolean isValidUnits(int x); 
    
    /**
     * Returns true if the given value corresponds to the
     * product/key in the signature
     * @return
     */
    public boolean isValidValue(String name, String value); 

    /**
     * Returns true if the given value corresponds to the
     * product/key in the signature
     * @return
     */
    public boolean isValidValue(String name, int value);  
    
    /**
     * Returns the component/key value for this signature 
     * otherwise null
     * @return
     */
    public String getProperty(String key);  
    
    public String getComponent();
}
