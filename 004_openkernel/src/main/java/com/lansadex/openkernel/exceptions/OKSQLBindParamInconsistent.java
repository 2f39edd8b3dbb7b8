package com.lansadex.openkernel.exceptions;

/** indicates an problem with a SQL bind parameter value */
public class OKSQLBindParamInconsistent extends OKSQLException {
    /**
     * Constructor for OKSQLBindParamInconsistent
     */
    public OKSQLBindParamInconsistent() {
        super();
    }

    /**
     * Constructor for OKSQLBindParamInconsistent
     */
    public OKSQLBindParamInconsistent(String s) {
        super(s);
    }

    /**
     * Constructor for OKSQLBindParamInconsistent
     */
    public OKSQLBindParamInconsistent(Throwable t) {
        super(t);
    }

}
