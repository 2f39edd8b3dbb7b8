package com.lansadex.openkernel.log.synchronous;

import com.lansadex.openkernel.log.IOKLogLevel;

/**
 * Defines the interface for synchronous log-enabled services
 */
public interface IOKLogSynchReceiver {
    public void ReceiveMessage(IOKLogSynchMessage pMsg);
    public boolean IsEnabled(IOKLogLevel pLevel);
}
