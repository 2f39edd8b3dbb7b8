package com.lansadex.openkernel.openjdbc;

import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.counters.IOKCounterSystem;
import com.lansadex.openkernel.log.IOKLogService;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A public interface for JDBC Service, initialized with the component
 * to be able to get the data source based on the component. Passing in
 * the log service and Counter so that we can share them.
 * 
 */
public interface IOKJDBCService {

	/**
	 * init method which is called during registration. It initializes the data source
	 * service and sets the component config
	 * @param someComp Component
	 * @param someLogService LogService
	 * @param counterSystem CounterSystem
	 */
	public void init(IOKComponent someComp, IOKLogService someLogService, IOKCounterSystem counterSystem);
	
	/**
	 * Get a JDBC Data Source connection.
	 * Once a connection is handed out, the caller is responsible for 
	 * closing it.
	 * @return JDBC Data Source connection
	 * @throws SQLException 
	 */
	public Connection getDSConnection() throws SQLException;
	
	/**
	 * Returns whether the Datasource is MSSQL.
	 * @return boolean value that indicates ms sql server or not
	 */
	public boolean isMSSQL();
	
	/**
	 * Returns whether the DataSource is Oracle.
	 * @return boolean value that indicates oracle or not
	 */
	public boolean isOracle();
	
    /**
     *  helper function to return the current db time.
     *  @return current time on the database
     *  @throws SQLException 
     */
    public java.sql.Date getDatabaseTime() throws SQLException;
    
    /**
     * Get the log service
     * @return LogService
     */
    public com.lansadex.openkernel.log.IOKLogService getLogService();

    
}
