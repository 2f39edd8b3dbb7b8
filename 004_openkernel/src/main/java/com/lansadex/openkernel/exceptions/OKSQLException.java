package com.lansadex.openkernel.exceptions;

/** DB Exception */
public class OKSQLException extends OKDBException {

    /** Constructor - you MUST set the error msg */
    public OKSQLException() {
        super();
    }

    /** Constructor - you MUST set the error msg */
    public OKSQLException(String errorMsg) {
        super(errorMsg);
    }

    /** Constructor - you MUST set the error msg */
    public OKSQLException(Throwable ex) {
        super(ex);
    }

    /** Constructor - you MUST set the error msg */
    public OKSQLException(Throwable ex, String sqlText) {
        super(
            "Exception: " + ex.getMessage() + " SQL: '" + sqlText + "'",
            ex);
    }

    /** Constructor - you MUST set the error msg */
    public OKSQLException(Throwable ex, int txnId, String sqlText) {
        super(
            "Exception: "
                + ex.getMessage()
                + ", Txn id: "
                + txnId
                + ", SQL: '"
                + sqlText
                + "'",
            ex);
    }

}
