/*
 * Drives non-blocking client sockets on one selector thread and passes connect, read and write
 * readiness to each IOKNetworkEventProcessor. Other threads call AddRequest, RemoveRequest and the
 * Turn methods, which queue Registration, Cancel or SetOps objects under _pendingLock and wake the
 * selector. run drains that queue after every select and then dispatches the selected keys. Each
 * request carries a PTSocketSelectorCacheInfo attachment holding its channel and key, and a key
 * with a null attachment marks an idle cached connection.
 */
package com.lansadex.openkernel.impl.openhttp.core.network;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.http.IOKNetworkEventProcessor;
import com.lansadex.openkernel.http.IOKSelector;
import com.lansadex.openkernel.http.OKBuffer;
import com.lansadex.openkernel.http.OKIPAddress;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpBaseObject;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PTSocketSelector extends PTOpenHttpBaseObject implements IOKSelector, Runnable
{
    /**
     * Passed to GetByteBuffer when a readable event needs the processor's receive buffer.
     */
    private static final boolean FOR_READING = true;
    
    /**
     * Guards _hasPendingRequest and _pendingRequests, which caller threads fill and the selector
     * thread drains; run replaces it after ThreadDeath.
     */
    private Object _pendingLock;

    /**
     * Set whenever a request is queued, so processPendinRequests can return without copying the
     * list when nothing is waiting.
     */
    private boolean _hasPendingRequest;

    private Thread _myThread;

    private Selector _selector;
    
    /**
     * Checked once per loop pass in run; Stop sets it and wakes the selector so the loop sees it.
     */
    private boolean _stop;

    /**
     * SelectorRequest objects in arrival order, applied by the selector thread after its next
     * select returns.
     */
    private List _pendingRequests;
    
    public PTSocketSelector(PTOpenHttpService service)
    {
        super(service,"OpenKernel.OpenHttp.Network");
        _pendingLock = new Object();
        _hasPendingRequest = false;
        _pendingRequests = new LinkedList();
    }
    
    /**
     * Opens the selector and starts the loop on a daemon thread, so that thread does not keep the
     * JVM alive; a failure to open is rethrown wrapped in XPException.
     */
    synchronized void Start() throws XPException
    {
        try
        {
            _selector = Selector.open();
            _myThread = new Thread(this,"PTSelectorThread_"+_selector.hashCode());
            _myThread.setDaemon(true);
            _myThread.start();
        }
        catch (IOException ioe)
        {
            throw new XPException(ioe);
        }
    }
    
    /**
     * Only flags the loop and wakes select; the thread exits after its current pass.
     */
    synchronized void Stop()
    {
        _stop = true;
        _selector.wakeup();
    }
    
    /**
     * Without cache info the request gets a new non-blocking channel, and its registration and
     * connect are queued for the selector thread. With cache info the cached channel is probed
     * first: a closed one is queued for cancel and close, its attachment is cleared and
     * PTCachedConnectionClosedException is thrown, otherwise the request is reattached and read
     * and write turned on. An IOException counts a socket error, goes to OnError and returns
     * false.
     */
    public boolean AddRequest(IOKNetworkEventProcessor request)
    {
        Logger.Debug("Adding request {0}.",request.hashCode());
        try
        {
            //see if we have a cache connection.
            PTSocketSelectorCacheInfo info = (PTSocketSelectorCacheInfo)request.GetAttachment("com.lansadex.openkernel.impl.openhttp.core.network.ptmainselector.cache.info");
            if (info == null)
            {
                Logger.Debug("creating a new socket channel.");
                SocketChannel channel = SocketChannel.open();
                channel.configureBlocking(false);
                // Failures in setting socket options are only logged, so the connection still goes
                // ahead with default buffer sizes and flags.
                try {
                channel.socket().setReceiveBufferSize(Config.TCPWindow());
                // The send buffer is changed only for a positive configured size; zero or negative
                // keeps the system default.
                if(Config.TCPBuffer() > 0)
                    channel.socket().setSendBufferSize(Config.TCPBuffer());
                channel.socket().setTcpNoDelay(true);
                channel.socket().setKeepAlive(true);
                }catch(Throwable exept) {
                	Logger.Warn(exept.toString());
                }
                addRegister(channel,request);
            }
            else
            {
                if (isCachedSocketClosed(info._socketChannel))
                {
                    //poked away this cached connection.
                    addCancel(info._socketChannel,info._key,true);
                    request.SetAttachment("com.lansadex.openkernel.impl.openhttp.core.network.ptmainselector.cache.info",null);
                    throw new PTCachedConnectionClosedException();
                }
                TurnOnSocketChannel(request);
            }
            return true;
        }
        catch (IOException e)
        {
            IncrementCounter("OpenHTTP: Low-Level Network Counter",request.GetRemoteHostName(),"Socket Errors");
            request.OnError(new XPException(e));
            Logger.Warn(e.toString());
        }
        return false;
    }

    /**
     * Returns false when the request holds no cache info, meaning its socket was already
     * cancelled. Closing queues a cancel with close and drops the attachment. Otherwise the
     * channel stays registered with its key detached from the request, so later events on it take
     * the cached-connection branch of processSelectedChannels.
     */
    public boolean RemoveRequest(IOKNetworkEventProcessor request,boolean bCloseConnection)
    {
        Logger.Debug("Removing request {0}.",request.hashCode());
        //see if we have a cache connection.
        PTSocketSelectorCacheInfo info = (PTSocketSelectorCacheInfo)request.GetAttachment("com.lansadex.openkernel.impl.openhttp.core.network.ptmainselector.cache.info");
        if (info == null)
        {
            //no cache info -> the socket has been closed.
            Logger.Debug("Socket already closed.");
            return false;
        }
        if (bCloseConnection)
        {
            Logger.Debug("closing socket channel.");
            addCancel(info._socketChannel,info._key,bCloseConnection);
            request.SetAttachment("com.lansadex.openkernel.impl.openhttp.core.network.ptmainselector.cache.info",null);
        }
        else
        {
            //just turn off the socket channel,if keep alive.
            TurnOffSocketChannel(request);
        }
        return true;
    }

    public boolean TurnOffWriteNotification(IOKNetworkEventProcessor request)
    {
        Logger.Debug("TurnOffWrite request {0}.",request.hashCode());
        addSetOps(GetSelectionKey(request),SetOps.TURN_OFF_WRITE);
        return true;
    }

    public boolean TurnOffReadNotification(IOKNetworkEventProcessor request)
    {
        Logger.Debug("TurnOffRead request {0}.",request.hashCode());
        addSetOps(GetSelectionKey(request),SetOps.TURN_OFF_READ);
        return true;
    }

    public boolean TurnOnWriteNotification(IOKNetworkEventProcessor request)
    {
        Logger.Debug("TurnOnWrite request {0}.",request.hashCode());
        addSetOps(GetSelectionKey(request),SetOps.TURN_ON_WRITE);
        return true;
    }

    public boolean TurnOnReadNotification(IOKNetworkEventProcessor request)
    {
        Logger.Debug("TurnOnRead request {0}.",request.hashCode());
        addSetOps(GetSelectionKey(request),SelectionKey.OP_READ);
        return true;
    }

    /**
     * Detaching the request leaves the key registered with a null attachment, which
     * processSelectedChannels treats as an idle cached connection.
     */
    private boolean TurnOffSocketChannel(IOKNetworkEventProcessor request)
    {
        Logger.Debug("turn off socket channel request {0}.",request.hashCode());
        SelectionKey key = GetSelectionKey(request);
        key.attach(null);
        return true;
    }

    /**
     * Rebinds the cached key to the new request before queuing TURN_ON_READ_WRITE, so events that
     * follow the ops change are dispatched to this request.
     */
    private boolean TurnOnSocketChannel(IOKNetworkEventProcessor request)
    {
        Logger.Debug("turn on socket channel request {0}.",request.hashCode());
        SelectionKey key = GetSelectionKey(request);
        key.attach(request);
        addSetOps(key,SetOps.TURN_ON_READ_WRITE);
        return true;
    }
    
    /**
     * Requires the cache info attachment set by Registration.doRequest; a request without it fails
     * here with a NullPointerException.
     */
    private SelectionKey GetSelectionKey(IOKNetworkEventProcessor request)
    {
        PTSocketSelectorCacheInfo info = (PTSocketSelectorCacheInfo)request.GetAttachment("com.lansadex.openkernel.impl.openhttp.core.network.ptmainselector.cache.info");
        return info._key;
    }

    private SocketChannel GetSocketChannel(IOKNetworkEventProcessor request)
    {
        PTSocketSelectorCacheInfo info = (PTSocketSelectorCacheInfo)request.GetAttachment("com.lansadex.openkernel.impl.openhttp.core.network.ptmainselector.cache.info");
        return info._socketChannel;
    }
    
    /**
     * Registration is deferred to the selector thread because SocketChannel.register blocks while
     * another thread is inside select on the same selector; wakeup makes select return so the
     * queue is drained promptly.
     */
    private void addRegister(SocketChannel socketChannel,IOKNetworkEventProcessor request)
    {
        synchronized(_pendingLock)
        {
            _hasPendingRequest = true;
            _pendingRequests.add(new Registration(GetParentService(),this,socketChannel,request));
        }
        _selector.wakeup();
    }
    
    /**
     * Queues a key cancel, plus a channel close when close is true, for the selector thread.
     */
    private void addCancel(SocketChannel socketChannel,SelectionKey key,boolean close)
    {
        synchronized(_pendingLock)
        {
            _hasPendingRequest = true;
            _pendingRequests.add(new Cancel(GetParentService(),socketChannel,key,close));
        }
        _selector.wakeup();
    }
    
    /**
     * Queues an interest change; ops is a SetOps code, applied against the key's interest set at
     * the time the selector thread runs it.
     */
    private void addSetOps(SelectionKey key,int ops)
    {
        synchronized(_pendingLock)
        {
            _hasPendingRequest = true;
            _pendingRequests.add(new SetOps(GetParentService(),key,ops));
        }
        _selector.wakeup();
    }
    
    
    /**
     * Probes a cached channel with a one-byte non-blocking read. Zero bytes means nothing is
     * pending and the socket counts as open; -1 at end of stream, any received byte, or an
     * IOException all count as closed. A byte read here is consumed and dropped.
     */
    private boolean isCachedSocketClosed(SocketChannel socket)
    {
        Logger.Debug("Checking if cached connection is closed.");
        //basically we look for readable flag.if there's anything good in the input,
        //then most likely it's a FIN from the other side.
        try
        {
            ByteBuffer testBuffer = ByteBuffer.wrap(new byte[1]);
            int readLen = socket.read(testBuffer);
            if(readLen == 0)
            {
                Logger.Debug("Cached connection is NOT closed.");
                return false;
            }
            Logger.Debug("Cached connection is closed due to because of receive length {0}.",readLen);
        }catch(IOException ioe)
        {
            Logger.Debug(ioe,"Cached connection is closed due to exception.");
        }
        return true;
    }
    
    /**
     * Copies the queue to an array under the lock and runs the requests outside it, so callers are
     * not blocked while channels are registered or closed. A failing request is logged and the
     * rest still run.
     */
    private void processPendinRequests()
    {
        SelectorRequest[] requests = null; 
        synchronized(_pendingLock)
        {
            if (_hasPendingRequest == false)
                return;
            requests = (SelectorRequest[]) _pendingRequests.toArray(new SelectorRequest[_pendingRequests.size()]);
            _pendingRequests.clear();
            _hasPendingRequest = false;
        }
        for(int i=0;i<requests.length;i++)
            try
            { requests[i].doRequest(); }
            catch(Exception e)
            { Logger.Info(e,"Exception processing a pending request"); };
    }
    
    /**
     * Dispatches each ready key to its attached processor. Every key is removed from the selected
     * set after handling, because the selector does not clear that set itself and a leftover key
     * would be reported again.
     */
    private void processSelectedChannels()
    {
        IOKNetworkEventProcessor request;
        Logger.Debug("Selected key set count {0}, total keys{1}.",_selector.selectedKeys().size(),_selector.keys().size());
        for(Iterator it=_selector.selectedKeys().iterator();it.hasNext();)
        {
            SelectionKey key = (SelectionKey) it.next();
            request = (IOKNetworkEventProcessor) key.attachment();
            if (request == null)
            {
                //this must be for the cached connection and we don't want it going anywhere
                Logger.Debug("receive event connect "+key.isConnectable()+" read "+key.isReadable()+" writable "+key.isWritable()+" on a cache connection.");
                try
                {
                    // Readable covers both end of stream and stray data; in either case the idle
                    // channel is not reused.
                    if (key.isReadable() || key.isConnectable())
                    {
                        Logger.Debug("closing socket channel "+key.channel().hashCode());
                        //if someone else (i.e. remote side) has closed the connection,
                        //then close it on our side too.
                        key.channel().close();
                        key.cancel();
                    }
                    else if (key.isWritable())
                        //since we don't know if a new connection will get
                        //this connection or be handling a response for
                        //another request, the read listener must be turn on
                        key.interestOps(SelectionKey.OP_READ);
                }
                catch(Exception e)
                {
                    Logger.Debug(e,"Exception while handling event on cache connection.");
                }
                it.remove();
                continue;
            }
            try
            {
                //first connect, then read and finally write
                if (key.isValid() && key.isConnectable())
                {
                    key.interestOps(SelectionKey.OP_WRITE | SelectionKey.OP_READ);
                    processConnectedEvent(request);
                }
                   // Each step checks isValid again because the step before can cancel the key;
                   // for example a read returning -1 cancels and closes the channel before the
                   // write step.
                   if (key.isValid() && key.isReadable())
                    processReadableEvent(request);
                if (key.isValid() && key.isWritable())
                    processWritableEvent(request);
            }
            catch(Throwable t)
            {
                // Any failure closes the channel at once on this thread instead of through the
                // queue, clears the cache info so the connection cannot be reused, and reports the
                // error to the processor.
                IncrementCounter("OpenHTTP: Low-Level Network Counter",request.GetRemoteHostName(),"Socket Errors");
                Logger.Debug(t,"Exception: request {0}",new Integer(request.hashCode()));
                if (key.isValid()) {
                    SocketChannel socket = (SocketChannel) key.channel();
                	Cancel cancel = new Cancel(GetParentService(),socket,key,true);
                    cancel.doRequest();
                }
                request.SetAttachment("com.lansadex.openkernel.impl.openhttp.core.network.ptmainselector.cache.info",null);
                request.OnError(new XPException(t));
            }
            finally
            {it.remove();}
        }        
    }
    
    /**
     * finishConnect returns false while the connect is still pending; the processor is told the
     * result either way, and read and write interest is set only once connected.
     */
    private void processConnectedEvent(IOKNetworkEventProcessor request) throws IOException
    {
        Logger.Debug("connected event request {0}.",request.hashCode());
        SelectionKey key = GetSelectionKey(request);
        SocketChannel socketChannel = GetSocketChannel(request);
        boolean result = socketChannel.finishConnect();
        if (result == true)
            key.interestOps(SelectionKey.OP_WRITE | SelectionKey.OP_READ);
        request.OnConnect(result);
    }
    
    /**
     * A null buffer from OnWriteData means nothing to send now. The write can send fewer bytes
     * than GetLength, for example 3000 of an 8192-byte buffer when the send buffer is full, so
     * OnDataWritten gets the actual count to track what remains.
     */
    private void processWritableEvent(IOKNetworkEventProcessor request) throws IOException
    {
        Logger.Debug("writable event on request {0}.",request.hashCode());
        OKBuffer writeBuffer = request.OnWriteData();
        if (writeBuffer == null)
        {
            return;
        }
        Logger.Debug("writing {0} bytes request {1}.",writeBuffer.GetLength(),request.hashCode());                
        SocketChannel socketChannel = GetSocketChannel(request);
        
        int written = socketChannel.write(ByteBuffer.wrap(writeBuffer.GetData(),writeBuffer.GetStartIndex(),writeBuffer.GetLength()));
        AddCounter("OpenHTTP: Low-Level Network Counter",request.GetRemoteHostName(),"Bytes Sent",written);
        request.OnDataWritten(writeBuffer,written);
    }
    
    /**
     * Reads into the processor's buffer from GetStartIndex for up to GetLength bytes. End of
     * stream closes the channel at once and calls OnClose, and zero bytes does nothing. A positive
     * count sets the buffer's length to the data received; for example 100 bytes read into a
     * 4096-byte region sets the length to 100 before OnReadData.
     */
    private void processReadableEvent(IOKNetworkEventProcessor request) throws IOException
    {
        Logger.Debug("readable event on request {0}.",request.hashCode());
        OKBuffer recvBuffer = request.GetByteBuffer(FOR_READING);
        if (recvBuffer == null)
        {
            return;
        }
        int readLen = 0;
        SocketChannel socketChannel = GetSocketChannel(request);
        readLen = socketChannel.read(ByteBuffer.wrap(recvBuffer.GetData(),recvBuffer.GetStartIndex(),recvBuffer.GetLength()));
        
        Logger.Debug("read {0} bytes on request {1}.",readLen,request.hashCode());
        
        if (readLen == -1)
        {
            PTSocketSelectorCacheInfo info = (PTSocketSelectorCacheInfo)request.GetAttachment("com.lansadex.openkernel.impl.openhttp.core.network.ptmainselector.cache.info");
            // The cancel runs directly because this code is already on the selector thread.
            Cancel cancel = new Cancel(GetParentService(),info._socketChannel,info._key,true);
            cancel.doRequest();
            request.SetAttachment("com.lansadex.openkernel.impl.openhttp.core.network.ptmainselector.cache.info",null);
            request.OnClose();
        }
        else if (readLen > 0)
        {
            AddCounter("OpenHTTP: Low-Level Network Counter",request.GetRemoteHostName(),"Bytes Received",readLen);
            recvBuffer.SetLength(readLen);
            request.OnReadData(recvBuffer);
        }
    }
    
    /**
     * select blocks until a key is ready or until Stop or one of the add methods calls wakeup.
     */
    public void run()
    {
        while(!_stop)
        {
            try
            {
                int keyNum = _selector.select();                
                //Clear the pending request queue in any case - if it's empty, it is a cheap call,
                //so there is no reason to sync on the key before each select
                processPendinRequests();
                Logger.Debug("{0} keys selected.",keyNum);
                processSelectedChannels();
            }
            catch(ThreadDeath td)
            {
                // After ThreadDeath the queue and its lock are replaced, which drops any queued
                // requests; Start then opens a new selector and thread, and this loop exits.
                Logger.Error(td,"Unexpected thread termination");
                try
                {
                    Thread.sleep(250);
                }
                catch(Throwable t){};
                _pendingLock = new Object();
                _hasPendingRequest = false;
                _pendingRequests = new LinkedList();

                Start();
                break;
            }
            catch(Throwable t)
            {
                // Other errors are logged and the loop pauses 33 ms before the next select, so a
                // repeating failure does not spin the CPU.
                Logger.Warn(t,"Unexpected exception.");
                try
                {
                    Thread.sleep(33);
                }
                catch(Throwable tt){};
            }
        }
    }

    /**
     * Base for work queued by caller threads and run on the selector thread through doRequest.
     */
    private abstract class SelectorRequest extends PTOpenHttpBaseObject
    {
        SocketChannel _socketChannel;
        SelectorRequest(PTOpenHttpService service,SocketChannel socketChannel)
        {
            super(service,"OpenKernel.OpenHttp.Network");
            _socketChannel = socketChannel;
        }
        abstract void doRequest();        
    }
    
    private class Registration extends SelectorRequest
    {
        IOKNetworkEventProcessor _request;
        PTSocketSelector _ptselector;
        
        Registration(PTOpenHttpService service,PTSocketSelector ptselector,SocketChannel sockChannel,IOKNetworkEventProcessor request)
        {
            super(service,sockChannel);
            _ptselector = ptselector;
            _request = request;
        }
        
        /**
         * Registers for OP_CONNECT with the request as attachment and stores the channel and key
         * as cache info before connecting. The address is built from raw bytes, so no name lookup
         * happens here. When connect completes at once, read and write interest is set directly;
         * otherwise OP_CONNECT leads to processConnectedEvent. Failures count a socket error and
         * go to OnError.
         */
        void doRequest()
        {
            int selection = SelectionKey.OP_CONNECT;
            try
            {
                SelectionKey key = _socketChannel.register(_selector,selection,_request);
                PTSocketSelectorCacheInfo info = new PTSocketSelectorCacheInfo(GetParentService(),_ptselector,_socketChannel,key);
                _request.SetAttachment("com.lansadex.openkernel.impl.openhttp.core.network.ptmainselector.cache.info",info);
                OKIPAddress addr = _request.GetRemoteIPAddress();
                InetAddress iaddr = InetAddress.getByAddress(addr.GetAddress());
                InetSocketAddress sockAddr = new InetSocketAddress(iaddr,_request.GetRemotePort());
                Logger.Debug("connecting to {0}:{1} on request {2}.",addr,new Integer(_request.GetRemotePort()),new Integer(_request.hashCode()));
                if (_socketChannel.connect(sockAddr))
                {
                    Logger.Debug("connected. Set read/write operations");
                    key.interestOps(SelectionKey.OP_WRITE | SelectionKey.OP_READ);
                }
            }
            catch(Exception e)
            {
                IncrementCounter("OpenHTTP: Low-Level Network Counter",_request.GetRemoteHostName(),"Socket Errors");
                _request.OnError(new XPException(e));
            }
        }
    }
        
    private class Cancel extends SelectorRequest
    {   
        SelectionKey _key;
        boolean _close;
        
        Cancel(PTOpenHttpService service,SocketChannel socketChannel,SelectionKey key,boolean close)
        {
            super(service,socketChannel);
            _key = key; _close = close;
        }
    
        /**
         * Detaching before cancelling keeps any later look at the key from reaching this request;
         * close errors are ignored because the channel is being discarded.
         */
        void doRequest()
        {
            Logger.Debug("Cancelling the key.");
            if (_key != null && _key.isValid())
            {
                //disassocate the key with this request.
                _key.attach(null);
                _key.cancel();
            }        
            if (_close && _socketChannel != null)
                try
                { 
                    Logger.Debug("Closing socket.");
                    _socketChannel.close(); 
                }catch(IOException ioe)
                {};
        }
    }
    
    private class SetOps extends SelectorRequest
    {
        /**
         * Action codes for SetOps; each turns bits on or off in the key's current interest set
         * rather than replacing it.
         */
        private static final int TURN_ON_READ = 1;
        private static final int TURN_ON_WRITE = 2;
        private static final int TURN_ON_READ_WRITE = 3;
        private static final int TURN_OFF_READ = 4;
        private static final int TURN_OFF_WRITE = 5;
        private static final int TURN_OFF_READ_WRITE = 6;
        
        SelectionKey _key;
        int _ops;
        SetOps(PTOpenHttpService service,SelectionKey key,int ops)
        {
            // No channel is needed; the key alone identifies the registration.
            super(service,null);
            _key = key; _ops = ops;
        }
        
        void doRequest()
        {
            _key.interestOps(convertOps());
        }
        
        /**
         * Example: with interest OP_READ|OP_WRITE (1|4 = 5), TURN_OFF_WRITE gives 5 & ~4 = 1, read
         * only. An unknown code leaves the interest set unchanged.
         */
        private int convertOps()
        {
            int currentOp = _key.interestOps();
            switch(_ops)
            {
                case TURN_ON_READ:
                    currentOp |= SelectionKey.OP_READ;
                    break;
                case TURN_ON_WRITE:
                    currentOp |= SelectionKey.OP_WRITE;
                    break;
                case TURN_ON_READ_WRITE:
                    currentOp |= SelectionKey.OP_WRITE | SelectionKey.OP_READ;
                    break;
                case TURN_OFF_READ:
                    currentOp &= ~SelectionKey.OP_READ;
                    break;
                case TURN_OFF_WRITE:
                    currentOp &= ~SelectionKey.OP_WRITE;
                    break;
                case TURN_OFF_READ_WRITE:
                    currentOp &= ~(SelectionKey.OP_WRITE | SelectionKey.OP_READ);
                    break;
            }
            return currentOp;
        }
    }
}
