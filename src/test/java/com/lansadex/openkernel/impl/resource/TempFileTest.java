/*
 * Creates a fresh temporary file and one that expired a second ago in a temporary folder, writes
 * both, and checks lookup by name and extension. After a forced scan, the fresh file's new expiry
 * must be what the service reports. A second service on the same folder must still find the fresh
 * file and must have removed the expired one from its index and from disk.
 */
package com.lansadex.openkernel.impl.resource;

import static org.junit.Assert.*;

import com.lansadex.openkernel.factory.OKTempFileFactory;
import com.lansadex.openkernel.resource.IOKResourceMgmtService;
import com.lansadex.openkernel.resource.IOKTempFile;

import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TempFileTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void newFileIsKeptAndExpiredFileIsRemovedByTheScan() throws Exception
	{
		String path = folder.getRoot().getAbsolutePath();
		IOKResourceMgmtService service = OKTempFileFactory.getInstance(path);
		IOKTempFile fresh = service.CreateTempFile();
		// Expiry is an absolute time in milliseconds, here one second in the past.
		IOKTempFile expired = service.CreateTempFile("old", "txt", System.currentTimeMillis() - 1000);
		write(fresh);
		write(expired);
		assertEquals(fresh.GetFile().GetFullPath(), service.GetTempFile(fresh.GetFileName(), fresh.GetFileExtension()).GetFile().GetFullPath());
		// a scan keeps the caller's object, so a later change of expiry is what the service hands out
		((ResourceMgmtService) service).ScanTempfileRepository();
		// Two hours ahead, so the service started later sees the file as unexpired.
		long later = System.currentTimeMillis() + 7200000L;
		assertTrue(fresh.SetExpirationTime(later));
		assertEquals(later, service.GetTempFile(fresh.GetFileName(), fresh.GetFileExtension()).GetExpirationTime());

		// a new service scans the folder when it starts
		IOKResourceMgmtService rescanned = OKTempFileFactory.getInstance(path);
		IOKTempFile found = rescanned.GetTempFile(fresh.GetFileName(), fresh.GetFileExtension());
		assertTrue(found.GetExpirationTime() > System.currentTimeMillis());
		assertNull(rescanned.GetTempFile("old", "txt"));
		assertFalse(expired.GetFile().Exists());
	}

	private static void write(IOKTempFile file) throws Exception
	{
		FileWriter writer = new FileWriter(file.GetFile().GetFullPath());
		writer.write("contents");
		writer.close();
	}
}
