/*
 * Routes network requests that are not SSL to one of the pooled socket selectors. ShouldHandle
 * accepts a request only when IsSSLRequest is false, and GetNewSelector asks the load balancer to
 * pick one of _selectors.
 */
package com.lansadex.openkernel.impl.openhttp.core.network;

import com.lansadex.openkernel.http.IOKLoadBalancer;
import com.lansadex.openkernel.http.IOKNetworkEventProcessor;
import com.lansadex.openkernel.http.IOKSelector;
import com.lansadex.openkernel.impl.openhttp.core.PTOpenHttpService;

public class PTSocketMainSelector extends PTMainSelector
{

    PTSocketMainSelector(PTOpenHttpService service,IOKSelector nextLayerSelector,PTConnectionCache cache)
    {
        super(service,nextLayerSelector,cache);
    }    
    
    PTSocketMainSelector(PTOpenHttpService service,IOKSelector nextLayerSelector,PTConnectionCache cache,IOKLoadBalancer loadBalancer
            )
    {
        super(service,nextLayerSelector,cache);
        // GetNewSelector picks its selectors through this balancer.
        _loadBalancer = loadBalancer;
    }
    

    protected boolean ShouldHandle(IOKNetworkEventProcessor request)
    {
        return (IsSSLRequest(request) == false);
    }
    
    protected IOKSelector GetNewSelector(IOKNetworkEventProcessor request)
    {
        return (IOKSelector) _loadBalancer.loadBalance(_selectors);
    }
}
