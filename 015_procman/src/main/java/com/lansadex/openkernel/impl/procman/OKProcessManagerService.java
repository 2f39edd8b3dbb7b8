package com.lansadex.openkernel.impl.procman;

import com.bea.utils.misc.ProcessException;
import com.bea.utils.misc.ProcessManager;
import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.util.IXPDictionary;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.procman.IOKProcess;
import com.lansadex.openkernel.procman.IOKProcessManagerService;

import java.util.Properties;

public class OKProcessManagerService implements IOKProcessManagerService
{

	public void init(IOKComponent configComponent,IOKLogService loggerInstance)
	{	

	}
	/**
	 * Create a Process driver structure without a DRT value.
	 * @param inProp (may be null)
	 * @throws XPException
	 */
	public IOKProcess memCheck(IXPDictionary inProp) throws XPException
	{
		IOKProcess retVals = null;
		Properties p = DictionaryToProperties(inProp);
		try 
		{		
			com.bea.utils.misc.Process result = ProcessManager.memCheck(p);
			retVals = ProcessWrap(result);
		} 
		catch (ProcessException e) 
		{
			throw new XPException(e.getMessage());		
		}			
		return retVals;
	}
	
	/**
	 * Create a Process driver structure for the given DRT value.
	 * @param inProp (may be null)
	 * @throws XPException
	 */
	public IOKProcess memCheck(long drt,IXPDictionary inProp) throws XPException
	{
		IOKProcess retVals = null;
		Properties p = DictionaryToProperties(inProp);
		
		try
		{
			com.bea.utils.misc.Process result = ProcessManager.memCheck(drt, p);
			retVals = ProcessWrap(result);
		} 
		catch (ProcessException e) 
		{
			throw new XPException(e.getMessage());
		}
		return retVals;
	}
	
	/**
	 * Passes a non-default license file to the ProcessManager before checking.
	 * @param inProp (may be null)
	 * @param licFile
	 * @throws XPException
	 */
	public IOKProcess memCheck(IXPDictionary inProp,XPFile licFile) throws XPException
	{
		IOKProcess retVals = null;
		Properties p = DictionaryToProperties(inProp);
		try
		{
			ProcessManager.setNonDefaultFile(licFile.GetUnderlyingObject());
		}
		catch(NoSuchMethodError ex)
		{
			/* setNonDefaultFile may be missing from the linked library */
		}
		try
		{		
			com.bea.utils.misc.Process result = ProcessManager.memCheck(p);
			retVals = ProcessWrap(result);
		} 
		catch (ProcessException e) 
		{
			throw new XPException(e.getMessage());
		}
		return retVals;
	}
	
	public IOKProcess memCheck(long drt,IXPDictionary inProp,XPFile licFile) throws XPException
	{
		IOKProcess retVals = null;
		Properties p = DictionaryToProperties(inProp);
		try
		{
			ProcessManager.setNonDefaultFile(licFile.GetUnderlyingObject());
		}
		catch(NoSuchMethodError ex)
		{
			/* setNonDefaultFile may be missing from the linked library */
		}
		try
		{		
			com.bea.utils.misc.Process result = ProcessManager.memCheck(drt,p);
			retVals = ProcessWrap(result);
		} 
		catch (ProcessException e) 
		{
			throw new XPException(e.getMessage());
		}
		return retVals;
	}

		
	private static String PRODUCT = "product";
	private static String VERSION = "release";
	private static String COMPONENT = "component";

	private static Properties DictionaryToProperties(IXPDictionary inProp)
	{
		if (inProp == null)	
		{
			return null;
		}
		Properties output = new Properties();
		IXPEnumerator keys = inProp.GetKeys();
		while(keys.MoveNext())
		{
			Object key = keys.GetCurrent();
			Object val = inProp.GetElement(key);
			output.put(key,val);
		}
		return output;
	}
	
	private IOKProcess ProcessWrap(com.bea.utils.misc.Process input)
	{
		IOKProcess output = new OKProcessWrapper(input);
		return output;
	}
}
