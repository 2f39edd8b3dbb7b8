package com.lansadex.openkernel.example;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.factory.OKConfigFactory;
import com.lansadex.openkernel.factory.OKLogFactory;
import com.lansadex.openkernel.factory.OKPmbFactory;
import com.lansadex.openkernel.factory.OKSharedCacheFactory;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.pmb.IOKPmbService;
import com.lansadex.openkernel.sharedcache.IOKSharedCache;

/**
 * The library's example: opens the configuration directory given as the argument,
 * gets the services through the factories and runs until it is stopped.
 */
public class OKExample
{
    public static final String CONTEXT = "OpenKernelExample";

    public static void main(String[] args)
    {
        IOKContext ctx = OKConfigFactory.createInstance(args[0], CONTEXT);
        IOKLogService logService = OKLogFactory.getInstance(ctx);
        IOKLogger logger = logService.GetLogger(logService.GetComponent("OpenKernel.Example"), OKExample.class);
        IOKPmbService pmb = OKPmbFactory.getInstance(ctx);
        logger.Info("{0} started with the configuration in {1}, message bus version {2}", CONTEXT, args[0], pmb.getVersion());

        IOKSharedCache sharedCache = OKSharedCacheFactory.getInstance(ctx).CreateCache(CONTEXT);
        sharedCache.PutElement(CONTEXT + ".started", new XPDateTime());

        while (true)
        {
            XPThread.Sleep(60000);
        }
    }
}
