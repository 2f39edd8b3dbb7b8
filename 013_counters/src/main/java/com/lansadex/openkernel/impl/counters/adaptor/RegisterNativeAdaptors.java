/*
 * Creates a PTRemoteAdaptor and a JMXAdaptor, registers both with the given system, and records
 * them in a static dictionary keyed by that system so GetAdaptors can return the pair later.
 */
package com.lansadex.openkernel.impl.counters.adaptor;

import com.lansadex.openfoundation.util.IXPDictionary;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openkernel.impl.counters.OCSystem;
import com.lansadex.openkernel.impl.counters.adaptor.jmx.JMXAdaptor;
import com.lansadex.openkernel.impl.counters.adaptor.ptremote.PTRemoteAdaptor;

public class RegisterNativeAdaptors {
    /**
     * Shared across all systems and created lazily on the first AddAllAdaptors call.
     */
    protected static IXPDictionary adaptorList;

    public static void AddAllAdaptors(OCSystem system) {
        PTRemoteAdaptor broadcaster = new PTRemoteAdaptor();
        system.Register(broadcaster);
        JMXAdaptor jmx = new JMXAdaptor();
        system.Register(jmx);

        IOKCounterAdaptor[] adaptors =
                new IOKCounterAdaptor[]{broadcaster, jmx};

        if(null == adaptorList) {
            adaptorList = new XPHashtable();
        }

        adaptorList.PutElement(system, adaptors);
    }

    public static IOKCounterAdaptor[] GetAdaptors(OCSystem system) {
        if(null != adaptorList) {
            return (IOKCounterAdaptor[])adaptorList.GetElement(system);
        }

        // Null until AddAllAdaptors has run at least once for any system.
        return null;
    }
}
