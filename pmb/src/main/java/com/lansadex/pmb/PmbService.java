package com.lansadex.pmb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import com.lansadex.openfoundation.util.IXPRunnable;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.pmb.IOKPmbApplication;
import com.lansadex.openkernel.pmb.IOKPmbService;

/**
 * The message bus created by OKPmbFactory. A message travels as one UDP multicast datagram
 * (source, machine, group, message type, body) to every process listening on the bus address
 * and port; each process hands it, on its receiver thread, to its applications that joined the group.
 * The address, port and the interface (an address of this machine) come from the pmb component's
 * settings pmb:multicast-address, pmb:multicast-port and pmb:multicast-interface.
 */
public class PmbService implements IOKPmbService, IXPRunnable
{
    public static final String DEFAULT_ADDRESS = "239.255.77.1";
    public static final int DEFAULT_PORT = 7711;

    private InetAddress m_address;
    private int m_port;
    private MulticastSocket m_receiveSocket;
    private MulticastSocket m_sendSocket;
    private String m_machineName;
    private String m_sourceName;
    private XPArrayList m_applications = new XPArrayList();

    public PmbService()
    {
    }

    public void init()
    {
        init(DEFAULT_ADDRESS, DEFAULT_PORT, null);
    }

    public void init(IOKComponent component)
    {
        init(component.getSettingValue("pmb:multicast-address", DEFAULT_ADDRESS),
            component.getSettingValue("pmb:multicast-port", DEFAULT_PORT),
            component.getSettingValue("pmb:multicast-interface", (String)null));
    }

    private void init(String address, int port, String interfaceAddress)
    {
        try
        {
            m_address = InetAddress.getByName(address);
            m_port = port;
            m_receiveSocket = new MulticastSocket(port);
            m_sendSocket = new MulticastSocket();
            NetworkInterface netIf = null;
            if (null != interfaceAddress)
            {
                netIf = NetworkInterface.getByInetAddress(InetAddress.getByName(interfaceAddress));
                m_sendSocket.setNetworkInterface(netIf);
            }
            m_receiveSocket.joinGroup(new InetSocketAddress(m_address, 0), netIf);
            m_machineName = XPSystem.GetLocalHostName();
            m_sourceName = m_machineName + ":" + m_sendSocket.getLocalPort();
        }
        catch (IOException e)
        {
            throw XPException.GetInstance(e);
        }
        XPThread receiver = new XPThread(this);
        receiver.SetName("PmbService Receiver " + address + ":" + port);
        receiver.SetBackground(true);
        receiver.Start();
    }

    public IOKPmbApplication createApplication(String name)
    {
        PmbApplication app = new PmbApplication(this, name);
        synchronized (m_applications)
        {
            m_applications.Add(app);
        }
        return app;
    }

    public double getVersion()
    {
        return 1.0;
    }

    /**
     * Sends a message to the applications of every process on the bus that joined the group,
     * on the given machine ("*" for all, "local" for this one).
     */
    void Send(String machine, String group, String messageType, byte[] message)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(m_sourceName);
            out.writeUTF("local".equals(machine) ? m_machineName : machine);
            out.writeUTF(group);
            out.writeUTF(messageType);
            out.write(message);
            byte[] data = bytes.toByteArray();
            m_sendSocket.send(new DatagramPacket(data, data.length, m_address, m_port));
        }
        catch (IOException e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Receives the datagrams of the bus and delivers them to the applications of this process.
     */
    public void run()
    {
        byte[] buffer = new byte[65536];
        while (true)
        {
            try
            {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                m_receiveSocket.receive(packet);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
                String source = in.readUTF();
                String machine = in.readUTF();
                String group = in.readUTF();
                String messageType = in.readUTF();
                byte[] message = new byte[in.available()];
                in.readFully(message);
                if (!"*".equals(machine) && !machine.equalsIgnoreCase(m_machineName))
                    continue;
                Object[] apps;
                synchronized (m_applications)
                {
                    apps = m_applications.ToArray();
                }
                for (int i = 0; i < apps.length; i++)
                {
                    ((PmbApplication)apps[i]).Deliver(source, "*".equals(machine) ? group : machine, group, messageType, message);
                }
            }
            catch (Exception e)
            {
                XPSystem.Error.WriteLine("PmbService: a message could not be received: " + XPException.ExceptionToString(e));
            }
        }
    }
}
