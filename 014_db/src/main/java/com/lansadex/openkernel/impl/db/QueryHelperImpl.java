/*
 * Builds a per-package table of SQL texts keyed by query id, where a row for the current database
 * type replaces an ANSI row with the same key, and rows read from PTEXTDBQUERIES then replace
 * entries flagged externalizable. The constructor fixes the package and the database type. Init
 * fills the table and must run before GetQuery, which only reads it. An externalized text can span
 * several database rows: a row with page number zero or less starts a query and each later page is
 * appended to it. GetQuery returns the text, optionally prefixed with a comment naming the key and
 * where the text came from.
 */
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

public class QueryHelperImpl {
	/**
	 * Ordering by name and then page makes the pages of one query arrive together in ascending
	 * order, which the append logic in Init depends on.
	 */
	private static final String GET_PTEXTDBQUERIES = "SELECT QUERYNAME, QUERYSTRING, PAGENUM FROM PTEXTDBQUERIES WHERE PACKAGENAME = ? AND DBTYPE = ? ORDER BY queryName, PAGENUM";
	/**
	 * Row cap passed to Open; a result that reaches it may be truncated, so Init then catalogs no
	 * externalized rows at all.
	 */
	private static final int MAX_PTEXTDBQUERIES_ROWS = 5000;
	/**
	 * A row's text must be longer than 6 characters and at most this many, or Init skips that row.
	 */
	private static final int MAX_PTEXTDBQUERIES_ROW_LEN = 1333;
	
	private final String[][] ptQueries;
    /**
     * Column indices into each ptQueries row: the "T"/"F" externalizable flag, the type ("ANSI",
     * "ORCL" or "MSSQL"), the key and the text.
     */
    public final static int EXT_ENABLE_COL = 0;
    public final static int TYPE_COL = 1;
    public final static int KEY_COL = 2;
    public final static int TEXT_COL = 3;
    private final String packageName;
    private final String overrideQueryType;
    /**
     * Maps each query key to the QueryElement currently chosen for it; later steps of Init
     * overwrite earlier entries.
     */
    private Map qTbl = new HashMap();
    private IOKDatabaseService dbSrv;
    private IOKLogger logger = null;
    
    public QueryHelperImpl(IOKDatabaseService dbSrvIn, String[][] ptQueriesIn, String packageNameIn) {
        if (packageNameIn == null || packageNameIn.equals(""))
            throw new OKException("non-null, non-empty package name required");
        ptQueries = ptQueriesIn;
        packageName = packageNameIn;
        // The cast requires the service to be a DatabaseService, otherwise it throws
        // ClassCastException.
        dbSrv = (DatabaseService)dbSrvIn;
        // Selects which ptQueries rows override ANSI ones and which PTEXTDBQUERIES rows are read.
        overrideQueryType = dbSrv.IsOracle()? "ORCL": "MSSQL";
        
        IOKLogService logService = dbSrv.GetLogService();
		logger = logService.GetLogger(logService.GetComponent("OpenKernel.Database"), this.getClass());
    }
    
