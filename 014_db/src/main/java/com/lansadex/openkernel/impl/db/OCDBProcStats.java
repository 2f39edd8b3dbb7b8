/*
 * Subclasses OCSQLStatsBase and returns fixed strings that name and describe a procedure
 * statistics category instance.
 */
package com.lansadex.openkernel.impl.db;

public class OCDBProcStats extends OCSQLStatsBase {
    public String GetCategoryInstanceName() {
        return "SQLDBProcedureStats";
    }

    public String GetCategoryInstanceDescription() {
        return "OpenDB SQL Database Procedure Statistics";
    }

} // end of class OCDBProcStats.
