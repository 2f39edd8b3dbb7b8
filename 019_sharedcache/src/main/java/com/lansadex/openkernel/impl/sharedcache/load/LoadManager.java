package com.lansadex.openkernel.impl.sharedcache.load;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPFormat;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.impl.sharedcache.CacheVersionTable;
import com.lansadex.openkernel.impl.sharedcache.IInternalCache;
import com.lansadex.openkernel.impl.sharedcache.messages.BaseUpdateManager;
import com.lansadex.openkernel.impl.sharedcache.messages.CacheMessage;
import com.lansadex.openkernel.impl.sharedcache.messages.LoadDataMessage;
import com.lansadex.openkernel.impl.sharedcache.messages.UpdateCacheMessage;
import com.lansadex.openkernel.sharedcache.IOKSharedCachingService;
import com.lansadex.openkernel.sharedcache.messages.IOKMessageHandler;

/// <summary>
/// The load manager handles all the messages for requesting and sending initial state to
/// other members of the group.
/// </summary>
public class LoadManager extends BaseUpdateManager implements IOKMessageHandler {
	/**
	 * The message type this handler is registered for.
	 */
	public static final String MESSAGE_TYPE = "LoadManagerMessage";

	/**
	 * The data transmission timeout in milliseconds (30 seconds).
	 */
	private static final int DATA_TIMEOUT_MS = 30000;
	
	/**
	 * Lock guarding the sending and receiving flags.
	 */
	private Object m_dataLock = new Object();

	/**
	 * True if we're currently sending data to another member (server), false otherwise.
	 */
	private boolean m_sendingData = false;

	/**
	 * True if we're currently receiving data from another member, false otherwise.
	 */
	private boolean m_receivingData = false;

	/**
	 * The time of the last received message.
	 */
	private long m_lastMessageTime = 0;

	/**
	 * The data transmission timeout in milliseconds.
	 */
	private long m_timeOutMS = DATA_TIMEOUT_MS;
	
	/// <summary>
	/// LoadManager constructor
	/// </summary>
	/// <param name="uniqueCacheID">id unique to the specific cache instance</param>
	/// <param name="groupName">The name of the group to send messages to</param>
	/// <param name="cache">The backing representation of the cache</param>
	/// <param name="versionTable">The versions of the keys in the backing cache</param>
	/// <param name="factory">The SharedCachingService instance</param>
	public LoadManager(String uniqueCacheID, String groupName, IInternalCache cache, CacheVersionTable versionTable, IOKSharedCachingService factory) {
		super(uniqueCacheID, groupName, cache, versionTable, factory);
	}
	
	

		
	