    public void Init() {
        // Validate the passed-in queries and catalog them in the query table
        int i;
        try {
            ValidatePTQueries(ptQueries);
        } catch (OKConfigException e) {
            logger.Error(e, "Exception validating PTEXTDBQUERIES table data");
            // Any invalid row aborts before anything is cataloged, so qTbl stays empty and every
            // GetQuery call throws.
            return;
        }
        for (i = 0; i < ptQueries.length; ++i)
            if (ptQueries[i][QueryHelperImpl.TYPE_COL].equals("ANSI")) {
                QueryElement qe = new QueryElement(ptQueries[i][EXT_ENABLE_COL],
                                                     "ANSI",
                                                     ptQueries[i][KEY_COL],
                                                     ptQueries[i][TEXT_COL]);
                // put returns the previous entry, so a non-null result means two ANSI rows share a
                // key; the second has already replaced the first when the assertion runs.
                Object dupCheck = qTbl.put(qe.GetQueryKey(), qe);
                OpenCode.Assert(dupCheck == null, "Query HelperImpl: duplicate query key used: " + qe.GetQueryKey()); 
                logger.Debug("Cataloged ANSI query '{0}' in package '{1}'.", qe.GetQueryText(), packageName);
                    
            }

        // Load queries for the particular RDBMS type with the same key signature.
        // We do this second, such that database type override queries replace
        // any ansi query version.
        for (i = 0; i < ptQueries.length; ++i)
            if (ptQueries[i][TYPE_COL].equals(overrideQueryType)) {
                QueryElement qe = new QueryElement(ptQueries[i][EXT_ENABLE_COL],
                        overrideQueryType,
                        ptQueries[i][KEY_COL],
                        ptQueries[i][TEXT_COL]);
                // No duplicate check here, so a second row of the override type for one key
                // silently wins.
                qTbl.put(qe.GetQueryKey(), qe);  // prior ANSI query with same key now replaced
                logger.Debug("Cataloged DB-specific Query '{0}' in package '{1}'.'", qe.GetQueryText(), packageName);
            }
                
        String lastKey = null;
        IOKDBCursor cursor = dbSrv.CreatePTCursor(GET_PTEXTDBQUERIES);
        cursor.SetString(0, packageName);
        cursor.SetString(1, overrideQueryType);
        IOKDBResultSet rs = null;
        try {
            rs = cursor.Open(MAX_PTEXTDBQUERIES_ROWS);
        } catch (OKSQLException e) {
            logger.Error(e, "Error querying PTEXTDBQUERIES.   No externalized queries cataloged.");
            return;
        }
        if (rs == null || rs.GetNumRows() <= 0) return;
        List rows = ((DBResultSet)rs).GetRowsAsList();
		// A result exactly at the cap is rejected too, since it cannot be told apart from a
		// truncated one.
		if (rows.size() >= MAX_PTEXTDBQUERIES_ROWS) {
			logger.Error("Too many PTEXTDBQUERIES rows.  Externalized queries not cataloged.");
			return;
		}
        int n = rows.size();
        for (i = 0; i < n; ++i) {
            IOKDBRow row = (IOKDBRow)rows.get(i);
            String key = row.GetString(0);
            String queryString = row.GetString(1);
            int pageno = row.GetInt(2);
            // A rejected first page leaves lastKey as it was, so later pages of the same key are
            // still checked against the previous head.
            if (queryString.length() <= 6 || queryString.length() > MAX_PTEXTDBQUERIES_ROW_LEN) {
                logger.Error("Query in package: '{0}' with key: '{1}' in PTEXTDBQUERIES has invalid length: " + queryString.length(), packageName, key);  
                continue;
            } 
                
            // fetch corresponding query from in-memory version.
            QueryElement oqe = (QueryElement)qTbl.get(key);
            // Only keys already known in memory can be externalized.
            if (oqe == null) {
                logger.Warn("Database query in package: '{0}' with key: '{1}' exists in PTEXTDBQUERIES but not cataloged in memory version.  Query ignored.", packageName, key);
                continue;
            }
            // lastKey is cleared before the flag test, so pages following a non-externalizable
            // head are logged as errors rather than appended to an earlier query.
            if (pageno <=  0) {
                // a new query
                lastKey = null;
                if (oqe.GetExternalizable().equals("T")) {
                    lastKey = key;
                    // override the query
                    QueryElement qe = new QueryElement("T",
                            overrideQueryType,
                            key,
                            queryString);
                    // Marks the entry so that GetQuery's header says EXT instead of the query
                    // type.
                    qe.SetExternalized();
                    qTbl.put(key, qe);  // prior query with same key now replaced
                    logger.Info("Cataloged externalized query with id: '{0}' in package: '{1}' from PTEXTDBQUERIES.", qe.GetQueryKey(), packageName);
                } else {
                	 logger.Warn("Query with id: '{0}' in package: '{1}' exists in PTEXTDBQUERIES, but not flagged as externalizable.   Non-externalized version used.", oqe.GetQueryKey(), packageName);
                }
            } else {
                // a query page to be appended to the previous one
                if (!key.equals(lastKey)) {
                    logger.Error("PTEXTDBQUERIES row with key: '" + key + "' and page number: " + pageno + " either does not match key of prior row, or database page sequence number incorrect.");
                } else {
                    logger.Debug("Cataloged externalized query page: " + pageno + ", key: '" + key + "', package: " + packageName);
                    // This is the element put in at the page-zero row, because lastKey is only set
                    // there.
                    QueryElement qe = (QueryElement)qTbl.get(key);
                    String queryText = qe.GetQueryText();
                    queryText += queryString;
                    qe.SetQueryText(queryText);
                }
            }
        }
    }
    
