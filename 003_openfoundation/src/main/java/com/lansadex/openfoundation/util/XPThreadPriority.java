package com.lansadex.openfoundation.util;

/**
 * Thread Priority class.
 * @see XPThread
 */
public class XPThreadPriority
{


    /*
        *   Constants identifying thread Priority
        */

    private static final int PRIORITY_LOWEST        = 0;
    private static final int PRIORITY_BELOW_NORMAL  = 1;
    private static final int PRIORITY_NORMAL        = 2;
    private static final int PRIORITY_ABOVE_NORMAL  = 3;
    private static final int PRIORITY_HIGHEST       = 4;

    /*
        *   Constants
        */

    /**
     * Identifies a highest priority
     */
    public static final XPThreadPriority HIGHEST          = new XPThreadPriority(PRIORITY_HIGHEST);
    /**
     * Identifies an above normal priority
     */
    public static final XPThreadPriority ABOVE_NORMAL     = new XPThreadPriority(PRIORITY_ABOVE_NORMAL);
    /**
     * Identifies a normal priority
     */
    public static final XPThreadPriority NORMAL           = new XPThreadPriority(PRIORITY_NORMAL);
    /**
     * Identifies a below normal priority
     */
    public static final XPThreadPriority BELOW_NORMAL     = new XPThreadPriority(PRIORITY_BELOW_NORMAL);
    /**
     * Identifies a lowest priority
     */
    public static final XPThreadPriority LOWEST           = new XPThreadPriority(PRIORITY_LOWEST);

    private static final String priorityNames[] = {
            "LOWEST",
            "BELOW_NORMAL",
            "NORMAL",
            "ABOVE_NORMAL",
            "HIGHEST"};

    int priority;

    /*
        *   Constructors
        */

    private XPThreadPriority(int priority)
    {
        this.priority   = priority;
    }

    /**
     * Gets the priority of a Thread
     *
     * @return the priority
     */
    public int GetPriority()
    {
        int priorityLevel = 0;

        switch (this.priority)
        {
            case PRIORITY_LOWEST:
                priorityLevel   = Thread.MIN_PRIORITY;
                break;

            case PRIORITY_BELOW_NORMAL:
                priorityLevel   = 4;
                break;

            case PRIORITY_NORMAL:
                priorityLevel   = 5;
                break;

            case PRIORITY_ABOVE_NORMAL:
                priorityLevel   = 6;
                break;

            case PRIORITY_HIGHEST:
                priorityLevel   = Thread.MAX_PRIORITY;
                break;
        }

        return priorityLevel;
    }

    /**
     * Maps a Java thread priority to the matching XPThreadPriority.
     *
     * @param priority the Java thread priority
     * @return the XPThreadPriority, or null if the priority is out of range
     */
    public static XPThreadPriority GetXPThreadPriority(int priority) {
        XPThreadPriority xpThreadPriority = null;

        switch(priority) {
            case 1:
                xpThreadPriority = XPThreadPriority.LOWEST;
                break;
            case 2:
            case 3:
            case 4:
                xpThreadPriority = XPThreadPriority.BELOW_NORMAL;
                break;
            case 5:
                xpThreadPriority = XPThreadPriority.NORMAL;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                xpThreadPriority = XPThreadPriority.ABOVE_NORMAL;
                break;
            case 10:
                xpThreadPriority = XPThreadPriority.HIGHEST;
                break;

        }

        return xpThreadPriority;

    }
}
