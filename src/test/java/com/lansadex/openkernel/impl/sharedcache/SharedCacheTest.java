/*
 * Starts a second JVM running Node, which joins the same shared-cache group and applies put and
 * remove commands read from its standard input. This JVM waits until each change shows locally.
 * Await has no limit of its own, so the test timeout ends a wait that never succeeds. A node
 * created later in this JVM must load the whole cache, including an empty string and non-ASCII
 * text written here.
 */
package com.lansadex.openkernel.impl.sharedcache;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.Test;

import com.lansadex.openkernel.factory.OKConfigFactory;
import com.lansadex.openkernel.factory.OKSharedCacheFactory;
import com.lansadex.openkernel.sharedcache.IOKSharedCache;

public class SharedCacheTest
{
	private static final String GROUP = "SharedCacheTest";

	private static IOKSharedCache CreateNode()
	{
		// Both processes build nodes the same way, from the relative conf folder and the same
		// group name.
		return OKSharedCacheFactory.getInstance(OKConfigFactory.createInstance("conf", "OpenKernelExample")).CreateCache(GROUP);
	}

	/**
	 * The node in the second process: puts ("put key value") and removes ("remove key") what it reads.
	 */
	public static class Node
	{
		public static void main(String[] args) throws Exception
		{
			IOKSharedCache cache = CreateNode();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; null != (line = in.readLine()); )
			{
				// Commands are split on single spaces, so keys and values cannot contain spaces;
				// any first word other than put is treated as remove.
				String[] words = line.split(" ");
				if ("put".equals(words[0]))
					cache.PutElement(words[1], words[2]);
				else
					cache.RemoveElement(words[1]);
			}
		}
	}

	/**
	 * A null value waits for the key to disappear; otherwise it waits until GetElement equals the
	 * value, so a missing key keeps it waiting.
	 */
	private static void Await(IOKSharedCache cache, String key, Object value) throws Exception
	{
		while (null == value ? cache.ContainsKey(key) : !value.equals(cache.GetElement(key)))
		{
			Thread.sleep(100);
		}
	}

	@Test(timeout = 60000)
	public void changesOnANodeInAnotherProcessReachThisOneAndALateJoinerLoadsTheCache() throws Exception
	{
		IOKSharedCache local = CreateNode();
		// The child uses the same java binary and class path, plus the IPv4 flag; its output is
		// inherited so it appears with the test's own.
		Process node = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Djava.net.preferIPv4Stack=true", "-cp", System.getProperty("java.class.path"), Node.class.getName())
			.redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try
		{
			Writer commands = new OutputStreamWriter(node.getOutputStream());
			commands.write("put a 1\nput b 2\n");
			commands.flush();
			Await(local, "a", "1");
			Await(local, "b", "2");
			commands.write("remove a\n");
			commands.flush();
			Await(local, "a", null);
			commands.write("put a 3\n");
			commands.flush();
			Await(local, "a", "3");

			// Four keys in all: a and b come from the other process, e and u from here, and the
			// late node must hold exactly these.
			local.PutElement("e", "");
			local.PutElement("u", "\u00e9t\u00e9");
			IOKSharedCache late = CreateNode();
			Await(late, "a", "3");
			Await(late, "b", "2");
			Await(late, "e", "");
			Await(late, "u", "\u00e9t\u00e9");
			assertEquals(4, late.GetSize());
		}
		finally
		{
			node.destroy();
		}
	}
}
