package com.lansadex.openkernel.pmb;

/**
 * Interface to access a subset of JMS-like meta data
 *
 */
public interface IOKPmbMessage
{
    /**
     * Get the application for this message
     * @return
     */
    public IOKPmbApplication GetApplication();

    /**
     * Get the group for this message
     * @return
     */
    public IOKPmbGroup GetGroup();

    /**
     * Return the message type of this message.
     * @return
     */
    public String GetMessageType();

    /**
     * Return the message body attached to this message.
     * @return
     */
    public byte[] GetMessage();    
    
    /**
     * Gets the destination name.
     * @return
     */
    public String GetDestinationName();
    /**
     * Gets the send or origin name 
     * @return
     */
    public String GetSourceName();
 
}
