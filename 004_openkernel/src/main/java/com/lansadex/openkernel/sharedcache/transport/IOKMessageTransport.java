package com.lansadex.openkernel.sharedcache.transport;

import com.lansadex.openkernel.sharedcache.messages.IOKMessageHandler;

/**
 * Base message transport for a shared (or other) messaging system
 *
 */
public interface IOKMessageTransport {

	/**
	 * Join a group (the protocol can be inferred as pm:{type-you-are-joining})
	 * @param strName
	 */
	public abstract void JoinGroup(String strName);
	
	/**
	 * Leave a group (the protocol can be inferred as pm:{type-you-are-joining})
	 * @param strName
	 */
	public abstract void LeaveGroup(String strName);

	/**
	 * Send a message to the specified group and id (which can be globally unique)
	 * @param groupName
	 * @param id
	 * @param msg
	 */
	public abstract void Send(String groupName, String id, byte[] msg);
	
	/**
	 * Send a message of the specified type to a group and id (which can be globally unique)
	 * @param groupName
	 * @param id
	 * @param type
	 * @param msg
	 */
	public abstract void Send(String groupName, String id, String type, byte[] msg);
	
	/**
	 * Register a message handler for the given group and message type
	 * @param group
	 * @param type
	 * @param handler
	 */
	public abstract void RegisterHandler(String group, String type, IOKMessageHandler handler);
	
}
