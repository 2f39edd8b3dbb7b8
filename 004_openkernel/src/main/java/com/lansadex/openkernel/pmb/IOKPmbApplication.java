package com.lansadex.openkernel.pmb;

/**
 * Interface for Application objects.
 */
public interface IOKPmbApplication {

    /**
     * Gets the name of this application.
     * @return
     */
    public String GetApplicationName();
    /**
     * Joins the group-name of this component instance.
     * @param group - the group to join
     * @return
     */
    public IOKPmbGroup Join(String group);
    /**
     * Join the specified lookup value.
     * @param id - the lookup value to join
     * @param lookup - the lookup type
     * @return
     */
    public IOKPmbGroup Join(String id, String lookup);
    
    /**
     * Leave the specified lookup value.
     * @param id - the lookup value to leave
     */
    public void Leave(String id);
    
    /**
     * Register a message handler for the given message type.
     * @param messageType - the message type to handle
     * @param lookup - the lookup type
     * @param listener - the message listener
     */
    public void RegisterHandler(String messageType, String lookup, IOKPmbMessageListener listener);
    
    /**
     * Sends a message to all subscribers of the given lookup-type.
     * @param lookup - the lookup-type to send to
     * @param messageType - the message type
     * @param message - the message body
     */
    public void Send(String lookup, String messageType, byte[] message);
    /**
     * Sends a message to the specified machine. Use the value "local" to specify the current machine.
     * @param machine - the machine to send to
     * @param lookup - the lookup-type to send to
     * @param messageType - the message type
     * @param message - the message body
     */
    public void SendToMachine(String machine, String lookup, String messageType, byte[] message);
    
    /**
     * Get the appropriate interface to the messaging system's naming functionality
     * @return {@link IOKPmbNaming}
     */
    public IOKPmbNaming GetNamingService();
    
    /**
     * Use the equals option carefully
     * @param other object 
     * @return 
     */
    public boolean equals(Object other);
    /**
     * Returns string of the {@link IOKPmbApplication} object.
     * @return strings
     */
    public String toString();
}
