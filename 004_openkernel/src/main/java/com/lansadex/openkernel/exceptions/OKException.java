/*
 * Parent of the OK exception types here, extending XPException; each of its four constructors
 * passes its message and/or cause straight to XPException.
 */
package com.lansadex.openkernel.exceptions;

import com.lansadex.openfoundation.util.XPException;

public class OKException extends XPException {

	public OKException() {
        super();
    }

    public OKException(String error) {
        super(error);
    }

    public OKException(Throwable ex) {
        super(ex);
    }

    public OKException(String error, Throwable ex) {
        super(error, ex);
    }

}
