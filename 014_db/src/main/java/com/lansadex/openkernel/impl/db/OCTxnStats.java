/*
 * Subclasses OCSQLStatsBase, returning constant name and description strings for a transaction
 * statistics category instance.
 */
package com.lansadex.openkernel.impl.db;

public class OCTxnStats extends OCSQLStatsBase {
    public String GetCategoryInstanceName() {
        return "SQLTransactionStats";
    }

    public String GetCategoryInstanceDescription() {
        return "OpenDB database Transaction Statistics";
    }
} // end of class OCTxnStats.
