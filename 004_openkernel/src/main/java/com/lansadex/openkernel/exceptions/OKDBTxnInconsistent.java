package com.lansadex.openkernel.exceptions;

/** indicates an inconsistent internal state of a transaction */
public class OKDBTxnInconsistent extends OKSQLException {
    /**
     * Constructor for OKDBTxnInconsistent
     */
    public OKDBTxnInconsistent() {
        super();
    }

    /**
     * Constructor for OKDBTxnInconsistent
     */
    public OKDBTxnInconsistent(String s) {
        super(s);
    }

    /**
     * Constructor for OKDBTxnInconsistent
     */
    public OKDBTxnInconsistent(Throwable t) {
        super(t);
    }

}
