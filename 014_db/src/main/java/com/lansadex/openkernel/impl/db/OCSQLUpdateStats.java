/*
 * Subclasses OCSQLStatsBase with constant strings that name and describe an update statistics
 * category.
 */
package com.lansadex.openkernel.impl.db;

public class OCSQLUpdateStats extends OCSQLStatsBase {
  
    /**
     * Only the implicit superclass constructor runs here.
     */
    public OCSQLUpdateStats() {
    }

    public String GetCategoryInstanceName() {
        return "SQLUpdateStatistics";
    }

    public String GetCategoryInstanceDescription() {
        return "OpenDB SQL Update Statistics";
    }

} // end of class OCSQLUpdateStats;
