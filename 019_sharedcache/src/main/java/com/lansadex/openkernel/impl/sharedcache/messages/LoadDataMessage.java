package com.lansadex.openkernel.impl.sharedcache.messages;

/**
 * Specific message type for requesting cache data from another machine
 * and recieving a reply. Used by the Loader class within OpenKernel
 *
 * The status numbers do not have to be linear or sequential...it could be done using bits
 * but lets not overcomplicate this process
 *
 */
public class LoadDataMessage extends CacheMessage
{
	public static final int STATUS_CLIENT_REQUEST_DATA = 0;
	public static final int STATUS_SERVER_ACKNOWLEDGE_REQUEST = 1;
	public static final int STATUS_CLIENT_CONFIRM_SENDER = 2;
	public static final int STATUS_SERVER_TRANSFER_COMPLETE = 3;
	private static final String STATUS = "st";

	/**
	 * Default constructor for deserialization allowed
	 */
	public LoadDataMessage() {
	}

	public LoadDataMessage(String senderName,String receiverNode,String receiverName,int status) {
		super(senderName, receiverNode, receiverName);
		m_bag.PutElement(MESSAGE_TYPE, MESSAGE_TYPE_LOADDATA);
		m_bag.PutElement(STATUS,status);
	}

	/**
	 * Convenience constructor for a null receiver node and receiver UniqueCacheID
	 * @param senderName
	 * @param status
	 */
	public LoadDataMessage(String senderName,int status) {
		this(senderName,null,null,status);
	}

	public int GetStatus() {
		return m_bag.GetElementAsInt(STATUS);
	}

}
