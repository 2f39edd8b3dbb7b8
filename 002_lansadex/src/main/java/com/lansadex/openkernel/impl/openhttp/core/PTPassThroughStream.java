package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPArray;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.http.IOKHttpInputStream;
import com.lansadex.openkernel.http.IOKHttpOutputStream;
import com.lansadex.openkernel.impl.openhttp.interfaces.IHttpStreamingCallback;

/**
 * This is a simple implementation of the stream class
 * The trouble with this is that it requires a lot
 * of memory if IO isn't clearing well. So,
 * you need to be a little careful with this...
 */
public class PTPassThroughStream extends PTOpenHttpBaseObject 
	implements IOKHttpInputStream, IOKHttpOutputStream
{
	/**
	 * Contructor
	 * @param parentService
	 * @param callback
	 */
	public PTPassThroughStream( PTOpenHttpService parentService, IHttpStreamingCallback callback)
	{
		super( parentService );
		m_callback = callback;
	}

	/**
	 * Implements the OKHttpInputStream Read method.
	 */
	public int Read(byte[] arrBuffer, int iOffset, int iLength, int iTimeOutMilliSecs)
	{
		byte[] arrData = (byte[]) Read( iTimeOutMilliSecs);
		if ( null == arrData )
		{
			return 0;
		}

		if ( iLength > arrData.length) 
			iLength = arrData.length;

		//copy the data into the buffer
		XPArray.Copy( arrData, 0, arrBuffer, iOffset, iLength);
		if ( iLength < arrData.length)
		{
			byte[] arrDataNotRead = new byte[ arrData.length - iLength];
			XPArray.Copy( arrData, iLength, arrDataNotRead, 0, arrData.length - iLength); 

			synchronized( m_arrWrittenChunks)
			{
				m_arrWrittenChunks.Insert( 0, arrDataNotRead);
				m_iBytesBuffered += arrDataNotRead.length;
			}
		}

		return iLength;
	}

	/**
	 * Implements the OKHttpStream method
	 */
	public int GetStreamBytesBuffered()
	{
		int bytesBuffered = 0;
		synchronized( m_arrWrittenChunks)
		{
			bytesBuffered = m_iBytesBuffered;
		}

		return bytesBuffered;
	}

	public byte[] Read(int iTimeOutMilliSecs)
	{
		byte[] arrResult = null;

		//get the timeout value
		long lWaitUntil = XPSystem.GetCurrentTimeMilliSec() + iTimeOutMilliSecs;

		//loop until there is some data, then return it
		synchronized( m_arrWrittenChunks)
		{
			while( m_arrWrittenChunks.IsEmpty())
			{
				try
				{
					//wait for more data to become available
					long lTimeToWait = lWaitUntil - XPSystem.GetCurrentTimeMilliSec();
					if ( 0 < lTimeToWait)
					{
						m_arrWrittenChunks.wait( lTimeToWait);
					}
					else
					{
						break;
					}
				}
				catch(Exception ex)
				{
				}
			}

			//get the first byte[]
			if ( !m_arrWrittenChunks.IsEmpty())
			{
				arrResult = (byte[]) m_arrWrittenChunks.RemoveAt( 0);
				m_iBytesBuffered -= arrResult.length;
				m_arrWrittenChunks.notify();
			}
		}

		//notify the callback
		if ( null != m_callback)
		{
			m_callback.OnStreamSpaceAvailable( this);
		}

		return arrResult;
	}

	public boolean Close()
	{
		m_bOpened = false;
		if ( null != m_callback)
		{
			m_callback.OnStreamSpaceAvailable( this);
		}
		return false;
	}

	public boolean IsOpen()
	{
		boolean hasBufferedBytes = false;
		synchronized( m_arrWrittenChunks)
		{
			hasBufferedBytes = m_iBytesBuffered > 0;
		}
		return m_bOpened || hasBufferedBytes;
	}

	public int Write(byte[] arrBuffer, int iOffset, int iLength)
	{
		byte[] barrData = new byte[ iLength];
		XPArray.Copy( arrBuffer, iOffset, barrData, 0, iLength);
		Put( barrData);
		return barrData.length;
	}

	public boolean Put(byte[] arrBuffer)
	{
		if ( null == arrBuffer )
		{
			return false;
		}

		//throw an error if the stream is closed
		if ( !m_bOpened)
		{
			throw new XPException();
		}

		//append the data and wake up a waiting reader
		synchronized( m_arrWrittenChunks)
		{
			m_arrWrittenChunks.Add( arrBuffer);
			m_iBytesBuffered += arrBuffer.length;
			m_arrWrittenChunks.notify();
		}
		return true;
	}

	public boolean Push( byte[] arrBuffer)
	{
		if ( null == arrBuffer )
		{
			return false;
		}

		//put the data at the front and wake up a waiting reader
		synchronized( m_arrWrittenChunks)
		{
			m_arrWrittenChunks.Insert( 0, arrBuffer);
			m_iBytesBuffered += arrBuffer.length;
			m_arrWrittenChunks.notify();
		}
		return true;
	}

	//instance members
	private XPArrayList m_arrWrittenChunks = new XPArrayList();
	private int m_iBytesBuffered = 0;
	private boolean m_bOpened = true;
	private IHttpStreamingCallback m_callback = null;
}
