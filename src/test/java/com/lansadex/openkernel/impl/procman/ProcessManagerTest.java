/*
 * Asks the process manager of an empty configuration to check a licence file against product,
 * release and IP properties. It expects the check to refuse by throwing an XPException whose
 * message contains "refused"; reaching the fail call means the licence was accepted.
 */
package com.lansadex.openkernel.impl.procman;

import static org.junit.Assert.*;

import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openkernel.factory.OKConfigFactory;
import com.lansadex.openkernel.factory.OKProcessManagerFactory;
import com.lansadex.openkernel.procman.IOKProcessManagerService;

import org.junit.Test;

public class ProcessManagerTest
{
	@Test
	public void licenceCheckRefuses()
	{
		IOKProcessManagerService procman = OKProcessManagerFactory.getInstance(OKConfigFactory.createEmptyInstance("ProcessManagerTest"));
		XPHashtable props = new XPHashtable();
		props.PutElement("product", "OpenKernel");
		props.PutElement("release", "1.0");
		props.PutElement("ip", "127.0.0.1");
		try
		{
			procman.memCheck(props, new XPFile("licence.dat"));
			fail("licence accepted");
		}
		catch (XPException expected)
		{
			assertTrue(expected.getMessage().contains("refused"));
		}
	}
}
