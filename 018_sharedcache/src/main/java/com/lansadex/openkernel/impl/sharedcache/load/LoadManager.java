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

/**
 * Handles the behavior of cache members during loads and synchronizations.
 */
public class LoadManager extends BaseUpdateManager implements IOKMessageHandler {

    /**
     * Class constructor.
     *
     * @param uniqueCacheID A cache ID that is unique across all cache members and processes.
     * @param groupName The name of the group to use to exchange messages.
     * @param cache The internal cache object.
     * @param versionTable The table that contains the version information for the cache.
     * @param factory The service factory that created this object.
     */
    public LoadManager(String uniqueCacheID, String groupName, IInternalCache cache, CacheVersionTable versionTable, IOKSharedCachingService factory) {

        super(uniqueCacheID, groupName, cache, versionTable, factory);
    }

    /**
    * Handles message received event.
    *
    * @param sourceAddress Full address of the node that sent the message.
    * @param destinationAddress Full address of the node that received the message.
    * @param messageBytes Message body.
    */
    public void OnMessageReceived(String sourceAddress, String destinationAddress, byte[] messageBytes) {

        String sourceNode = GetSourceNodeFromAddress(sourceAddress);

        // The payload must deserialize to a CacheMessage; anything else fails the cast before any
        // checks run.
        CacheMessage incomingMessage = (CacheMessage) m_serializer.Deserialize(messageBytes);

        // Only messages from another member that are addressed to this member go any further;
        // everything else is dropped silently.
        if (!IsSenderOfMessage(sourceNode, incomingMessage)) {

            if (IsRecipientOfMessage(incomingMessage)) {

                if (incomingMessage instanceof LoadDataMessage) {

                    LoadDataMessage requestMsg = (LoadDataMessage) incomingMessage;

                    // Status codes form a four-step handshake: 0 is the client's group-wide
                    // request, 1 is a holder's acknowledgement, 2 is the client's confirmation of
                    // one holder, and 3 marks the end of the transfer. Any other status is
                    // ignored.
                    switch (requestMsg.GetStatus())
                    {
                        // Client request for data.
                        case 0:

                            m_logger.Debug(new StringBuffer().append(GetLogCacheIdentifier()).append(" received client request for data from ").append(incomingMessage.GetSenderName()).append("@").append(sourceNode).toString());

                            // We are potentially going to send data, so lock on the data lock.
                            synchronized(m_dataLock) {

                                // If we are not already involved in a data transfer...
                                if (!m_receivingData) {

                                    // Lock order here is m_dataLock, then m_cache. Holding m_cache
                                    // means the emptiness check cannot overlap with
                                    // SendAllMessages, which locks m_cache for the whole send.
                                    synchronized (m_cache) {

                                        // If we have data...
                                        if (!m_cache.IsEmpty()) {

                                            // Send data acknowledgement to requestor.
                                            SentMessageToMember(sourceNode, incomingMessage.GetSenderName(), 1);

                                        } else {

                                            // Do nothing.
                                            m_logger.Debug(new StringBuffer().append(GetLogCacheIdentifier()).append(" has an empty cache so it will not respond to client request for data from ").append(incomingMessage.GetSenderName()).append("@").append(sourceNode).toString());
                                        }
                                    }

                                } else {

                                    // Do nothing since we are busy.
                                    m_logger.Debug(new StringBuffer().append(GetLogCacheIdentifier()).append(" is receiving data and will not respond to client request for data from ").append(incomingMessage.GetSenderName()).append("@").append(sourceNode).toString());
                                }
                            }

                            break;

                        // Server acknowledgement for request.
                        case 1:

                            m_logger.Debug(new StringBuffer().append(GetLogCacheIdentifier()).append(" received server acknowledgement for request from ").append(incomingMessage.GetSenderName()).append("@").append(sourceNode).toString());

                            // We are going to send a reply message, so lock on the data lock.
                            synchronized(m_dataLock) {

                                // If we are not already involved in a data transfer...
                                if (!m_sendingData && !m_receivingData) {
                                    // The flag is set under the same lock as the check, so when
                                    // several holders acknowledge, only the first one gets a
                                    // status 2 reply. Later acknowledgements find the flag set and
                                    // are dropped.
                                    m_receivingData = true;

                                    // Reply to the server acknowledgement.
                                    SentMessageToMember(sourceNode, incomingMessage.GetSenderName(), 2);

                                } else {

                                    // Do nothing since we are busy.
                                    m_logger.Debug(new StringBuffer().append(GetLogCacheIdentifier()).append(" is sending data and will not respond to server acknowledgement from ").append(incomingMessage.GetSenderName()).append("@").append(sourceNode).toString());
                                }
                            }

                            break;

                        // Client confirmation of sender.
                        case 2:

                            m_logger.Debug(new StringBuffer().append(GetLogCacheIdentifier()).append(" received client confirmation of sender from ").append(incomingMessage.GetSenderName()).append("@").append(sourceNode).toString());

                            // The transfer runs on its own thread so this message handler is not
                            // tied up for the length of the send.
                            XPThread dataSendThread = new XPThread(new LoadManagerRunnable(this, sourceNode, incomingMessage.GetSenderName()));
                            dataSendThread.SetName(new StringBuffer().append(m_uniqueCacheID).append(" DataSendThread ").append(sourceNode).toString());
                            dataSendThread.SetBackground(true);
                            dataSendThread.Start();

                            break;

                        // Server transfer completion.
                        case 3:

                            m_logger.Debug(new StringBuffer().append(GetLogCacheIdentifier()).append(" received server transfer completion message from ").append(incomingMessage.GetSenderName()).append("@").append(sourceNode).toString());

                            // Set current to data receive node to available.
                            SetReceivingData(false);

                            break;
                    }

                } else if (incomingMessage instanceof UpdateCacheMessage) {

                    UpdateCacheMessage msg = (UpdateCacheMessage) incomingMessage;

                    String logMessageFormat = "{0} received update cache message from {1}@{2} (key='{3}', value='{4}').";
                    // Key and value are converted to strings only for the debug log; the message
                    // itself is passed on unchanged.
                    Object[] formatArgs = new Object[] { GetLogCacheIdentifier(), incomingMessage.GetSenderName(), sourceNode, XPConvert.ToString(msg.GetKey()), XPConvert.ToString(msg.GetValue()) };
                    String logMessage = XPFormat.Format(logMessageFormat, formatArgs);

                    m_logger.Debug(logMessage);

                    // After an update is applied, the node is marked as receiving. Until a status
                    // 3 clears the flag, this member ignores data requests (status 0) and
                    // acknowledgements (status 1).
                    UpdateCache(msg.GetKey(), msg.GetValue(), msg.GetVersion());

                    // Set current to data receive node to receiving.
                    SetReceivingData(true);
                }
            }
        }
    }

