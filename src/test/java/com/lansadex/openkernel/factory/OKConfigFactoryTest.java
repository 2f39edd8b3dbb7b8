/*
 * Loads a configuration context from a temporary copy of the conf folder that gains one extra
 * component file, reads back a setting of each type, saves a change and reloads it. copyOfConf
 * builds the folder that each test loads. assertSettings checks all six values and takes the
 * integer as a parameter, so the same check works before and after the save. A component whose
 * client names a context that is not declared makes the load throw.
 */
package com.lansadex.openkernel.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.exceptions.OKConfigItemNotFoundException;

public class OKConfigFactoryTest
{
	/**
	 * The context name passed to createInstance; the first test also writes it as the component's
	 * client, so the component belongs to the loaded context.
	 */
	private static final String CONTEXT = "OpenKernelExample";
	/**
	 * getComponentByType finds the component written to test.xml by this type string.
	 */
	private static final String TYPE = "http://www.lansadex.com/config/component/types/test";

	// one setting of each type; the encrypted one is "secret" as printed by CryptoUtil
	private static final String COMPONENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<OpenConfig xmlns=\"http://www.lansadex.com/xmlschemas/config/1.0\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"
		+ "<component name=\"Test\" type=\"" + TYPE + "\">\n"
		+ "<setting name=\"test:string\"><value xsi:type=\"xsd:string\">text</value></setting>\n"
		+ "<setting name=\"test:integer\"><value xsi:type=\"xsd:integer\">5</value></setting>\n"
		+ "<setting name=\"test:boolean\"><value xsi:type=\"xsd:boolean\">true</value></setting>\n"
		+ "<setting name=\"test:float\"><value xsi:type=\"xsd:float\">1.5</value></setting>\n"
		+ "<setting name=\"test:date\"><value xsi:type=\"xsd:date\">2020 Jan 2 03:04:05 UTC</value></setting>\n"
		+ "<setting name=\"test:password\"><value xsi:type=\"xsd:encryptedString\">SIC3nMZddHfoK//NFNL3GfUdFtwMbErqrmY6A2EawVlQ=</value></setting>\n"
		+ "<clients><client name=\"CLIENT\"/></clients>\n"
		+ "</component>\n</OpenConfig>\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Copies every file of the conf folder under the working directory into a fresh temporary
	 * folder and adds test.xml with the client set to sClient. It returns the path with a trailing
	 * slash, the form that createInstance and save both take as the root.
	 */
	private String copyOfConf(String sClient) throws Exception
	{
		File dir = tmp.newFolder("conf");
		for (File f : new File("conf").listFiles())
		{
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		}
		// Uppercase CLIENT occurs only in the client name attribute, so replace touches nothing
		// else in the XML.
		Files.write(new File(dir, "test.xml").toPath(), COMPONENT.replace("CLIENT", sClient).getBytes(StandardCharsets.UTF_8));
		return dir.getPath() + "/";
	}

	/**
	 * Which overload of getSettingValue runs depends on the type of the default argument, which is
	 * why null is cast to XPDateTime. The password is read both that way and through
	 * getStringValue, and both must give the decrypted text "secret".
	 */
	private static void assertSettings(IOKComponent comp, int nInteger)
	{
		assertEquals("text", comp.getSettingValue("test:string", ""));
		assertEquals(nInteger, comp.getSettingValue("test:integer", 0));
		assertTrue(comp.getSettingValue("test:boolean", false));
		assertEquals(1.5f, comp.getSettingValue("test:float", 0f), 0f);
		assertEquals(1577934245000L, comp.getSettingValue("test:date", (XPDateTime) null).GetTimeInMilliSeconds());
		assertEquals("secret", comp.getSettingValue("test:password", ""));
		assertEquals("secret", comp.getSetting("test:password").getStringValue());
	}

	@Test
	public void readsEachSettingTypeAndSavesAChange() throws Exception
	{
		String sRoot = copyOfConf(CONTEXT);
		IOKContext ctx = OKConfigFactory.createInstance(sRoot, CONTEXT);
		IOKComponent comp = ctx.getComponentByType(TYPE);
		assertSettings(comp, 5);

		// This changes only the in-memory setting. Saving under the same root and then loading a
		// new instance shows that 7 was written out.
		comp.getSetting("test:integer").setValue(7);
		ctx.getConfig().save(sRoot);

		assertSettings(OKConfigFactory.createInstance(sRoot, CONTEXT).getComponentByType(TYPE), 7);
		// Saving must not leave a file named [generated].xml beside the configuration files.
		assertFalse(new File(sRoot, "[generated].xml").exists());
	}

	/**
	 * Here the component's client is NoSuchContext instead of the loaded context, so
	 * createInstance must throw OKConfigItemNotFoundException rather than return.
	 */
	@Test(expected = OKConfigItemNotFoundException.class)
	public void aClientNamingAnUndeclaredContextFailsTheLoad() throws Exception
	{
		OKConfigFactory.createInstance(copyOfConf("NoSuchContext"), CONTEXT);
	}
}
