package com.lansadex.openkernel.exceptions;

/** DB Exception */
public class OKDBException extends OKException {

    /** Constructor - you MUST set the error msg */
    public OKDBException() {
        // Passes neither message nor cause, so the superclass defaults apply until a message is
        // set.
        super();
    }

    /** Constructor - you MUST set the error msg */
    public OKDBException(String errorMsg, Throwable ex) {
        super(errorMsg, ex);
    }

    /**
     * Constructor for OKDBException
     */
    public OKDBException(String s) {
        super(s);
    }

    /**
     * Constructor for OKDBException
     */
    public OKDBException(Throwable t) {
        super(t);
    }

}
