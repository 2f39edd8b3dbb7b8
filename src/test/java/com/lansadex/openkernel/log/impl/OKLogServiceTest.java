/*
 * Tests the log service built from the example configuration. The first test captures System.out
 * to check line format, argument substitution and an appended exception. It also checks how
 * enabling a level on a component, or disabling one on the root group, changes what is written.
 * The second test attaches a synchronous receiver that refuses WARN and checks that only messages
 * both it and the component enable reach it, with their fields, until the receivers are removed.
 */
package com.lansadex.openkernel.log.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.lansadex.openkernel.factory.OKConfigFactory;
import com.lansadex.openkernel.factory.OKLogFactory;
import com.lansadex.openkernel.log.IOKLogComponent;
import com.lansadex.openkernel.log.IOKLogLevel;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.log.OKLogLevels;
import com.lansadex.openkernel.log.synchronous.IOKLogSynchMessage;
import com.lansadex.openkernel.log.synchronous.IOKLogSynchReceiver;

public class OKLogServiceTest
{
	@Test
	public void aLoggerWritesFormattedLinesAtTheLevelsItsComponentEnables()
	{
		IOKLogService log = OKLogFactory.getInstance(OKConfigFactory.createInstance("conf", "OpenKernelExample"));
		IOKLogComponent comp = log.GetComponent("OpenKernel.Test");
		IOKLogger logger = log.GetLogger(comp, OKLogServiceTest.class);

		// System.out is swapped for a buffer and restored in finally, so console output comes back
		// even if a call in between throws.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			logger.Info("Loaded {0} in {1} ms", "conf", 12L);
			// Debug is off for this component at first; the final check shows this line never
			// appears.
			logger.Debug("not written");
			comp.Enable(OKLogLevels.DEBUG, true);
			logger.Debug(new IllegalStateException("broken"), "written {0}", "now");
			// Turning INFO off on the root group also silences this component's Info.
			log.GetRootGroup().Enable(OKLogLevels.INFO, false);
			logger.Info("not written either");
		}
		finally
		{
			System.setOut(out);
		}
		// Each line must end with the level in brackets, the component, the location class and the
		// message with {0} and {1} filled in, for example "Loaded conf in 12 ms". The exception
		// follows on the same line as class: message.
		String[] lines = bytes.toString().split("\n");
		String location = " OpenKernel.Test " + OKLogServiceTest.class.getName() + ": ";
		assertTrue(lines[0], lines[0].endsWith(" [Info]" + location + "Loaded conf in 12 ms"));
		assertTrue(lines[1], lines[1].endsWith(" [Debug]" + location + "written now java.lang.IllegalStateException: broken"));
		// Splitting on "not written" gives one piece only if neither dropped message appears;
		// "written now" does not contain that phrase.
		assertEquals(1, bytes.toString().split("not written").length);
	}

	@Test
	public void aSynchronousReceiverGetsTheMessagesItAndTheComponentEnable()
	{
		IOKLogService log = OKLogFactory.getInstance(OKConfigFactory.createInstance("conf", "OpenKernelExample"));
		IOKLogComponent comp = log.GetComponent("OpenKernel.Synch");
		IOKLogger logger = log.GetLogger(comp, "synch");
		final List<IOKLogSynchMessage> received = new ArrayList<IOKLogSynchMessage>();
		logger.AddSynchronousReceiver(new IOKLogSynchReceiver()
		{
			public void ReceiveMessage(IOKLogSynchMessage pMsg) { received.add(pMsg); }
			public boolean IsEnabled(IOKLogLevel pLevel) { return pLevel != OKLogLevels.WARN; }
		});
		logger.Error("failed {0} times", 3L);
		logger.Warn("refused by the receiver");
		// Dropped because the component does not enable Debug.
		logger.Debug("off in the component");
		assertEquals(1, received.size());
		IOKLogSynchMessage msg = received.get(0);
		assertEquals("failed 3 times", msg.GetMessage());
		assertEquals(OKLogLevels.ERROR.GetName(), msg.GetLevel());
		assertEquals("OpenKernel.Synch", msg.GetComponent());
		// The location is the string passed to GetLogger.
		assertEquals("synch", msg.GetLocation());
		logger.RemoveAllSynchronousReceivers();
		logger.Error("after the removal");
		assertEquals(1, received.size());
	}
}
