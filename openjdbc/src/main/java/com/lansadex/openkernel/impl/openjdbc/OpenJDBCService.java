/*
 * Gives the kernel its database connections and the database server's clock. init must run first:
 * it takes a logger for the "OpenKernel.Database" component, builds the DB config through
 * DBConfigHelper and runs its test connect. Every other method reads the config stored there.
 */
package com.lansadex.openkernel.impl.openjdbc;

import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.db.DBConfig;
import com.lansadex.openkernel.dbutils.impl.DBConfigHelper;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.openjdbc.IOKJDBCService;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class OpenJDBCService implements IOKJDBCService {

    private IOKLogService logService;
    private IOKLogger logger;
    private DBConfig dbCfg;

    public void init(IOKComponent someComp, IOKLogService someLogService, IOKCounterSystem counterSystem) {
        logService = someLogService;
        // The logger is taken here before DBConfigHelper is built, because the helper is handed
        // both the log service and this logger.
        logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), this.getClass());
        DBConfigHelper dbCfgHelper = new DBConfigHelper(someComp, logService, logger, counterSystem);
        dbCfg = dbCfgHelper.init();
        dbCfgHelper.doTestConnect();
    }

    public Connection getDSConnection() throws SQLException {
        return dbCfg.getDataSource().getConnection();
    }

    public boolean isMSSQL() {
        return dbCfg.isMSSQL();
    }

    public boolean isOracle() {
        return dbCfg.isOracle();
    }

    /**
     * The query is picked by vendor: Oracle reads sysdate from DUAL, MSSQL calls getdate(), and
     * any other database gets the VALUES form. Only the first column of the first row is read, and
     * its millisecond value becomes a java.sql.Date.
     */
    public java.sql.Date getDatabaseTime() throws SQLException {
        String sql;
        if (isOracle())
            sql = "SELECT sysdate FROM DUAL";
        else if (isMSSQL())
            sql = "SELECT getdate()";
        else /* DB2, Derby */
            sql = "VALUES (CURRENT_TIMESTAMP)";
        Connection conn = getDSConnection();
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            rs.next();
            return new java.sql.Date(rs.getTimestamp(1).getTime());
        } finally {
            // Closing in finally returns the connection even when the query or the timestamp read
            // throws.
            conn.close();
        }
    }

    public IOKLogService getLogService() {
        return logService;
    }
}
