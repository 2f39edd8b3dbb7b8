package com.lansadex.openkernel.impl.db;

import com.lansadex.openkernel.db.IOKDBCursor;
import com.lansadex.openkernel.db.IOKDBResultSet;
import com.lansadex.openkernel.db.IOKDBRow;
import com.lansadex.openkernel.db.IOKDatabaseService;
import com.lansadex.openkernel.exceptions.OKConfigException;
import com.lansadex.openkernel.exceptions.OKDBException;
import com.lansadex.openkernel.exceptions.OKException;
import com.lansadex.openkernel.exceptions.OKSQLException;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.util.OpenCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is the database query catalog.  It catalogs the ANSI queries of a
 * package, overrides them with queries specific to the type of database in use,
 * and then overrides externalizable queries with the versions stored in the
 * PTEXTDBQUERIES table.
 */


public class QueryHelperImpl {

    private final String packageName;
    private final String overrideQueryType;

    /**
     * Maps a query key to its single QueryElement. Each later phase of Init replaces the entry for
     * a key.
     */
    private Map qTbl = new HashMap();
    private final String[][] ptQueries;
    private IOKDatabaseService dbSrv;

    private static final String GET_PTEXTDBQUERIES =
            "SELECT QUERYNAME, QUERYSTRING, PAGENUM FROM PTEXTDBQUERIES"
                    + " WHERE PACKAGENAME = ? AND DBTYPE = ? ORDER BY queryName, PAGENUM";

    private static final int MAX_PTEXTDBQUERIES_ROWS = 5000;

    private static final int MAX_PTEXTDBQUERIES_ROW_LEN = 1333;

    /**
     * Flag in query array indicating whether or not query can be externalized or not.
     */

    public static final int EXT_ENABLE_COL = 0;

    /**
     * Query array element that contains the query type, namely ANSI, Oracle, Microsoft SQL Server, or DB2.
     */

    public static final int TYPE_COL = 1;

    /**
     * Query array element containing the query key, so basically its ID.
     */

    public static final int KEY_COL = 2;

    /**
     * The query array element containing the text of the query.
     */

    public static final int TEXT_COL = 3;

    private IOKLogger logger = null;

    /**
     * Constructor for the query catalog service, taking as input a handle to the
     * database service, a table of queries to catalog, and a package name used
     * to identify the queries of this package in the PTEXTDBQUERIES table.
     *
     * @param dbSrv
     * @param ptQueries Two-dimensional array of queries being cataloged by the instance.
     * @param packageName
     */

