/*
 * Runs the library's demonstration. It builds an IOKContext from the configuration path in
 * args[0], then gets the log, message bus, counter, cache, temp file and shared cache services
 * from their factories, each given that context. It writes one line to a temp file and stores the
 * start time in a shared cache under CONTEXT + ".started". It then loops forever, once a second,
 * looking up and inserting keys in a local cache, while ExampleCounters tracks loops and hits for
 * the counter system to publish.
 */
package com.lansadex.openkernel.example;

import com.lansadex.openfoundation.io.XPFileWriter;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.cache.IOKCache;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.counters.IOKCounterCategoryInstance;
import com.lansadex.openkernel.factory.OKCacheFactory;
import com.lansadex.openkernel.factory.OKConfigFactory;
import com.lansadex.openkernel.factory.OKCounterFactory;
import com.lansadex.openkernel.factory.OKLogFactory;
import com.lansadex.openkernel.factory.OKPmbFactory;
import com.lansadex.openkernel.factory.OKSharedCacheFactory;
import com.lansadex.openkernel.factory.OKTempFileFactory;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.pmb.IOKPmbService;
import com.lansadex.openkernel.resource.IOKTempFile;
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
        // args[0] is read unchecked, so the program needs the configuration path as its first
        // argument.
        IOKContext ctx = OKConfigFactory.createInstance(args[0], CONTEXT);
        IOKLogService logService = OKLogFactory.getInstance(ctx);
        IOKLogger logger = logService.GetLogger(logService.GetComponent("OpenKernel.Example"), OKExample.class);
        IOKPmbService pmb = OKPmbFactory.getInstance(ctx);
        logger.Info("{0} started with the configuration in {1}, message bus version {2}", CONTEXT, args[0], pmb.getVersion());

        ExampleCounters counters = new ExampleCounters();
        // The instance is registered before the loop starts, so the counter system can read
        // m_loops and m_hits through the getters while the loop updates them.
        OKCounterFactory.getInstance(ctx).RegisterInstance(counters);
        IOKCache cache = OKCacheFactory.getInstance(ctx).CreateCache(100, -1, "ExampleCache");
        IOKTempFile tempFile = OKTempFileFactory.getInstance(ctx).CreateTempFile();
        XPFileWriter writer = tempFile.GetFile().CreateText();
        writer.Write(CONTEXT + " started");
        writer.Close();
        logger.Info("temp file {0}", tempFile.GetFile().GetFullPath());
        IOKSharedCache sharedCache = OKSharedCacheFactory.getInstance(ctx).CreateCache(CONTEXT);
        sharedCache.PutElement(CONTEXT + ".started", new XPDateTime());

        while (true)
        {
            // the keys repeat every 50 loops: from the 51st loop on, each is found in the cache
            counters.m_loops++;
            // m_loops is incremented before the key is built, so loop 1 uses "key1", loop 50 uses
            // "key0" and loop 51 uses "key1" again.
            String key = "key" + counters.m_loops % 50;
            if (null != cache.Find(key))
            {
                counters.m_hits++;
            }
            // The insert is made on every loop, hit or miss, with the current loop count as the
            // value.
            cache.InsertNew(key, new Long(counters.m_loops));
            XPThread.Sleep(1000);
        }
    }

    /**
     * The example's counters: the counter system publishes each GetCounterXxx() method.
     */
    public static class ExampleCounters implements IOKCounterCategoryInstance
    {
        /**
         * main's loop increments these fields, and GetCounterLoops and GetCounterCacheHits return
         * them.
         */
        long m_loops = 0;
        long m_hits = 0;

        /**
         * These four name methods identify the category "Example" and its single instance "main"
         * to the counter system.
         */
        public String GetCategoryName() { return "Example"; }
        public String GetCategoryDescription() { return "The library's example"; }
        public String GetCategoryInstanceName() { return "main"; }
        public String GetCategoryInstanceDescription() { return "Main loop"; }
        public long GetCounterLoops() { return m_loops; }
        public long GetCounterCacheHits() { return m_hits; }
    }
}
