/*
 * Carries one cache operation to other machines as an update-tagged element bag holding a key plus
 * an optional value and version. The key is always stored, while a null value or version is left
 * out of the bag entirely.
 */
package com.lansadex.openkernel.impl.sharedcache.messages;

/**
 * Message type used to propogate operations on the cache to other machines
 */
public class UpdateCacheMessage extends CacheMessage
{
	/**
	 * Element names in the bag; sender and receiver must use the same names.
	 */
	private static final String KEY = "k";
	private static final String CACHEVALUE = "va";
	private static final String VERSION = "ve";

	/**
	 * Default constructor for deserialization allowed
	 */
	public UpdateCacheMessage() {
	}


	public UpdateCacheMessage(String senderName,String receiverNode,String receiverName,
		Object key,Object cacheValue,Object version) {
			
		super(senderName,receiverNode,receiverName);
		m_bag.PutElement(MESSAGE_TYPE, MESSAGE_TYPE_UPDATECACHE);
		m_bag.PutElement(KEY, key);

		if(cacheValue != null) {
			m_bag.PutElement(CACHEVALUE, cacheValue);
		}

		if(version != null) {
			m_bag.PutElement(VERSION,version);
		}

	}

	public Object GetKey() {
		return m_bag.GetElement(KEY);
	}

	public Object GetValue() {
		return m_bag.GetElement(CACHEVALUE);
	}

	public Object GetVersion() {
		return m_bag.GetElement(VERSION);
	}

}
