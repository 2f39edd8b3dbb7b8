package com.lansadex.openkernel.impl.search.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**Description: An implementation of a synchronized FIFO queue that has blocking dequeue functionality.
 * When trying to dequeue an element from an empty queue, the dequeue call will wait up to a specified time.  If
 * the queue remains empty, the call will return null.  Enqueue calls will never block.
 * This class is thread-safe.
 */
public final class FifoQueue implements SynchronizedQueue
{



/**
 * This class defines a FIFO Queue element.
 */
static class QueueElement 
{
    /** A pointer to the next element in the queue */
    protected QueueElement _next = null;

    /** The object which this element holds */
    protected Object _object = null;

    /**
     * Creates an element that will hold the given object.
     * @param object The object the queue element will hold.
     */
    public QueueElement( Object object ) {
        _object = object;
    }

    /**
     * Set a property which contains the next queue element.
     * @param next The next element which follows this
     *             on on the queue.
     */
    public void setNext( QueueElement next ) {
        _next = next;
    }

    /**
     * Retrieve a property which contains the next queue element.
     * @return The next element which follows this on on the queue.
     */
    public QueueElement getNext( ) {
        return( _next );
    }

    /**
     * Retrieve the object this queue element holds.
     * @return The object which this element holds.
     */
    public Object getObject( ) {
        return( _object );
    }
}

    /** The first element in the queue that holds an object */
    protected QueueElement _head = null;

    /** The last element in the queue that holds an object */
    protected QueueElement _tail = null;

    /** The number of elements in the queue */
    protected int _numElements = 0;


    public class FifoQueueIterator implements Iterator
    {
        QueueElement _curr;

        public FifoQueueIterator()
        {
            _curr = _head;
        }

        public boolean hasNext()
        {
            return null != _curr;
        }

        public Object next()
        {
            Object o = _curr.getObject();
            _curr = _curr.getNext();
            return o;
        }

        public void remove()
        {throw new UnsupportedOperationException();}
    }
    
    public Iterator iterator()
    {
        return new FifoQueueIterator();
    }

    /**
     * Add an object to the end of the queue.
     * @param obj The object to enqueue.
     * @throws QueueException if the queue encounters an error
     */
    public synchronized void enqueue( Object obj )
            throws QueueException
    {
        QueueElement el = new QueueElement( obj );

        if( _tail == null )
        {
            _head = el;
        } else {
            _tail.setNext( el );
        }

        el.setNext( null );
        _tail = el;
        _numElements++;

        notifyAll();
    }

    /**
     * Get the object at the head of the queue.
     * The element is removed from the queue.  If the queue
     * is empty, a null object is returned immediately.
     * @return The currently enqueued object at the front of the queue.
     * @throws QueueException if the queue encounters an error
     */
    public synchronized Object dequeueIfAvailable()
            throws QueueException
    {
        if( true == isEmpty() )  return null;

        QueueElement el;
        el = _head;
        _head = _head.getNext();
        if( _head == null )  _tail = null;

        _numElements--;
        return( el.getObject() );
    }

    /**
     * Get the object at the head of the queue.
     * The element is removed from the queue.  If the queue
     * is empty, the call will block and wait forever until something
     * is placed on the queue.
     * @return The currently enqueued object at the front of the queue.
     * @throws QueueException if the queue encounters an error
     */
    public Object dequeue()
            throws QueueException
    {
        //A timeout of 0 is an infinite wait, handled in dequeue(long).
        return( dequeue( 0 ) );
    }

    /**
     * Get the object at the head of the queue.
     * The element is removed from the queue.  If the queue
     * is empty, the call will block and wait for up to the specified timeout period
     * for something to be places on the queue.
     * @param timeout The amount of time to wait for something to be enqueued.
     *                A value of 0 means to wait forever for something to be enqueued.  A
     *                negative timeout means don't wait.
     * @return The currently enqueued object at the front of the queue, or null if
     * nothing was enqueued within the timeout or the wait was interrupted.
     * @throws QueueException if the queue encounters an error
     */
    public synchronized Object dequeue( long timeout )
            throws QueueException
    {
        Object obj;

        if( 0 == timeout )
        {
            while( null == _head && null == _tail )
            {//wait

                try
                {wait();}
                catch (InterruptedException ie)
                {/*dont care*/}
            }

            obj = dequeueIfAvailable();
        }
        else
        {
            if( timeout > 0 && null == _head && null == _tail )
            {//wait
                try
                {wait( timeout );}
                catch( InterruptedException ie )
                {//dont care, return null on bad interrupted
                    obj = null;
                    return obj;
                }
            }

            if( null == _head && null == _tail )
            {//still empty
                obj = null;
                return obj;
            }

            obj = dequeueIfAvailable();
        }//end else - timeout non-0

        return obj;
    }

    /**
     * Return the number of elements currently on the queue.
     * @return The nubmer of elements on the queue.
     */
    public synchronized long size() {
        return( _numElements );
    }

    /**
     * Test if the queue is empty
     * @return true if the queue is empty, false if not.
     */
    public synchronized boolean isEmpty() {
        if( _head == null && _tail == null ) {
            return( true );
        } else {
            return( false );
        }
    }

    /**
     * Empty all elements from the queue.
     * @throws QueueException if the queue encounters an error
     */
    public synchronized void empty()
            throws QueueException {
        _head = null;
        _tail = null;
        _numElements = 0;
    }






    /**
     * A simple test method.
     * @param args No args are needed.
     */
    public static void main( String[] args )
            throws Exception
    {
        // Create a FIFO Queue
        Queue queue = new FifoQueue();

        System.out.println( "Adding 30,000 URLs to the queue" );

        long t0 = System.currentTimeMillis();
        ArrayList urlList = new ArrayList();
        for( int i = 0; i < 30000; i++ ) {
            URL url = new URL( "http://www.testhost.example/my/test/url?word=dog" );
            urlList.add( url );
        }
        long t1 = System.currentTimeMillis();

        Iterator urlIter = urlList.iterator();
        while( urlIter.hasNext() ) {
            queue.enqueue( urlIter.next() );
        }

        long t2 = System.currentTimeMillis();
        System.out.println( "Removing URLs from the queue" );

        for( int i = 0; i < 30000; i++ )
        {
            URL url = (URL)queue.dequeue();
        }

        long t3 = System.currentTimeMillis();

        for( int i = 0; i < 30000; i++ ) {
            URL url = new URL( "http://www.testhost.example/my/test/url?word=cat" );
        }
        long t4 = System.currentTimeMillis();

        System.out.println( "Timing test complete" );

        System.out.println( "URL creation time: " + ( t1 - t0 ) );
        System.out.println( "URL enqueue time: " + ( t2 - t1 ) );
        System.out.println( "URL dequeue time             : " + ( t3 - t2 ) );
        System.out.println( "URL creation only time       : " + ( t4 - t3 ) );

        System.out.println( "Test complete" );

        // Simple application, so just force a clean exit
        System.exit( 0 );
    }

}
