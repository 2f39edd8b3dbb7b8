/*
 * Registers counters in two ways in the example context's counter system and checks that each one
 * appears as a platform MBean attribute and, through a second client context, on the message bus.
 * Requests is a category instance whose getters supply the values. Queries is built from
 * CounterInfo entries, with an integer counter and an elapsed-time counter. assertPublished reads
 * the MBean attribute and its declared type, then polls the remote system for the same counter.
 */
package com.lansadex.openkernel.impl.counters;

import static org.junit.Assert.*;

import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.counters.CounterInfo;
import com.lansadex.openkernel.counters.IOKCounterCategoryInstance;
import com.lansadex.openkernel.counters.IOKCounterInstancePatron;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.counters.IOKElapsedTimeCounter;
import com.lansadex.openkernel.counters.OKCounterCategory;
import com.lansadex.openkernel.counters.OKCounterCategoryInstance;
import com.lansadex.openkernel.counters.OKElapsedTimeCounter;
import com.lansadex.openkernel.counters.OKIntegerCounter;
import com.lansadex.openkernel.factory.OKConfigFactory;
import com.lansadex.openkernel.factory.OKCounterFactory;
import com.lansadex.openkernel.factory.OKLogFactory;
import com.lansadex.openkernel.factory.OKPmbFactory;
import com.lansadex.openkernel.impl.counters.adaptor.ptreceiver.OCRemoteSystem;
import com.lansadex.openkernel.impl.counters.interfaces.IOKCounterInstanceSnapshot;
import com.lansadex.openkernel.log.IOKLogService;

import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

public class CountersTest
{
	/**
	 * The later lookups of Served and Load in category Requests show that each GetCounter getter
	 * yields a counter named by the rest of its name. The long and float return types carry
	 * through to the MBean attribute types.
	 */
	public static class Requests implements IOKCounterCategoryInstance
	{
		public String GetCategoryName() { return "Requests"; }
		public String GetCategoryDescription() { return "Requests served"; }
		public String GetCategoryInstanceName() { return "front"; }
		public String GetCategoryInstanceDescription() { return "Front end"; }
		public long GetCounterServed() { return 7; }
		public float GetCounterLoad() { return 0.5f; }
	}

	/**
	 * Set by the test, read by assertPublished and shut down in finally.
	 */
	private OCRemoteSystem remote;

	@Test
	public void countersShowInTheMBeanServerAndOnTheBus() throws Exception
	{
		IOKContext context = OKConfigFactory.createInstance(new File("conf").getAbsolutePath(), "OpenKernelExample");
		IOKCounterSystem counters = OKCounterFactory.getInstance(context);
		counters.RegisterInstance(new Requests());

		OKCounterCategory category = new OKCounterCategory("Queries", "Database queries",
			new CounterInfo[]{new CounterInfo("Run", "Queries run", 1), new CounterInfo("Time", "Query time", 4)});
		OKCounterCategoryInstance instance = new OKCounterCategoryInstance(category, "main", "Main database");
		OKIntegerCounter run = new OKIntegerCounter(instance, "Run");
		IOKElapsedTimeCounter time = new OKElapsedTimeCounter(instance, "Time");
		counters.registerCounter(run);
		counters.registerCounter(time);
		run.setValue(5);
		// Times of 10 and 30 are published as 20, their mean, as the Time assertion below expects.
		time.catalogElapsedTime(10);
		time.catalogElapsedTime(30);

		// A separate empty context acts as the remote client, so the values are read over the bus
		// rather than from local objects.
		IOKContext clientContext = OKConfigFactory.createEmptyInstance("CountersTestClient");
		IOKLogService log = OKLogFactory.getInstance(clientContext);
		remote = new OCRemoteSystem(log.GetLogger(log.GetComponent("CountersTest"), getClass()),
			OKPmbFactory.getInstance(clientContext), "OpenKernelServer.OpenKernelExample");
		try
		{
			// Fails at once if the host server does not answer, before any counter is polled.
			assertTrue(remote.IsHostServerResponding());
			assertPublished(counters.GetCounterInstance(counters.GetCCID("Requests", "Served", "front")), 7L);
			assertPublished(counters.GetCounterInstance(counters.GetCCID("Requests", "Load", "front")), 0.5f);
			assertPublished(counters.GetCounterInstance(counters.GetCCID("Queries", "Run", "main")), 5L);
			assertPublished(counters.GetCounterInstance(counters.GetCCID("Queries", "Time", "main")), 20f);
		}
		finally
		{
			remote.Shutdown();
		}
	}

	/**
	 * Builds the ObjectName from category and instance, with the counter as the attribute; for
	 * example type = Queries, instance = main, attribute Run. The attribute's declared type must
	 * match the class of the expected value, so 5L needs java.lang.Long and 0.5f needs
	 * java.lang.Float.
	 */
	private void assertPublished(IOKCounterInstancePatron counter, Object value) throws Exception
	{
		String category = counter.GetCounterPatron().GetCategoryPatron().GetCategoryName();
		String instance = counter.GetCategoryInstancePatron().GetCategoryInstanceName();
		String name = counter.GetCounterPatron().GetCounterName();

		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName mbean = new ObjectName("lansadex.OpenKernelServer:type = " + category + ", instance = " + instance);
		assertEquals(value, server.getAttribute(mbean, name));
		for (MBeanAttributeInfo attribute : server.getMBeanInfo(mbean).getAttributes())
		{
			if (attribute.getName().equals(name))
				assertEquals(value.getClass().getName(), attribute.getType());
		}

		IOKCounterInstanceSnapshot snapshot = null;
		// Polls every 100 ms, up to 300 times (about 30 seconds), since the bus value may arrive
		// later than the MBean value. The snapshot is then compared as a float.
		for (int i = 0; i < 300 && null == (snapshot = remote.GetCounter(remote.GetCCID(category, name, instance))); i++)
		{
			Thread.sleep(100);
		}
		assertEquals(((Number) value).floatValue(), snapshot.GetCounterValue(), 0f);
	}
}
