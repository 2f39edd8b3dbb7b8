package com.lansadex.openkernel.exceptions;

/** indicates a duplicate key was inserted */
public class OKSQLDupKeyException extends OKSQLException {
    /**
     * Constructor for OKSQLDupKeyException
     */
    public OKSQLDupKeyException() {
        super();
    }

    /**
     * Constructor for OKSQLDupKeyException
     */
    public OKSQLDupKeyException(String s) {
        super(s);
    }

    /**
     * Constructor for OKSQLDupKeyException
     */
    public OKSQLDupKeyException(Throwable t) {
        super(t);
    }

    /**
     * Constructor for OKSQLDupKeyException
     */
    public OKSQLDupKeyException(Throwable t, String sql) {
        super(t, sql);
    }

    /**
     * Constructor for OKSQLDupKeyException
     */
    public OKSQLDupKeyException(Throwable t, int txnId, String sql) {
        super(t, txnId, sql);
    }

}
