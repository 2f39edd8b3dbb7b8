package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

import java.sql.SQLException;

public class DBUtils {
	/**
	 * The Logger Component Name for Database related classes
	 */
	public static final String LOG_COMPONENT_DATABASE = "OpenKernel.Database";

	/**
	 * dumps the SQL Exception info if error level is debug.
	 * 
	 * @pre called whenever an SQLException is thrown.
	 * @post debug log has details about that excp.
	 * @throws nothing
	 */
	public static void DumpSQLExceptionInfo(DatabaseService dbMgr, Throwable ex,
			String queryText, IXPList args) {
    	
		
        IOKLogService	logService	= dbMgr.GetLogService();
                		
        IOKLogger logger = logService.GetLogger(logService.GetComponent(LOG_COMPONENT_DATABASE), DBUtils.class);
		if (!(ex instanceof SQLException))
			return;
		
		SQLException sex = (SQLException) ex;
		
		if (queryText != null) 
		{
			logger.Debug("SQL Exception on: " + queryText);

			for (int i = 0; i < args.GetSize(); i++)
			{
				try
				{
					QueryColumn arg = (QueryColumn) args.GetElement(i);
					logger.Debug("\t SQL Exception Query arg[" + i + "]: " + arg.GetValue());
				}
				catch (Exception e) {
					// don't really care, log diag info only.
				}
			}
		}

		
		if (logger.IsDebugEnabled())
		{
			while (sex != null) 
			{
				logger.Debug("SQLState: " + sex.getSQLState());
				logger.Debug("Message: " + sex.getMessage());
				logger.Debug("Vendor code: " + sex.getErrorCode());

				sex = sex.getNextException();
			}
		}
	}

} // End of class DBUtils.
