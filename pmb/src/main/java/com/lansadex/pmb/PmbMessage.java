/*
 * Carries one delivered message: the application and group it arrived in, its type, its bytes, and
 * the destination and source names, all set once by the constructor and returned by the getters.
 */
package com.lansadex.pmb;

import com.lansadex.openkernel.pmb.IOKPmbApplication;
import com.lansadex.openkernel.pmb.IOKPmbGroup;
import com.lansadex.openkernel.pmb.IOKPmbMessage;

/**
 * A message delivered to an application of the bus, in a group it joined.
 */
public class PmbMessage implements IOKPmbMessage
{
    private IOKPmbApplication m_application;
    private IOKPmbGroup m_group;
    private String m_messageType;
    private byte[] m_message;
    private String m_destination;
    private String m_source;

    /**
     * Destination comes before source in the argument list, matching the call in PmbGroup.Deliver.
     */
    PmbMessage(IOKPmbApplication application, IOKPmbGroup group, String messageType, byte[] message, String destination, String source)
    {
        m_application = application;
        m_group = group;
        m_messageType = messageType;
        m_message = message;
        m_destination = destination;
        m_source = source;
    }

    public IOKPmbApplication GetApplication() { return m_application; }
    public IOKPmbGroup GetGroup() { return m_group; }
    public String GetMessageType() { return m_messageType; }
    /**
     * The byte array is returned as stored, so a caller that changes it changes what every other
     * holder of this message sees.
     */
    public byte[] GetMessage() { return m_message; }
    public String GetDestinationName() { return m_destination; }
    public String GetSourceName() { return m_source; }
}
