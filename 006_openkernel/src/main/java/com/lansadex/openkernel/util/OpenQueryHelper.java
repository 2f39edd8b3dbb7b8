/*
 * Wraps a QueryHelperImpl, built from a database service, a two-dimensional array of queries and a
 * package name, and forwards Init and GetQuery to it. Any exception raised during those calls is
 * passed through XPException.GetInstance and rethrown.
 */
package com.lansadex.openkernel.util;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.db.IOKDatabaseService;
import com.lansadex.openkernel.exceptions.OKConfigException;
import com.lansadex.openkernel.exceptions.OKSQLException;
import com.lansadex.openkernel.impl.db.QueryHelperImpl;

public class OpenQueryHelper 
{
    private QueryHelperImpl helperImpl; 
    
    public OpenQueryHelper(IOKDatabaseService dbSrv, String[][] ptQueries,
    String packageName) 
    {
        helperImpl = new QueryHelperImpl(dbSrv, ptQueries, packageName);
    }

    
    public void Init()
        throws OKConfigException 
    {
        try 
        {
            helperImpl.Init();
        }
        catch (Exception e) 
        {
			throw XPException.GetInstance(e);
        }
    }
    
    /**
     * Calls the two-argument form with omitHeader set to false.
     */
    public String GetQuery(String key) 
        throws OKSQLException 
    {
        try 
        {
			return GetQuery(key, false);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
	public String GetQuery(String id, boolean omitHeader) 
	throws OKSQLException 
	{
    	try 
    	{
			return helperImpl.GetQuery(id, omitHeader);
		}
		catch (Exception e)
		{
			throw XPException.GetInstance(e);
		}
	}
	
}