    public QueryHelperImpl(IOKDatabaseService dbSrv, String[][] ptQueries, String packageName) {
        super();
        // The package name is the lookup key for this package's rows in PTEXTDBQUERIES, so it
        // cannot be empty.
        if (packageName == null || packageName.equals("")) {
            throw new OKException("non-null, non-empty package name required");
        }
        this.ptQueries = ptQueries;
        this.packageName = packageName;
        this.dbSrv = (DatabaseService)dbSrv;

        // Any database that is neither Oracle nor MSSQL is treated as DB2. This value picks the
        // in-code overrides and is also the DBTYPE filter for PTEXTDBQUERIES.
        if (this.dbSrv.IsOracle())
            overrideQueryType = "ORCL";
        else if (this.dbSrv.IsMSSQL())
            overrideQueryType = "MSSQL";
        else
            overrideQueryType = "DB2";

        IOKLogService logService = this.dbSrv.GetLogService();
        logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), this.getClass());

    }

    /**
     * Validates the query table, catalogs the ANSI queries, overrides them
     * with the queries for the database type in use, and finally loads the
     * externalized queries from the PTEXTDBQUERIES table.
     */
    public void Init() {
        int i;

        try {
            // If validation fails, nothing is cataloged, and every later GetQuery call throws for
            // every key.
            ValidatePTQueries(ptQueries);
        } catch (OKConfigException e) {
            logger.Error(e, "Exception validating PTEXTDBQUERIES table data");
            return;
        }

        /* Catalog the ANSI queries. */
        for (i = 0; i < ptQueries.length; i++) {
            if (ptQueries[i][TYPE_COL].equals("ANSI")) {
                QueryElement qe = new QueryElement(
                        ptQueries[i][EXT_ENABLE_COL],
                        "ANSI",
                        ptQueries[i][KEY_COL],
                        ptQueries[i][TEXT_COL]);

                // Map.put returns the previous value, so a non-null result means two ANSI rows
                // share a key.
                final Object dupCheck =  qTbl.put(qe.GetQueryKey(), qe);
                OpenCode.Assert(dupCheck == null, "Query HelperImpl: duplicate query key used: " + qe.GetQueryKey());

                logger.Debug("Cataloged ANSI query '{0}' in package '{1}'.", qe.GetQueryText(), packageName);
            }
        }

        for (i = 0; i < ptQueries.length; i++) {
            if (ptQueries[i][TYPE_COL].equals(this.overrideQueryType)) {
                QueryElement qe = new QueryElement(
                        ptQueries[i][EXT_ENABLE_COL],
                        this.overrideQueryType,
                        ptQueries[i][KEY_COL],
                        ptQueries[i][TEXT_COL]);

                // A DB-specific query silently replaces the ANSI query with the same key. Unlike
                // the ANSI phase, duplicates are not asserted here, so a later row of the same key
                // wins.
                qTbl.put(qe.GetQueryKey(), qe);
                logger.Debug("Cataloged DB-specific Query '{0}' in package '{1}'.'", qe.GetQueryText(), packageName);
            }
        }

        String lastKey = null;
        IOKDBCursor cursor = dbSrv.CreatePTCursor(GET_PTEXTDBQUERIES);

        // Parameter positions follow the order of the placeholders in GET_PTEXTDBQUERIES.
        cursor.SetString(0, packageName);
        cursor.SetString(1, this.overrideQueryType);
        IOKDBResultSet rs = null;

        try {

            rs = cursor.Open(MAX_PTEXTDBQUERIES_ROWS);
        } catch (OKSQLException e) {
            logger.Error(e, "Error querying PTEXTDBQUERIES.   No externalized queries cataloged.");
            // If the query fails, the in-code ANSI and DB-specific queries stay cataloged. Only
            // the externalized overrides are missing.
            return;
        }

        // A null or empty result leaves the catalog exactly as built from the in-code table.
        if (rs != null && rs.GetNumRows() > 0) {
            List rows = ((DBResultSet) rs).GetRowsAsList();
            // A count that reaches the limit passed to Open is treated as too many, and then none
            // of the externalized rows are loaded. The in-code catalog stays as it is.
            if (rows.size() >= MAX_PTEXTDBQUERIES_ROWS) {
                logger.Error("Too many PTEXTDBQUERIES rows.  Externalized queries not cataloged.");
                return;
            }

            for (int i1 = 0, n = rows.size(); i1 < n; ++i1) {
                IOKDBRow row = (IOKDBRow) rows.get(i1);

                // Columns are read by position in the SELECT list: name, text, then page number.
                String key = row.GetString(0);
                String queryString = row.GetString(1);
                int pageno = row.GetInt(2);

                /*
                 * Validate query length and skip catalog phase if length fails
                 * validation.
                 */

                if (queryString.length() <= 6 || queryString.length() > MAX_PTEXTDBQUERIES_ROW_LEN) {
                    logger.Error("Query in package: '{0}' with key: '{1}' in PTEXTDBQUERIES has invalid length: "
                            + queryString.length(), packageName, key);
                    continue;
                }

                /*
                 * Fetch current version of the query from memory based the key
                 * in the ROW just fetched from PTEXTDBQUERIES.
                 */

                QueryElement oqe = (QueryElement) qTbl.get(key);
                // The table can only replace queries already cataloged in code. It can never add a
                // new key.
                if (oqe == null) {
                    logger.Warn("Database query in package: '{0}' with key: '{1}'"
                            + " exists in PTEXTDBQUERIES but not cataloged in memory version."
                            + "  Query ignored.", packageName, key);
                    continue;
                }

                /*
                 * Page zero starts an externalized query and replaces the
                 * cataloged one.  Higher pages of the same key are appended
                 * to the text of the query.
                 */

                if (pageno > 0) {
                    // Continuation pages are only appended when they directly follow an accepted
                    // starting row of the same key, which relies on the ORDER BY placing each
                    // key's rows together and in page order. A page whose key differs from lastKey
                    // is dropped.
                    if (key.equals(lastKey) == false) {
                        logger.Error("PTEXTDBQUERIES row with key: '" + key
                                + "' and page number: " + pageno
                                + " either does not match key of prior row,"
                                + " or database page sequence number incorrect.");
                        continue;
                    }

                    logger.Debug("Cataloged externalized query page: " + pageno + ", key: '" + key + "', package: "
                            + packageName);

                    // This is the element stored by the starting row, so the appended text becomes
                    // part of the externalized query. For example, page 0 "SELECT A" followed by
                    // page 1 " FROM T" gives "SELECT A FROM T".
                    QueryElement qe = (QueryElement) qTbl.get(key);
                    String queryText = qe.GetQueryText();
                    queryText = queryText + queryString;
                    qe.SetQueryText(queryText);
                } else {
                    lastKey = key;
                    // The flag checked here comes from whichever in-code entry won the key, the
                    // DB-specific one or the ANSI one.
                    if (oqe.GetExternalizable().equals(
                            "T") == false) {
                        logger.Warn("Query with id: '{0}' in package: '{1}' exists"
                                + " in PTEXTDBQUERIES, but not flagged as externalizable."
                                + "   Non-externalized version used.", oqe
                                .GetQueryKey(), packageName);
                        // Clearing lastKey makes the later pages of this rejected query fail the
                        // key check above, so they are never appended to the in-code text.
                        lastKey = null;
                        continue;
                    }

                    // The new element replaces the cataloged one, including an earlier
                    // externalized one if a second starting row exists for the same key.
                    QueryElement qe = new QueryElement(
                            "T",
                            this.overrideQueryType, key,
                            queryString);

                    // This flag makes GetQuery log the fetch and gives the origin comment the EXT
                    // tag, whatever the query type.
                    qe.SetExternalized();

                    qTbl.put(key, qe);
                    logger.Debug("Cataloged externalized query with id: '{0}' in package: '{1}'"
                            + " from PTEXTDBQUERIES.", qe.GetQueryKey(), packageName);
                }
            }
        }
    }

    /**
     * Validates the table of queries that is going to be cataloged.
     * <p/>
     * Specially, the following checks are made.
     * 1.  The externalization flag must be "T" or "F".
     * 2.  The type of query must be "MSSQL", "ORCL", "DB2" or "ANSI".
     * 3.  The key is non-empty.
     * 4.  The query text is non-empty.
     *
     * @param ptq Table of queries being subject to the validation, the same table
     *            that will be subsequently cataloged.
     * @exception com.lansadex.openkernel.exceptions.OKConfigException
     *            Thrown when a query in the table fails one of the checks.
     */
    private void ValidatePTQueries(final Object[][] ptq) throws OKConfigException {
        String key;
        String queryText;
        for (int i = 0; i < ptq.length; i++) {
            final String externalType = (String) ptq[i][EXT_ENABLE_COL];
            key = (String)ptq[i][KEY_COL];

            // The flag must be exactly "T" or "F". The comparison is case-sensitive.
            if (!externalType.equals("T") && !externalType.equals("F")) {
                throw new OKConfigException("DB query in package: '" + packageName +
                        "' id: '" + key + "' has invalid externalizationenable/disable flag");
            }

            final String overrideType = (String) ptq[i][TYPE_COL];

            if (!overrideType.equals("MSSQL") && !overrideType.equals("ORCL")
                    && !overrideType.equals("DB2") && !overrideType.equals("ANSI")) {
                throw new OKConfigException("DB query in package: '" + packageName + "', id: '" + key
                        + " has invalid query type");
            }

            if (key.equals("")) {
                throw new OKConfigException("DB query in package: '" + packageName + ", query text: '"
                        + ptq[i][TEXT_COL]
                        + "' has null query key");
            }

            queryText = (String) ptq[i][TEXT_COL];
            if (queryText.equals("")) {
                throw new OKConfigException("DB query in package: '" + packageName +
                        "', id: '" + ptq[i][KEY_COL] + "' has null query text");
            }
        }
    }

    /**
     * Returns a query from the query catalog.
     *
     * @param id         Query key of the query being fetched.
     * @param omitHeader Flag indicating whether the origin comment is left
     *                   off the text of the query being returned.
     * @return The text of the query, optionally prefixed with its origin comment.
     * @exception OKSQLException Thrown if no query with the given key is cataloged.
     */
    public String GetQuery(final String id, final boolean omitHeader) throws OKSQLException {
        final QueryElement qe = (QueryElement) qTbl.get(id);
        if (qe == null) {
            // An unknown key throws instead of returning null.
            throw new OKDBException("Query in package: " + packageName + " with id: '" + id + "' not found");
        }

        if (qe.IsExternalized() && logger.IsDebugEnabled()) {
            logger.Debug("Fetch externalized query: '" +
                    qe.GetQueryText() + "' with key: '" + qe.GetQueryKey() + "' from package: "
                    + packageName);
        }

        if (omitHeader) {
            // The origin comment is only left out when the caller asks for it.
            return qe.GetQueryText();
        }
        return PrependQueryOriginComment(qe);
    }

    /**
     * Prepends to the query text a comment naming the query key and where
     * the query came from, for example "/* key:DB-MS *&#47; SELECT ...".
     *
     * @param qe Query element whose text is returned.
     * @return The query text with the origin comment in front of it.
     */
    private static String PrependQueryOriginComment(QueryElement qe) {
        StringBuffer prefix = new StringBuffer();
        prefix.append("/* ").append(qe.GetQueryKey()).append(":");

        if (qe.IsExternalized()) {
            prefix.append("EXT */ ");
        } else if (qe.GetQueryType().equals("ANSI")) {
            prefix.append("ANSI */ ");
        } else if (qe.GetQueryType().equals("ORCL")) {
            prefix.append("DB-ORA */ ");
        } else if (qe.GetQueryType().equals("MSSQL")) {
            prefix.append("DB-MS */ ");
        }
        else if (qe.GetQueryType().equals("DB2")) {
            prefix.append("DB-DB2 */ ");
        }

        return prefix.append(qe.GetQueryText()).toString();
    }

    /**
     * Data structure holding one cataloged query.
     */

    static class QueryElement {

        /**
         * Whether the query can be externalized, which is to say whether its
         * value can be fetched from the PTEXTDBQUERIES table.
         */

        private String externalizable;

        /**
         * The type of query, namely ANSI, Oracle, Microsoft SQL Server, or DB2.
         */

        private String overrideQueryType;

        /**
         * The key of the query in the query catalog.
         */

        private String queryKey;

        /**
         * The text of the query itself.
         */

        private String queryText;

        /**
         * Flag indicating whether the query was loaded from PTEXTDBQUERIES.
         */

        private boolean bIsExternalized;

        /**
         * Constructor
         *
         * @param externalizable    See description of persistent property of
         *                          the object.
         * @param overrideQueryType See description of persistent property of
         *                          the object.
         * @param queryKey          See description of persistent property of
         *                          the object.
         * @param queryText         See description of persistent property of
         *                          the object.
         */

        private QueryElement(
                String externalizable,
                String overrideQueryType,
                String queryKey,
                String queryText) {

            super();
            this.externalizable = externalizable;
            this.overrideQueryType = overrideQueryType;
            this.queryKey = queryKey;
            this.queryText = queryText;
            bIsExternalized = false;
        }

        /**
         * Get method for the externalizable flag of the query.
         *
         * @return The externalizable flag of the query.
         */

        private String GetExternalizable() {
            return externalizable;
        }

        /**
         * Get method for the key of the query in the query catalog.
         *
         * @return The key of the query in the query catalog.
         */

        private String GetQueryKey() {
            return queryKey;
        }

        /**
         * Returns the text of the query.
         *
         * @return The text of the query.
         */

        private String GetQueryText() {
            return queryText;
        }

        /**
         * Set method for the text of the query.
         *
         * @param txt See description of the get method.
         * @return See description of the get method.
         */

        public String SetQueryText(final String txt) {
            this.queryText = txt;
            return txt;
        }

        /**
         * Get method for the query type.
         *
         * @return The query type.
         */

        private String GetQueryType() {
            return overrideQueryType;
        }

        /**
         * Marks the query as loaded from PTEXTDBQUERIES.
         */

        private void SetExternalized() {
            this.bIsExternalized = true;
        }

        /**
         * Simple flag indicating whether the query was loaded from the
         * PTEXTDBQUERIES table.
         *
         * @return See method description.
         */

        private boolean IsExternalized() {
            return bIsExternalized;
        }
    }
}
