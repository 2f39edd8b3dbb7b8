package com.lansadex.openkernel.impl.sharedcache.messages;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.impl.sharedcache.ISCPropertyBag;
import com.lansadex.openkernel.impl.sharedcache.SCPropertyBag;

/**
 * Base message transmitted between caches.
 * Only the type is known by the base class. Also
 * CacheMessage are not expected to be "processed" but
 * rather cast to more specific type after checking the
 * type. This class is not abstract to make debugging
 * and testing easier (as CacheMessages can be easily created). The
 * only issue with this structure is that the bag is shared between
 * CacheMessage, UpdateCacheMessage and LoadDataMessage (a good thing)
 * but to prevent incorrect adding/deleting of the keys CacheMessage
 * instances should be discrete
 */
public class CacheMessage
{
	public static final int MESSAGE_TYPE_CACHEMESSAGE    = 0; // Only to be used for testing
	public static final int MESSAGE_TYPE_LOADDATA        = 1;
	public static final int MESSAGE_TYPE_UPDATECACHE     = 2;

	protected static final String MESSAGE_TYPE  = "t";
	protected static final String RECEIVER_NODE = "r1";
	protected static final String SENDER_NAME = "s2";
	protected static final String RECEIVER_NAME = "r2";

	protected ISCPropertyBag m_bag;

	/**
	 * Default constructor for deserialization; the bag is assigned afterwards.
	 */
	public CacheMessage() {
	}

	/**
	 *
	 * @param senderName
	 * @param receiverNode a null receiverNode and receiverName indicates a 'broadcast' message which means any recipient
	 * @param receiverName makes it easier to implement specific reaction from the LoadDataMessage or ReplicationMessage
	 * on a particular machine
	 */
	public CacheMessage(String senderName, String receiverNode, String receiverName) {
		m_bag = new SCPropertyBag();
		m_bag.PutElement(MESSAGE_TYPE, MESSAGE_TYPE_CACHEMESSAGE);
		m_bag.PutElement(SENDER_NAME,senderName);

		if(receiverNode != null) {
			m_bag.PutElement(RECEIVER_NODE, receiverNode);
		}
			
		if(receiverName != null) {
			m_bag.PutElement(RECEIVER_NAME, receiverName);
		}
	}

	/**
	 * Returns the receiver node (equals(hostname) can be used to determine if node receives the message)
	 */
	public String GetReceiverNode() {
		return m_bag.GetElementAsString(RECEIVER_NODE);
	}

	public String GetSenderName() {
		return m_bag.GetElementAsString(SENDER_NAME);
	}

	public String GetReceiverName() {
		return m_bag.GetElementAsString(RECEIVER_NAME);
	}

	public static byte[] Serialize(CacheMessage msg) {
		return(msg.m_bag.SaveToXML());
	}

	public static CacheMessage DeSerialize(byte[] bytes) {
		CacheMessage msg;
		ISCPropertyBag bag = new SCPropertyBag();
		bag.LoadFromXML(bytes);

		int messageType = bag.GetElementAsInt(MESSAGE_TYPE);

		switch (messageType) {
			case MESSAGE_TYPE_CACHEMESSAGE: {
				msg = new CacheMessage();
				msg.m_bag = bag;
				break;
			}

			case MESSAGE_TYPE_LOADDATA: {
				msg = new LoadDataMessage();
				msg.m_bag = bag;
				break;
			}
			case MESSAGE_TYPE_UPDATECACHE: {
				msg = new UpdateCacheMessage();
				msg.m_bag = bag;
				break;
			}
			default:
				throw new XPException(
				"CacheMessage.Deserialize(): Unable to deserialize bytes because an unknown message type " +
				messageType + " was found.");
		}
		return msg;
	}
}
