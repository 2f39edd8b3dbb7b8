package com.lansadex.openkernel.pmb;

/**
 * Abstract base message listener.
 *
 */
public interface IOKPmbListener {
	/**
	 * Message Listener Event
	 * @param someMsg IOKPmbMessage
	 * @param someContext Object
	 */
    public void OnMessageReceived(IOKPmbMessage someMsg, Object someContext);
}
