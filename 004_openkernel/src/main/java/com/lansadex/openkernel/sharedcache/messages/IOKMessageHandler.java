package com.lansadex.openkernel.sharedcache.messages;

/**
 * Message handler for a (shared) messaging system
 *
 */
public interface IOKMessageHandler {

	/**
	 * Handle a received message
	 * @param group
	 * @param id
	 * @param msg
	 */
	void OnMessageReceived(String group, String id, byte[] msg);
}
