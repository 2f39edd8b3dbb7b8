/*
 * Persistence configuration that builds its database settings when init is called. It takes the
 * OpenKernel.Database logger from the log service and creates a DBConfigHelper with no counter
 * system, so no SQL counters are created. It then keeps the DBConfig returned by the helper's
 * init. getDBConfig returns null until init has run.
 */
package com.lansadex.openkernel.dbutils.impl;

import com.lansadex.openkernel.config.IOKComponent;
import com.lansadex.openkernel.db.DBConfig;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.persistence.IOKPersistenceConfig;

public class PersistenceConfig implements IOKPersistenceConfig {

    protected IOKComponent currOpenConfig;
    private DBConfig dbCfg; //instance of runtime configuration object
    private DBConfigHelper dbCfgHelper;
    private String openConfigTag; //tag used to reference OpenConfig properties component
    private String rootDirJavaProp;
    private String resourcesFilepath;
    protected String resourcesSubDir;
    protected String rootDirEnvVar;
    private IOKLogger logger;
    private IOKLogService logService;

    public PersistenceConfig() {
    }

    public void init(IOKComponent configComponent, IOKLogService ioklsMyLogService) {
        this.logService = ioklsMyLogService;
        // The log service must be non-null, because it is dereferenced right away to obtain the
        // logger.
        this.logger = this.logService.GetLogger(this.logService.GetComponent("OpenKernel.Database"), this.getClass());
        dbCfgHelper = new DBConfigHelper(configComponent, this.logService, logger, null);
        dbCfg = dbCfgHelper.init();

    }


    public DBConfig getDBConfig() {
        return dbCfg;
    }


}
