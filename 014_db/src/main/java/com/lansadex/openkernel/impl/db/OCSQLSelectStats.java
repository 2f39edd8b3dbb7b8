/*
 * Subclasses OCSQLStatsBase, returning constant name and description strings for a select
 * statistics category instance.
 */
package com.lansadex.openkernel.impl.db;

public class OCSQLSelectStats extends OCSQLStatsBase {
    public String GetCategoryInstanceName() {
        return "SQLSelectStats";
    }

    public String GetCategoryInstanceDescription() {
        return "OpenDB SQL Select Statistics";
    }

} // end of class OCSQLSelectStats.