	/// <summary>
	/// Method which receives messages available for message handlers.
	/// </summary>
	/// <param name="sourceAddress">The sender of the message. This should match up to the address 
	/// portion of the groups, if any, that the caller registered for.</param>
	/// <param name="destinationAddress">The recipient of the message. Will be either the group address if sent
	/// to everyone or an individual in the group.</param>
	/// <param name="messageBytes">The actual data payload of the message to be deserialized.</param>
	public void OnMessageReceived(String sourceAddress, String destinationAddress, byte[] messageBytes)	{
		String sourceNode = this.GetSourceNodeFromAddress(sourceAddress);

		// Every message is deserialized before the sender check, so messages this member sent to
		// the group are decoded and then dropped.
		CacheMessage incomingMessage = (CacheMessage)m_serializer.Deserialize(messageBytes);
		
		// if this is a message from me, don't process it, since it's already in my local cache
		if (!this.IsSenderOfMessage(sourceNode, incomingMessage)) {
			// the destination should be the group name for requests or me for direct messages
			if (this.IsRecipientOfMessage(incomingMessage)) {
				if (incomingMessage instanceof LoadDataMessage) {
					LoadDataMessage requestMsg = (LoadDataMessage)incomingMessage;
					
					// status: 0 = request data, 1 = server acknowledgement,
					// 2 = client confirmation of sender, 3 = server transfer completion
					switch (requestMsg.GetStatus())	{
					case 0:
						m_logger.Debug(this.GetLogCacheIdentifier() + " received client request for data from " + incomingMessage.GetSenderName() + "@" + sourceNode);
						
						// Lock order here is m_dataLock, then m_cache. Any other code that takes
						// both must use the same order or the two paths can deadlock.
						synchronized(this.m_dataLock) {
							// only respond back to the client if I'm not receiving data too
							if (!this.m_receivingData) {								
								// The cache lock is held so the emptiness check cannot race with
								// SendAllMessages or other cache writers. It also means this
								// handler waits while a transfer to another member is in progress.
								synchronized (m_cache) {
									// make sure my cache isn't empty before I tell a member to send data
									if (!m_cache.IsEmpty()) {
										// Only a member with data offers to serve. An empty member
										// stays silent, so a requester with no non-empty peers
										// gets no acknowledgement at all.
										this.SentMessageToMember(sourceNode, incomingMessage.GetSenderName(), 1);
									}
									else {
										m_logger.Debug(this.GetLogCacheIdentifier() + " has an empty cache so it will not respond to client request for data from " + incomingMessage.GetSenderName() + "@" + sourceNode);
									}
								}
							}
							else {
								m_logger.Debug(this.GetLogCacheIdentifier() + " is receiving data and will not respond to client request for data from " + incomingMessage.GetSenderName() + "@" + sourceNode);
							}
						}
						break;

					case 1:
						m_logger.Debug(this.GetLogCacheIdentifier() + " received server acknowledgement for request from " + incomingMessage.GetSenderName() + "@" + sourceNode);
						
						// send confirmation to begin transfer unless I'm already sending data
						synchronized(this.m_dataLock) {
							// Several members may acknowledge the same multicast request. Setting
							// m_receivingData before confirming makes only the first
							// acknowledgement win. Later ones fail this check and are ignored.
							if (!this.m_sendingData && !this.m_receivingData) {
								this.m_receivingData = true;
								// The flag is set before the confirmation goes out, so an
								// acknowledgement arriving on another thread in between is already
								// rejected.
								this.SentMessageToMember(sourceNode, incomingMessage.GetSenderName(), 2);						
							}
							else {
								m_logger.Debug(this.GetLogCacheIdentifier() + " is sending data and will not respond to server acknowledgement from " + incomingMessage.GetSenderName() + "@" + sourceNode);							
							}
						}
						break;

					case 2:
						m_logger.Debug(this.GetLogCacheIdentifier() + " received client confirmation of sender from " + incomingMessage.GetSenderName() + "@" + sourceNode);
						
						// start a thread to send data to the client
						XPThread dataSendThread = new XPThread(new LoadManagerRunnable(this, sourceNode, incomingMessage.GetSenderName()));
						dataSendThread.SetName(m_uniqueCacheID + " DataSendThread " + sourceNode);
						dataSendThread.SetBackground(true);
						dataSendThread.Start();
						break;

					case 3:
						m_logger.Debug(this.GetLogCacheIdentifier() + " received server transfer completion message from " + incomingMessage.GetSenderName() + "@" + sourceNode);
						
						// this will get sent after all the data messages, so I know data is done
						this.SetReceivingData(false);
						break;

					// Unknown statuses are ignored.
					default:
						break;
					}					
				}
				// an update cache message means data is being transferred to me
				else if (incomingMessage instanceof UpdateCacheMessage) {
					UpdateCacheMessage msg = (UpdateCacheMessage)incomingMessage;

					String logMessageFormat = "{0} received update cache message from {1}@{2} (key='{3}', value='{4}').";
					Object[] formatArgs = new Object[] { this.GetLogCacheIdentifier(), 
							incomingMessage.GetSenderName(), 
							sourceNode, 
							XPConvert.ToString(msg.GetKey()), 
							XPConvert.ToString(msg.GetValue())};
					String logMessage = XPFormat.Format(logMessageFormat, formatArgs);
					
					m_logger.Debug(logMessage);
					
					this.UpdateCache(msg.GetKey(), msg.GetValue(), msg.GetVersion());
					// Each received entry marks this member as receiving. This keeps it from
					// serving other requests while a transfer is in progress.
					this.SetReceivingData(true);
				}
			}
		}
	}
	

