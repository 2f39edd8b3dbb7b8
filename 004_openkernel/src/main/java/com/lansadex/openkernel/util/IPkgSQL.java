package com.lansadex.openkernel.util;

/**
 * When OpenJDBC is initialized. It would call this function to load
 * all predefined sql statement. The results of this function is
 * two dimensional. e.g.
 * <B>new String[][]{{"key", "SQLStatement"}, ...}</B>
 * 
 */
public interface IPkgSQL {

    public abstract String[][] RegisterQueries();

}
