/*
 * Declares the per-connection callbacks a selector drives: connect, data read, data to write, data
 * written, error and close. It also answers queries for remote address, host and port, security
 * and tunnel state, and holds keyed attachments.
 */
package com.lansadex.openkernel.http;

import com.lansadex.openfoundation.util.XPException;

public interface IOKNetworkEventProcessor
{

	public abstract boolean OnReadData(OKBuffer byteBuffer);

	public abstract OKBuffer OnWriteData();

	/**
	 * Receives the buffer and the number of bytes actually written, so a partial write can be
	 * reported, and returns an int.
	 */
	public abstract int OnDataWritten(OKBuffer byteBuffer, int iBytesWritten);

	public abstract int OnConnect(boolean bSuccessful);

	public abstract OKBuffer GetByteBuffer(boolean bForReading);

	public abstract OKIPAddress GetRemoteIPAddress();

	public abstract String GetRemoteHostName();

	public abstract int GetRemotePort();

	/**
	 * Reported apart from GetRemotePort, so the port connected to and the URL's port need not be
	 * the same.
	 */
	public abstract int GetURLPort();

	public abstract void SetAttachment(Object key, Object value);

	public abstract Object GetAttachment(Object key);

	public abstract boolean IsSecure();

	public abstract boolean IsSettingUpTunnel();

	public abstract void OnError(XPException e);

	public abstract void OnClose();

	/**
	 * ShouldBeTunnelled, IsSettingUpTunnel and the tunnel data accessors together track a tunnel
	 * over this connection.
	 */
	public abstract boolean ShouldBeTunnelled();

	public abstract Object GetTunnelData();

	public abstract void SetTunnelData(Object data);
}
