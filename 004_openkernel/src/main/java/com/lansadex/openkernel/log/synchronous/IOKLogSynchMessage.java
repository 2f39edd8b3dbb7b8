package com.lansadex.openkernel.log.synchronous;

import com.lansadex.openkernel.log.metadata.IOKLogMetadata;

/**
 * Returns the simplified version of the logged messages.
 */
public interface IOKLogSynchMessage {
	/**
	 * Gets the date of this {@link IOKLogSynchMessage} object.
	 * @return date
	 */
    public String GetDate();
    /**
     * Gets the time of this {@link IOKLogSynchMessage} object.
     * @return time
     */
    public String GetTime();
    /**
     * Gets the server of this {@link IOKLogSynchMessage} object.
     * @return server
     */
    public String GetServer();
    /**
     * Gets the thread name of this {@link IOKLogSynchMessage} object.
     * @return thread-name
     */
    public String GetThreadName();
    /**
     * Gets the log level of this {@link IOKLogSynchMessage} object.
     * @return log level string.
     */
    public String GetLevel();
	/**
	 * Gets the component unique string identifier that generated the log message.
	 * @return unique id
	 */
    public String GetComponent();
    /**
     * Gets the source code file & line tag from where the message was logged.
     * @return file & line tag
     */
    public String GetLocation();
	/**
	 * The log message for the {@link IOKLogSynchMessage}
	 * @return log message
	 */
    public String GetMessage();
    /**
     * Gets the metadata of this {@link IOKLogSynchMessage} object.
     * @return metadata
     */
    public IOKLogMetadata GetMetadata();
}