    /**
     * Checks the rows in order and throws on the first bad one. The string casts assume every
     * field is a String, and a null field throws NullPointerException.
     */
    private void ValidatePTQueries(Object[][] ptq)
    throws OKConfigException
    {
        for (int i = 0; i < ptq.length; ++i) {
            String externalType = (String)ptq[i][EXT_ENABLE_COL];
            String key = (String)ptq[i][KEY_COL];
            if (!externalType.equals("T") && !externalType.equals("F"))
                throw new OKConfigException("DB query in package: '" + packageName + "' id: '" + key + "' has invalid externalizationenable/disable flag");
            String overrideType = (String)ptq[i][TYPE_COL];
            if (!overrideType.equals("MSSQL") && !overrideType.equals("ORCL") &&
                !overrideType.equals("ANSI"))
                throw new OKConfigException("DB query in package: '" + packageName + "', id: '" + key + " has invalid query type");
            // The key is used in the earlier error messages before its own emptiness is checked
            // here.
            if (key.equals(""))
                throw new OKConfigException("DB query in package: '" + packageName + ", query text: '" + ptq[i][TEXT_COL] + "' has null query key");
            String queryText = (String)ptq[i][TEXT_COL];
            if (queryText.equals(""))
                throw new OKConfigException("DB query in package: '" + packageName + "', id: '" + ptq[i][KEY_COL] + "' has null query text");
        }
    }
    
    /**
     * An unknown id throws OKDBException. When omitHeader is false, the text is returned behind an
     * origin comment.
     */
    public String GetQuery(String id, boolean omitHeader)
    throws OKSQLException {
        QueryElement qe = (QueryElement)qTbl.get(id);
        if (qe == null)
            throw new OKDBException("Query in package: " + packageName + " with id: '" + id + "' not found");
        if (qe.IsExternalized() && logger.IsDebugEnabled()) {
        	logger.Debug("Fetch externalized query: '" + qe.GetQueryText() + "' with key: '" + qe.GetQueryKey()  + "' from package: " + packageName);
        }
        if (omitHeader)
            return qe.GetQueryText();
        else
            return PrependQueryOriginComment(qe);
    }
    
    private static String PrependQueryOriginComment(QueryElement qe) {
        StringBuffer prefix = new StringBuffer();
        prefix.append("/* " + qe.GetQueryKey() + ":");
        if (qe.IsExternalized())
            prefix.append("EXT */ ");
        else if (qe.GetQueryType().equals("ANSI"))
            prefix.append("ANSI */ ");
        else if (qe.GetQueryType().equals("ORCL"))
            prefix.append("DB-ORA */ ");
        else
            prefix.append("DB-MS */ ");
            
        return prefix.append(qe.GetQueryText()).toString();
    }

    
    /**
     * One catalog entry. Its text can change only through SetQueryText, which Init uses to append
     * pages, and it starts out not externalized.
     */
    static class QueryElement {
        private String externalizable;
        private String overrideQueryType; 
        private String queryKey;
        private String queryText;
        private boolean bIsExternalized;
        
        private QueryElement(String externalizableIn,  String overrideQueryTypeIn,
                                String queryKeyIn, String queryTextIn) {
            externalizable = externalizableIn;
            overrideQueryType = overrideQueryTypeIn;
            queryKey = queryKeyIn;
            queryText = queryTextIn;
            bIsExternalized = false;
        }
        
        private String GetExternalizable() { return externalizable; }
        private String GetQueryKey() { return queryKey; }
        private String GetQueryText() { return queryText; }
        public String SetQueryText(String txt) { queryText = txt; return txt; }
        private String GetQueryType() { return overrideQueryType; }
        private void SetExternalized() { bIsExternalized = true; }
        private boolean IsExternalized() { return bIsExternalized; }
    }
}
