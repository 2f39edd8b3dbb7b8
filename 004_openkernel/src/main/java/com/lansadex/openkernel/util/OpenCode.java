package com.lansadex.openkernel.util;

import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.exceptions.OKAssertError;

/**
 * Contains code utility methods that should be in JAVA but aren't.
 */

public class OpenCode {



    public static final boolean assertEnabled = true;



    /**
     * 	
     * Assert checks a condition that we believe should always be true.
     * Use this method only inside OpenKernel and it's components.
     * @param result boolean condition
     */
    public static void Assert(boolean result) {
        if (!result) 
        {
            XPThread.DumpStack();
            throw new OKAssertError();
        }
    }

    /**
     * 	
     * Assert checks a condition that we believe should always be true.
     * Use this method only inside OpenKernel and it's components.
     * @param result boolean condition
     * @param msg message
     */
    public static void Assert(boolean result, String msg) {
        if (!result) 
        {
            XPThread.DumpStack();
            throw new OKAssertError(msg);
        }
    }
}
