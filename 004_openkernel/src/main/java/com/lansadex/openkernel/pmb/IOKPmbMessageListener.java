package com.lansadex.openkernel.pmb;

/**
 * Message Listener interface.
 *
 */
public interface IOKPmbMessageListener {

    /**
     * Called by the system for messages that are received.
     * @param msg
     */
    public void OnMessageReceived(IOKPmbMessage msg);
    
}
