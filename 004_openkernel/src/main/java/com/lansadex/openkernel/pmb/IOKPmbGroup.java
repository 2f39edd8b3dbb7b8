package com.lansadex.openkernel.pmb;

/**
 * Interface for Group objects, used for joining groups. 
 *
 */
public interface IOKPmbGroup {

    /**
     * Get the name of this group
     * @return
     */
    public String GetGroupName();    
    /**
     * Leave this group
     */
    public void Leave();
    
    /**
     * Register a message handler for this group
     * @param messageType - the message type to handle
     * @param listener - the listener to handle messages of this type
     */
    public void RegisterHandler(String messageType, IOKPmbMessageListener listener);
    
    /**
     * Sends a message to all subscribers of this group
     * @param messageType - the message type
     * @param message - the message body
     */
    public void Send(String messageType, byte[] message);
    
    /**
     * Sends a message to the specified machine. Use the value "local" to specify the current machine.
     * @param machine - the machine to send to
     * @param messageType - the message type
     * @param message - the message body
     */
    public void SendToMachine(String machine, String messageType, byte[] message);   
    /**
     * Use the equals option carefully
     * @param other object 
     * @return 
     */
    public boolean equals(Object other);
    /**
     * 
     * @return string value of the IOKPmbGroup object.
     */
    public String toString();

}