	/**
	 * Both flags are only written under m_dataLock, so the status handlers see a consistent pair.
	 */
	public void SetReceivingData(boolean receivingData) {
		synchronized(this.m_dataLock) {
			m_receivingData = receivingData;
		}
	}
	
	public void SetSendingData(boolean sendingData) {
		synchronized(this.m_dataLock) {
			m_sendingData = sendingData;
		}	
	}
	

	/// <summary>
	/// Sends a request for data to all the other members of the group
	/// </summary>
	public void RequestDataFromMembers() {
		// multicast a request for data (status 0) to the group
		LoadDataMessage msg = new LoadDataMessage(m_uniqueCacheID, 0);
		byte[] bytes = m_serializer.Serialize(msg);

		// The request is addressed to the whole group. Replies come back as direct messages.
		m_transport.Send(m_groupName, MESSAGE_TYPE, bytes);
		
		m_logger.Debug(this.GetLogCacheIdentifier() + " multicast request data message.");
	}
	
	
	public void SentMessageToMember(String receiverNode, String receiverName, int messageStatus) {
		// send a direct message with the given status to the member
		LoadDataMessage msg = new LoadDataMessage(m_uniqueCacheID, receiverNode, receiverName, messageStatus);
		byte[] bytes = m_serializer.Serialize(msg);

		// This sends directly to one node within the group, unlike the multicast in
		// RequestDataFromMembers.
		m_transport.Send(m_groupName, receiverNode, MESSAGE_TYPE, bytes);

		switch (messageStatus) {
		case 1:
			m_logger.Debug(this.GetLogCacheIdentifier() + " sent server acknowledgement for request to " + receiverName + "@" + receiverNode);
			break;
				
		case 2:
			m_logger.Debug(this.GetLogCacheIdentifier() + " sent client confirmation of sender to " + receiverName + "@" + receiverNode);
			break;

		case 3:
			m_logger.Debug(this.GetLogCacheIdentifier() + " sent server transfer completion message to " + receiverName + "@" + receiverNode);
			break;

		default:
			break;
		}
	}

	
	public void SendAllMessages(String receiverNode, String receiverName) {
		// The whole cache stays locked for the entire transfer so the key enumeration cannot
		// change underneath it. Other cache users and status 0 handling wait until every entry is
		// sent.
		synchronized (m_cache) {
			// iterate over the entire table sending out messages
			IXPEnumerator cacheKeyIterator = m_cache.GetKeys();

			m_logger.Debug(this.GetLogCacheIdentifier() + " contains " + m_cache.GetSize() + " cache entries to send.");
			
			String logMessageFormat = "{0} replicates the addition of cache item to {1}@{2} (key='{3}', value='{4}').";

			// An empty cache sends no update messages.
			while (cacheKeyIterator.MoveNext()) {
				Object cacheKey = cacheKeyIterator.GetCurrent();
				
				UpdateCacheMessage msg = this.CreateMessageForSend(cacheKey, receiverNode, receiverName);
	
				byte[] bytes = m_serializer.Serialize(msg);
				m_transport.Send(m_groupName, receiverNode, MESSAGE_TYPE, bytes);

				Object[] formatArgs = new Object[] { this.GetLogCacheIdentifier(), receiverName, receiverNode, XPConvert.ToString(msg.GetKey()), XPConvert.ToString(msg.GetValue())};
				String logMessage = XPFormat.Format(logMessageFormat,  formatArgs);
				m_logger.Debug(logMessage);
			}
		}		
	}
	

	public UpdateCacheMessage CreateMessageForSend(Object key, String receiverNode, String receiverName) {
		return super.CreateMessageForSend(m_uniqueCacheID, receiverNode, receiverName, key, false);
	}

}
