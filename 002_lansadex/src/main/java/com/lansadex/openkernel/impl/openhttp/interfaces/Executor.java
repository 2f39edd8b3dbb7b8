package com.lansadex.openkernel.impl.openhttp.interfaces;

import com.lansadex.openfoundation.util.IXPRunnable;

public interface Executor {

	/**
	 * Execute the received runnable in the executor thread.
	 * @param runnable the runnable to execute.
	 */
	void execute(IXPRunnable runnable);
	
	
}
