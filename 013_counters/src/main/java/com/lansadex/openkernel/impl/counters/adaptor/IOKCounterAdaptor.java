package com.lansadex.openkernel.impl.counters.adaptor;

import com.lansadex.openkernel.counters.IOKCategoryInstancePatron;
import com.lansadex.openkernel.impl.counters.OCSystem;

public interface IOKCounterAdaptor {
    void init(OCSystem argSystem); //attach the adaptor to its system

    String GetName(); //define a name for this adaptor

    void Shutdown(); //shutdown the Adaptor

    boolean IsRunning();

    boolean IsCrippled();

    void NotificationCategoryInstanceAdded(IOKCategoryInstancePatron patron, boolean allowMulti);

    void NotificationCategoryInstanceRemoved(IOKCategoryInstancePatron patron, boolean allowMulti);
}
