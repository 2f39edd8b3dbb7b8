/*
 * Turns a Hashtable of com.lansadex.connectionpool.* properties into a HikariCP configuration and
 * returns a PoolManager built on it. Missing numeric properties take defaults. Timeouts are given
 * in seconds and multiplied into the milliseconds HikariCP takes. A RuntimeException while the
 * pool is being built becomes an SQLException.
 */
package com.lansadex.connectionpool;

import com.lansadex.connectionpool.logging.Logger;
import com.lansadex.connectionpool.pool.PoolManager;
import com.zaxxer.hikari.HikariConfig;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.DataSource;

/**
 * Builds a connection pool from the com.lansadex.connectionpool.* properties.
 */
public class DataSourceFactory
{
    private static final String PREFIX = "com.lansadex.connectionpool.";

    public static DataSource getDataSource(Hashtable props) throws SQLException
    {
        HikariConfig cfg = new HikariConfig();
        cfg.setJdbcUrl((String) props.get(PREFIX + "URL"));
        String driver = (String) props.get(PREFIX + "Driver");
        try
        {
            if (driver != null)
            {
                // The class is loaded first, so a driver that is missing from the classpath is
                // skipped instead of being passed to HikariCP as a class name.
                Class.forName(driver);
                cfg.setDriverClassName(driver);
            }
        }
        catch (ClassNotFoundException e)
        {
            // the driver is found through the URL
        }
        cfg.setUsername((String) props.get(PREFIX + "User"));
        cfg.setPassword((String) props.get(PREFIX + "Password"));
        if (props.get(PREFIX + "ID") != null)
            cfg.setPoolName((String) props.get(PREFIX + "ID"));
        cfg.setMinimumIdle(intValue(props, "MinConnections", 1));
        cfg.setMaximumPoolSize(intValue(props, "MaxConnections", 10));
        // Both values are seconds: the default 30 becomes a 30000 ms connection timeout, and the
        // default 600 becomes a 600000 ms idle timeout.
        cfg.setConnectionTimeout(intValue(props, "LoginTimeout", 30) * 1000L);
        cfg.setIdleTimeout(intValue(props, "LivenessExpiration", 600) * 1000L);
        // Auto-commit stays on unless the property is exactly the String "false"; "FALSE" or a
        // Boolean value keeps it on.
        cfg.setAutoCommit(!"false".equals(props.get(PREFIX + "AutoCommit")));
        // 0, the default, leaves the isolation unset; any other code is passed as its digits, so 2
        // becomes "2".
        int iso = intValue(props, "TransactionIsolation", 0);
        if (iso != 0)
            cfg.setTransactionIsolation(String.valueOf(iso));
        try
        {
            return new PoolManager(cfg, (Logger) props.get(PREFIX + "Logger"));
        }
        catch (RuntimeException e)
        {
            // An SQLException cause is rethrown as it is. Any other RuntimeException is wrapped
            // with its message, so callers only ever see SQLException.
            if (e.getCause() instanceof SQLException)
                throw (SQLException) e.getCause();
            throw new SQLException(e.getMessage(), e);
        }
    }

    private static int intValue(Hashtable props, String name, int defaultValue)
    {
        Object val = props.get(PREFIX + name);
        // Any object is accepted and its toString is parsed, so a non-numeric value throws
        // NumberFormatException.
        return val == null ? defaultValue : Integer.parseInt(val.toString());
    }
}
