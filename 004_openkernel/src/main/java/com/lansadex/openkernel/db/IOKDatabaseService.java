/*
 * Declares the database service. It receives its configuration component, log service and counter
 * system through init and is then started with Startup. It hands out transactions, cursors,
 * commands, stored procedure commands and LOB updates built from SQL text, some with a timeout. It
 * also reports on and restarts the connection pool, tells which database product is configured,
 * and holds a single SQL callback listener.
 */
package com.lansadex.openkernel.db;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.log.IOKLogService;

import java.io.PrintWriter;

/**
 * The database service: cursors, commands, stored procedures, LOB updates and
 * transactions over the pooled connections of the configured database.
 */
public interface IOKDatabaseService {
	public void init(IOKComponent configComponent, IOKLogService logService, IOKCounterSystem counterSystem);

	public void Startup();

	public IOKDBTransaction CreatePTTransaction();

	public IOKDBCursor CreatePTCursor(String queryText);

	public IOKDBCursor CreatePTCursor(String queryText, int timeout);

	public IOKDBCommand CreatePTCommand(String queryText);

	public IOKDBCommand CreatePTCommand(String queryText, int timeout);

	public IOKDBStoredProcedureCommand CreatePTStoredProcedureCommand(String queryText);

	public IOKDBStoredProcedureCommand CreatePTStoredProcedureCommand(String queryText, int timeout);

	/**
	 * keyClause selects the rows to write, and isBlob tells whether lobData goes to a BLOB or a
	 * CLOB column.
	 */
	public IOKDBLOBUpdateCommand CreatePTLOBCommand(String tableName, String keyClause, String lobColumnName, Object lobData, boolean isBlob);

	public void RestartConnectionPool();

	/**
	 * Names one pool and gives it new minimum and maximum connection counts; the other overload
	 * takes no arguments.
	 */
	public void RestartConnectionPool(String poolID, int newMinConnections, int newMaxConnections);

	public int GetMinConnections();

	public int GetMaxConnections();

	public boolean IsOracle();

	public boolean IsMSSQL();

	public String GetDatabaseUser();

	public String GetConnectString();

	/**
	 * Only one listener slot is visible: UnRegisterSQLCallbackListener takes no argument, and
	 * GetCallbackListener returns a single listener.
	 */
	public void RegisterSQLCallbackListener(IOKSQLCallbackListener listener);

	public void UnRegisterSQLCallbackListener();

	public IOKSQLCallbackListener GetCallbackListener();

	/** 1 Oracle, 2 SQL Server, 3 DB2 */
	public int GetDatabaseType();

	public void PrintConnectionPoolStatistics(PrintWriter writer);

	public void PrintConnectionPoolStatistics();

	public IOKLogService GetLogService();

	public XPDateTime GetDatabaseTime();
}
