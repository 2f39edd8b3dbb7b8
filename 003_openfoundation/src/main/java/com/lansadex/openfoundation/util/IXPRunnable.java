package com.lansadex.openfoundation.util;

/**
 * This is an interface which is used for encapsulation of any code to
 * facilitate threading
 */
public interface IXPRunnable extends Runnable {

}
