/*
 * Contract for a persistence configuration that takes a component and log service in init and
 * exposes database settings through getDBConfig.
 */
package com.lansadex.openkernel.persistence;

import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.db.DBConfig;
import com.lansadex.openkernel.log.IOKLogService;

public interface IOKPersistenceConfig {
	public void init(IOKComponent componentConfig, IOKLogService alog);
	public DBConfig getDBConfig();
}