    /**
     * Set receiving data flag to signal that this node is busy receiving data.
     *
     * @param receivingData Indicates whether this cache is receiving data.
     */
    public void SetReceivingData(boolean receivingData) {

        synchronized(m_dataLock) {
            // Both flags are written only under m_dataLock, the same lock that guards the
            // check-and-act in cases 0 and 1, so those decisions see a consistent value.
            m_receivingData = receivingData;
        }
    }

    /**
     * Set sending data flag to signal that this node is busy sending data.
     *
     * @param sendingData Indicates whether this cache is sending data.
     */
    public void SetSendingData(boolean sendingData) {

        synchronized(m_dataLock) {
            // Same locking rule as SetReceivingData: the flag is written only under m_dataLock.
            m_sendingData = sendingData;
        }
    }

    /**
     * Request data from other members.
     */
    public void RequestDataFromMembers() {

        // Status 0 has no receiver and is sent to the whole group, so any member holding data may
        // answer.
        LoadDataMessage msg = new LoadDataMessage(m_uniqueCacheID, 0);
        byte[] bytes = m_serializer.Serialize(msg);
        m_transport.Send(m_groupName, MESSAGE_TYPE, bytes);

        m_logger.Debug(new StringBuffer().append(GetLogCacheIdentifier()).append(" multicast request data message.").toString());
    }

