/*
 * Checks FIFO order across dequeue, dequeueIfAvailable and a timed dequeue. Both of the latter
 * must return null on an empty queue, and plain dequeue must block until another thread enqueues.
 */
package com.lansadex.openkernel.impl.search.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class FifoQueueTest
{
	@Test(timeout = 5000)
	public void keepsOrderAndBlocksUntilAnElementArrives() throws Exception
	{
		final FifoQueue queue = new FifoQueue();
		queue.enqueue("a");
		queue.enqueue("b");
		queue.enqueue("c");
		assertEquals(3, queue.size());
		assertEquals("a", queue.dequeue());
		assertEquals("b", queue.dequeueIfAvailable());
		assertEquals("c", queue.dequeue(100));
		assertTrue(queue.isEmpty());
		assertNull(queue.dequeueIfAvailable());

		long start = System.currentTimeMillis();
		assertNull(queue.dequeue(200));
		// Only 150 ms is required, leaving a margin below the 200 ms wait.
		assertTrue(System.currentTimeMillis() - start >= 150);

		new Thread()
		{
			public void run()
			{
				try
				{
					Thread.sleep(200);
					queue.enqueue("late");
				}
				catch (Exception e)
				{
				}
			}
		}.start();
		assertEquals("late", queue.dequeue());
	}
}
