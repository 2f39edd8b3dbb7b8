/*
 * Prepares and reports on a DBConfig through a logger registered under the "OpenKernel.Database"
 * component. SetupJDBCLogging checks the tracing settings and calls VerifyJDBCLogFile, which
 * requires an absolute path and creates the file if it is missing; the result either stays in the
 * config or turns into a setup-error flag. CatalogDatabaseAttributes copies the version and driver
 * details from an open Connection's metadata into the config. LogConnectionInfo writes those
 * details with the pool and host settings, so it prints "null" for them if cataloguing has not run
 * or failed.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class DBConfigHelper
{
    private IOKLogger logger = null;

    public DBConfigHelper(IOKLogService logService)
    {
        logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), this.getClass());
    }

    /**
     * Has three outcomes. With logging disabled it does nothing, even if a trace file is set. With
     * logging enabled and a null or empty file it warns and sets the error flag. Otherwise it
     * verifies the path.
     */
    void SetupJDBCLogging(DBConfig cfg)
    {
        // Only the empty string is rejected here. A name of " " passes this check and is then
        // refused by VerifyJDBCLogFile as a relative path.
        boolean isValidFileName = cfg.getTraceFile() != null && !"".equals(cfg.getTraceFile());
        boolean isEnabled = cfg.isLoggingEnabled() && isValidFileName;
        
        if (cfg.isLoggingEnabled() && !isValidFileName)
        {
            logger.Warn("JDBC tracing request ignored, no trace file ({0} config param) specified", "trace-file");
            cfg.setJDBCLoggingSetupError();
        }
        else if(isEnabled)
        {
            String sFullPathName = VerifyJDBCLogFile(cfg.getTraceFile());
            
            if (sFullPathName != null)
            {
                // The returned path equals the input, so this store does not change the value.
                cfg.setTraceFile(sFullPathName);
            }
            else
            {
                cfg.setJDBCLoggingSetupError();
            }

        }
    }

    /**
     * Returns null after logging an error when the path is relative or the file cannot be created;
     * otherwise it returns trcFile unchanged. An existing path is not checked for being a
     * directory or writable.
     */
    String VerifyJDBCLogFile(String trcFile)
    {
        String fullPath = null;
                
        File file = new File(trcFile);
        
        // For example, "trace.log" is rejected, while "/var/tmp/trace.log" on a Unix-like system
        // passes.
        if (!file.isAbsolute())
        {
            logger.Error("JDBC trace file location ({0}) must be absolute, JDBC tracing disabled", trcFile);
            return null;
        }               

        fullPath = trcFile;

        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException ex)
            {
                logger.Error(ex, "Exception creating JDBC trace file {0}, tracing disabled", fullPath);
                return null; 
            }            
        }
        
        return fullPath;
    }

    /**
     * If a metadata call throws, setters already called keep their new values. For example, the
     * database version may be updated while the driver name and version stay as they were.
     */
    void CatalogDatabaseAttributes(DBConfig cfg, Connection conn)
    {
        try
        {
            DatabaseMetaData md = conn.getMetaData();

            cfg.setDbVersion(md.getDatabaseProductVersion());
            cfg.setDriverName(md.getDriverName());
            cfg.setDriverVersion(md.getDriverVersion());
        }
        catch (SQLException ex)
        {
            logger.Error(ex, "Exception obtaining database metadata");
        }
    }

    /**
     * Rejects null and any name starting with a space. The empty string passes, and " db" fails.
     */
    static boolean IsValidDBName(String dbName)
    {
        return (dbName != null && !dbName.startsWith(" "));
    }

    void LogConnectionInfo(DBConfig cfg)
    {
        // StringBuffer appends null as the text "null", so a missing pool id or username shows up
        // as "null" in the message.
        String sMsg = new StringBuffer().append("Configured to use Lansadex pooled Data Source, id: ").append(cfg.getConnectionPoolID()).append(", username: ").append(cfg.getUsername()).toString();

        if (cfg.getDbHost() != null)
        {
            sMsg = new StringBuffer().append(sMsg).append(", database host: ").append(cfg.getDbHost()).toString();
        }

        if (cfg.isMSSQL() && IsValidDBName(cfg.getMSSQLDB()))
        {
            sMsg = new StringBuffer().append(sMsg).append(", database name=").append(cfg.getMSSQLDB()).toString();
        }

        logger.Info(sMsg);

        logger.Info("Database Connection pool configured to use min: {0}, max {1} connections", cfg.getMinDBConnections(), cfg.getMaxDBConnections());

        sMsg = new StringBuffer().append("JDBC Driver: ").append(cfg.getDriverName()).append(", Driver Version: ").append(cfg.getDriverVersion()).append(", Database Version: ").append(cfg.getDbVersion()).toString();

        // A port of 0, the unset default, is left out of the message.
        if (cfg.getPort() != 0)
        {
            sMsg = new StringBuffer().append(sMsg).append(", port: ").append(cfg.getPort()).toString();
        }

        logger.Info(sMsg);
    }
}