    /**
     * Send load data reply message to specific member.
     *
     * @param receiverNode The network address of the node to send the message to.
     * @param receiverName The unique name of the message recipient.
     * @param messageStatus The status the message will display.
     */
    public void SentMessageToMember(String receiverNode, String receiverName, int messageStatus)  {

        LoadDataMessage msg = new LoadDataMessage(m_uniqueCacheID, receiverNode, receiverName, messageStatus);
        byte[] bytes = m_serializer.Serialize(msg);
        // This is a unicast to one node in the group, unlike the group-wide send in
        // RequestDataFromMembers.
        m_transport.Send(m_groupName, receiverNode, MESSAGE_TYPE, bytes);

        // Only statuses 1 to 3 are logged here, and this class only calls this method with those
        // values. Any other status is still sent, just not logged.
        switch (messageStatus)
        {
            case 1:

                m_logger.Debug(new StringBuffer().append(GetLogCacheIdentifier()).append(" sent server acknowledgement for request to ").append(receiverName).append("@").append(receiverNode).toString());

                break;

            case 2:

                m_logger.Debug(new StringBuffer().append(GetLogCacheIdentifier()).append(" sent client confirmation of sender to ").append(receiverName).append("@").append(receiverNode).toString());

                break;

            case 3:

                m_logger.Debug(new StringBuffer().append(GetLogCacheIdentifier()).append(" sent server transfer completion message to ").append(receiverName).append("@").append(receiverNode).toString());

                break;
        }
    }

    /**
     * Send all data in this cache to specific member.
     *
     * @param receiverNode The network address of the node to send the message to.
     * @param receiverName The unique name of the message recipient.
     */
    public void SendAllMessages(String receiverNode, String receiverName)
    {
        // Get current cache items and replicate them out to the client.
        synchronized (m_cache) {

            // The whole iteration runs under the m_cache lock, so the key set cannot change during
            // the send. Other code that locks m_cache waits until every entry has gone out. An
            // empty cache sends nothing and logs a count of 0.
            IXPEnumerator cacheKeyIterator = m_cache.GetKeys();

            String logMessageFormat;

            // The size is read under the same lock as the iteration, so the logged count matches
            // the number of messages sent.
            int elementCount = m_cache.GetSize();

            m_logger.Debug(new StringBuffer().append(GetLogCacheIdentifier()).append(" contains ").append(elementCount).append(" cache entries to send.").toString());

            logMessageFormat = "{0} replicates the addition of cache item to {1}@{2} (key='{3}', value='{4}').";

            while(cacheKeyIterator.MoveNext()) {

                Object cacheKey = cacheKeyIterator.GetCurrent();

                UpdateCacheMessage msg = CreateMessageForSend(cacheKey, receiverNode, receiverName);

                byte[] bytes = m_serializer.Serialize(msg);
                m_transport.Send(m_groupName, receiverNode, MESSAGE_TYPE, bytes);

                Object[] formatArgs = new Object[] { GetLogCacheIdentifier(), receiverName, receiverNode, XPConvert.ToString(msg.GetKey()), XPConvert.ToString(msg.GetValue()) };
                String logMessage = XPFormat.Format(logMessageFormat, formatArgs);

                m_logger.Debug(logMessage);
            }
        }
    }

    /**
     * Create a cache replication update message to send over the transport.
     *
     * @param key The key.
     * @param receiverNode The network address of the node to send the message to.
     * @param receiverName The unique name of the message recipient.
     *
     * @return The cache update message to send.
     */
    public UpdateCacheMessage CreateMessageForSend(Object key, String receiverNode, String receiverName)
    {
        return CreateMessageForSend(m_uniqueCacheID, receiverNode, receiverName, key, false);
    }

    /**
     * Message type.
     */
    public static final String MESSAGE_TYPE = "LoadManagerMessage";

    /**
     * Amount of time in MS to wait for data.
     */
    private static final int DATA_TIMEOUT_MS = 30000;     // 30 seconds.

    /**
     * Guards m_sendingData and m_receivingData. When m_cache is also needed, take this lock first.
     */
    private Object m_dataLock = new Object();
    private boolean m_sendingData = false;
    private boolean m_receivingData = false;
    private long m_lastMessageTime = 0;
    private long m_timeOutMS = DATA_TIMEOUT_MS;
}
