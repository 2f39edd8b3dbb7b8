package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.XPException;

public interface IOKNetworkEventProcessor
{

	public abstract boolean OnReadData(OKBuffer okbuffer);

	public abstract OKBuffer OnWriteData();

	public abstract int OnDataWritten(OKBuffer okbuffer, int i);

	public abstract int OnConnect(boolean flag);

	public abstract OKBuffer GetByteBuffer(boolean flag);

	public abstract OKIPAddress GetRemoteIPAddress();

	public abstract String GetRemoteHostName();

	public abstract int GetRemotePort();

	public abstract int GetURLPort();

	public abstract void SetAttachment(Object obj, Object obj1);

	public abstract Object GetAttachment(Object obj);

	public abstract boolean IsSecure();

	public abstract boolean IsSettingUpTunnel();

	public abstract void OnError(XPException xpexception);

	public abstract void OnClose();

	public abstract boolean ShouldBeTunnelled();

	public abstract Object GetTunnelData();

	public abstract void SetTunnelData(Object obj);
}
