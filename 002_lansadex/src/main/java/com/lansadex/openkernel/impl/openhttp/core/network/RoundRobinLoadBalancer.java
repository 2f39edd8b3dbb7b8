/*
 * Returns the given entities in turn, one per call, going back to the first after the last.
 */
package com.lansadex.openkernel.impl.openhttp.core.network;

import com.lansadex.openkernel.http.IOKLoadBalancer;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpBaseObject;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;

/**
 * A load balancer that round robins connection requests among the selector instances
 *
 */
public class RoundRobinLoadBalancer extends PTOpenHttpBaseObject implements IOKLoadBalancer
{
    private int _currentIndex;

    public RoundRobinLoadBalancer(PTOpenHttpService service)
    {
        super(service);
    }

    /**
     * Synchronized so concurrent callers never read and advance the shared index together; with
     * three entities, calls return indexes 0, 1, 2, 0.
     */
    public synchronized Object loadBalance(Object[] entities)
    {
        // Checking before each read also restarts at 0 when a shorter array follows a longer one.
        if (_currentIndex >= entities.length)
            _currentIndex = 0;
        return entities[_currentIndex++];
    }

}
