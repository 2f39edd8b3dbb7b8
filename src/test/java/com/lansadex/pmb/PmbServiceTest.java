/*
 * Starts a second JVM running Listener, waits for it to print ready, then sends three Hello
 * messages from a sender application in this JVM. Only the application that joined the group
 * should receive, and only the messages sent to all machines or to the group. The child's merged
 * output must therefore yield exactly two lines, in order.
 */
package com.lansadex.pmb;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

import com.lansadex.openkernel.factory.OKConfigFactory;
import com.lansadex.openkernel.factory.OKPmbFactory;
import com.lansadex.openkernel.pmb.IOKPmbApplication;
import com.lansadex.openkernel.pmb.IOKPmbMessage;
import com.lansadex.openkernel.pmb.IOKPmbMessageListener;
import com.lansadex.openkernel.pmb.IOKPmbService;

public class PmbServiceTest
{
	private static final String GROUP = "PmbServiceTest";

	/**
	 * The second process: one application that registers a handler without joining,
	 * one that joins; prints what each receives.
	 */
	public static class Listener
	{
		/**
		 * Outsider registers for the group without joining, while member joins first; both share
		 * one Printer, and the application name in each line tells them apart. Reading one byte of
		 * standard input keeps the process alive until it is destroyed.
		 */
		public static void main(String[] args) throws Exception
		{
			IOKPmbService pmb = OKPmbFactory.getInstance(OKConfigFactory.createInstance("conf", "OpenKernelExample"));
			Printer printer = new Printer();
			pmb.createApplication("outsider").RegisterHandler("Hello", GROUP, printer);
			pmb.createApplication("member").Join(GROUP).RegisterHandler("Hello", printer);
			System.out.println("ready");
			System.in.read();
		}
	}

	private static class Printer implements IOKPmbMessageListener
	{
		public void OnMessageReceived(IOKPmbMessage msg)
		{
			System.out.println("received " + msg.GetApplication().GetApplicationName() + " " + msg.GetGroup().GetGroupName()
				+ " " + msg.GetMessageType() + " " + new String(msg.GetMessage()));
		}
	}

	@Test(timeout = 60000)
	public void aMessageReachesTheApplicationsOfAnotherProcessThatJoinedTheGroup() throws Exception
	{
		Process listener = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Djava.net.preferIPv4Stack=true", "-cp", System.getProperty("java.class.path"), Listener.class.getName())
			.redirectErrorStream(true).start();
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(listener.getInputStream()));
			// Skips whatever the child prints before ready, since its error output is merged into
			// this stream.
			while (!"ready".equals(in.readLine()))
			{
			}
			IOKPmbApplication sender = OKPmbFactory.getInstance(OKConfigFactory.createInstance("conf", "OpenKernelExample")).createApplication("sender");
			// This message is addressed to a machine named elsewhere, so it must not arrive; the
			// next line read has to be the "*" message.
			sender.SendToMachine("elsewhere", GROUP, "Hello", "not here".getBytes());
			sender.SendToMachine("*", GROUP, "Hello", "everywhere".getBytes());
			sender.Send(GROUP, "Hello", "to the group".getBytes());
			assertEquals("received member " + GROUP + " Hello everywhere", in.readLine());
			assertEquals("received member " + GROUP + " Hello to the group", in.readLine());
		}
		finally
		{
			listener.destroy();
		}
	}
}
