package com.lansadex.openfoundation.util;

/**
 * Represents a Thread in a multi-threaded environment.
 * <p>Threading can be a good way of improving performance by running
 * portions of code in parallel.  The XPThread class allows a thread of execution
 * to be created with a given priority, name, etc.  When a thread is
 * created a IXPRunnable instance is associated with the thread.  This runnable is
 * crucial;  when the thread starts it executes the IXPRunnable instances run method.
 * For more information on the run method see the {@link com.lansadex.openfoundation.util.IXPRunnable IXPRunnable} documentation.
 * Futhermore, to start a thread Start() should be called.  The thread will then remain
 * active until it finishes execution of the associated IXPRunnable instance's run() method.
 * To access the current thread of execution the GetCurrentThread() method may be used.
 * The XPThread wrapper provides five priority levels, LOWEST, BELOW_NORMAL, NORMAL,
 * ABOVE_NORMAL, HIGHEST.
 *
 * @see XPThreadPriority
 * @see XPConditionVariable
 * @see XPMutex
 * @see IXPRunnable
 * @see XPLifoMutex
 */

public class XPThread {

    Thread thread;
    XPThreadPriority priority;

    private XPThread(Thread thread)
    {
        this.thread = thread;
        this.priority = XPThreadPriority.GetXPThreadPriority(thread.getPriority());
    }

    /**
     * Constructs a thread on which to run the given IXPRunnable instance.
     * <p>This constructor sets the executing XPThread's IXPRunnable instance
     * to the "runnable" param.  This will be the code that the thread executes when started.
     *
     * @param runnable the IXPRunnable instance to run on the thread.
     */
    public XPThread(IXPRunnable runnable)
    {
        super();

        if (runnable == null)
            throw new XPIllegalArgumentException("Parameter 'runnable' can not be null");

        try {
            thread = new Thread(runnable);
            priority   = XPThreadPriority.GetXPThreadPriority(thread.getPriority());
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * <p>Causes the thread to begin execution; the Java Virtual Machine calls the run method of this thread.
     */
    public void Start()
    {
        try
        {
            thread.start();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * <p>Returns a reference to the currently executing thread object.
     *
     * @return the currently executing thread.
     */
    public static XPThread GetCurrentThread()
    {
        return new XPThread(Thread.currentThread());
    }

    /**
     * Dumps the calling threads stack to the standarad trace
     */
    public static void DumpStack()
    {
        XPSystem.Error.WriteLine(GetStackTrace());
    }

    /**
     * Returns the calling thread stack as a string
     */
    public static String GetStackTrace()
    {
        return new XPException("Stack trace").GetStackTrace();
    }

    /**
     * Sets this Thread's name to the given String value.
     * <p>Sets the names of the executing XPThread, to the string parameter "name".
     *
     *
     * @param name the name to set to the thread.
     */
    public void SetName(String name)
    {
        thread.setName(name);
    }

    /**
     * <p>Returns this thread's name.
     *
     * @return the name of this thread.
     */
    public String GetName()
    {
        return thread.getName();
    }

    /**
     * <p>Sets the priority of this XPThread.
     *
     * @param priority the priority to set to the thread.
     */
    public void SetPriority(XPThreadPriority priority)
    {
        try
        {
            this.thread.setPriority(priority.GetPriority());
            this.priority   = priority;
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * <p>Returns the current priority of the executing XPThread.
     *
     * @return the priority of the executing thread.
     */
    public XPThreadPriority GetPriority()
    {
        return priority;
    }

    /**
     * <p>Tests if this thread is alive.  A thread is alive if it has been
     * started and has not yet died.
     *
     * @return true if this thread is alive; false otherwise
     */
    public boolean IsAlive()
    {
        return thread.isAlive();
    }

    /**
     * <p>A thread is a background thread if it is a daemon thread.
     *
     * @return true if the XPThread will not prevent the VM from shutting down.
     */
    public boolean IsBackgroundThread()
    {
        return thread.isDaemon();
    }

    /**
     * <p>Blocks the current thread of execution until the this thread is dead.
     * <p>This method is useful when a parent thread must wait for one of its detached child
     * threads to become inactive (dead).
     *
     * @exception XPThreadInterruptedException if the current thread is interrupted while waiting
     */
    public void Join()
    {
        try{
            thread.join();
        }catch(Exception e) { throw XPException.GetInstance(e); }
    }

    /**
     * <p>Blocks the current thread of execution until the thread on which this
     * method is called becomes dead or until the specified timeout has elapsed.
     *
     * @param milliSeconds the wait time in milliseconds.
     * @exception XPThreadInterruptedException if the current thread is interrupted while waiting
     */
    public void Join(int milliSeconds)
    {
        try{
            thread.join(milliSeconds);
        }catch(Exception e) { throw XPException.GetInstance(e); }
    }

    /**
     * <p>Blocks the current thread of execution until the thread on which this
     * method is called becomes dead or until the specified timeout has elapsed.
     *
     * @param milliSeconds the wait time in milliseconds.
     * @param nanoSeconds the additional wait time in nanoseconds.
     * @exception XPThreadInterruptedException if the current thread is interrupted while waiting
     */
    public void Join(int milliSeconds, int nanoSeconds)
    {
        try{
            thread.join(milliSeconds, nanoSeconds);
        }catch(Exception e) { throw XPException.GetInstance(e); }
    }

    /**
     * <p>Causes the currently executing XPThread to sleep for the specified number of
     * milliseconds.
     *
     * @param milliSeconds the amount of time that the thread should sleep
     * @exception XPThreadInterruptedException thrown when another thread
     *              has interrupted sleeping thread.
     */
    public static void Sleep(int milliSeconds)
    {
        try {
            Thread.sleep(milliSeconds);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }



    /**
     *  This method sets this thread to a daemon. NOTE: This method
     *  should be called before the thread has been started.
     * @param bool the thread daemon status to set
     */
    public void SetBackground(boolean bool)
    {
        if (thread.isAlive())
            throw new XPIllegalStateException("Can not call SetBackground on a live thread");

        try {
            thread.setDaemon(bool);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }



    /**
     *  Interrupt Thread
     */
    public void Interrupt()
    {
        try {
            thread.interrupt();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }


    /**
     *  Kill Thread
     */
    public void Kill()
    {
        try {
            thread.stop();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }



}
