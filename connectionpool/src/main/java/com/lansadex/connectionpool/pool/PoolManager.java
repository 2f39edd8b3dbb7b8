/*
 * Extends HikariDataSource to log its start and destruction through an optional Logger and to
 * report pool usage. traceStatistics reads the live counts from the pool's MX bean and writes them
 * to a given writer, or to the logger or standard output. The static close hands a connection back
 * after an optional rollback.
 */
package com.lansadex.connectionpool.pool;

import com.lansadex.connectionpool.logging.Logger;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import com.zaxxer.hikari.HikariPoolMXBean;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * A pool of database connections; a connection closed goes back to the pool.
 */
public class PoolManager extends HikariDataSource
{
    private final Logger poolLogger;

    public PoolManager(HikariConfig cfg, Logger poolLogger)
    {
        super(cfg);
        this.poolLogger = poolLogger;
        // The logger may be null; every use of it is guarded, so the pool runs without one.
        if (poolLogger != null)
            poolLogger.info("Connection pool " + getPoolName() + " started");
    }

    public void destroy() throws SQLException
    {
        close();
        if (poolLogger != null)
            poolLogger.info("Connection pool " + getPoolName() + " destroyed");
    }

    public void traceStatistics(PrintWriter writer) throws SQLException
    {
        HikariPoolMXBean stats = getHikariPoolMXBean();
        // A null MX bean is reported as an SQLException saying the pool is closed.
        if (stats == null)
            throw new SQLException("Connection pool " + getPoolName() + " is closed");
        // Writes a single line, for example "total 5, active 2, idle 3, waiting 0, min 1, max 10"
        // with the factory's default minimum and maximum.
        writer.println("Connection pool " + getPoolName() + ": total " + stats.getTotalConnections()
                + ", active " + stats.getActiveConnections() + ", idle " + stats.getIdleConnections()
                + ", waiting " + stats.getThreadsAwaitingConnection()
                + ", min " + getMinimumIdle() + ", max " + getMaximumPoolSize());
        writer.flush();
    }

    public void traceStatistics() throws SQLException
    {
        StringWriter sw = new StringWriter();
        // The statistics are first written to a string, so they reach the logger as one trimmed
        // message, or standard output when there is no logger.
        traceStatistics(new PrintWriter(sw));
        if (poolLogger != null)
            poolLogger.info(sw.toString().trim());
        else
            System.out.print(sw);
    }

    /**
     * Returns a connection to its pool, rolling back its open work first when asked.
     */
    public static void close(Connection conn, boolean rollback) throws SQLException
    {
        try
        {
            // JDBC rejects rollback in auto-commit mode, so rollback runs only when auto-commit is
            // off. The finally still closes the connection if the rollback throws, and the
            // rollback's exception then propagates.
            if (rollback && !conn.getAutoCommit())
                conn.rollback();
        }
        finally
        {
            conn.close();
        }
    }
}
