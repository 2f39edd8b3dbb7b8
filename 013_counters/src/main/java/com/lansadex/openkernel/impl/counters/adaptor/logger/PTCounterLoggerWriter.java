/*
 * Writes counter values as delimited text into a log file that rolls over by size, and offers
 * static helpers that pad text the same way for standard output. The constructor fixes a timestamp
 * and builds the first file path through Create, but isRunning stays false until Open is called,
 * so writes before Open are dropped. Every write goes through Write(value, desiredLen), and
 * WriteLine checks the file size after each newline so rollover happens only at line ends. Any
 * exception calls Disable, after which instance writes are ignored. Instance methods synchronize
 * on the writer; the static ones synchronize on the class.
 */
package com.lansadex.openkernel.impl.counters.adaptor.logger;

import com.lansadex.openfoundation.io.XPDirectory;
import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.io.XPFileWriter;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPDateFormat;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.log.IOKLogger;

public class PTCounterLoggerWriter 
{
	// Data columns are delimited by a comma
	public static final String CSV_DELIM = ",";
	// Data columns are delimited by a tab
	public static final String TAB_DELIM = "\t";
	// Padding character
	public static final char WHITESPACE_CHAR = ' ';
	
	// CounterLog file prefix
	public static final String FILENAME_COUNTER_VALUES = "counterlog";
	// File extension
	public static final String FILENAME_COUNTER_EXT = "csv";
	
	/**
	 * Built by Create from loggingDir, dateString, filePrefix, fileNum and fileExtension; it
	 * changes on each rollover.
	 */
	protected String valuesFilePath;
	protected int fileNum; 
	protected String dateString;
	
	protected XPFile valuesFile;
	protected XPFileWriter valuesFileWriter;
	
	/**
	 * Gate checked by the write, flush, close and rollover methods; set by Open and cleared by
	 * Disable.
	 */
	protected boolean isRunning;
	protected IOKLogger logger;
	protected String loggingDir;
	protected String filePrefix;
	protected String fileExtension;
	protected int maxLogSizeBytes = 10000000;
	
	/**
	 * Constructor for CSV logging
	 * @param maxLogSizeKB - maximum log file size in thousands of bytes before rolling over
	 */
	public PTCounterLoggerWriter(IOKLogger logger, String logDir, int maxLogSizeKB, String filePrefix) {
		this(logger, logDir, maxLogSizeKB, filePrefix, FILENAME_COUNTER_EXT);
	}
	
	/**
	 * Constructor for specific file extension
	 * @param maxLogSizeKB - maximum log file size in thousands of bytes before rolling over
	 */
	public PTCounterLoggerWriter(IOKLogger logger, String logDir, int maxLogSizeKB, String filePrefix, String fileExtension)
	{
		// Both constructors reach this line, so the field default is always replaced; for example
		// 500 gives 500,000 bytes.
		this.maxLogSizeBytes = maxLogSizeKB * 1000; // always using size in 1000s of bytes, not 1024
		this.loggingDir = logDir;
		this.filePrefix = filePrefix;
		this.fileExtension = fileExtension;
		this.logger = logger;
		
		XPDateTime currDate = new XPDateTime();
		XPDateFormat currDateFormatted = XPDateFormat.GetDateTimeInstance(3, 1);
		// Computed once, so every rolled file shares this timestamp and differs only by its
		// number.
		currDateFormatted.ApplyPattern("yyyy_MM_d_HH_mm_ss");
		dateString = currDateFormatted.Format(currDate);
		
		fileNum = 1;
		
		// Only the path is built here; Open must follow before anything is written.
		this.Create();
	}
	
	public synchronized void WriteCSV(String value) {
		this.Write(value + CSV_DELIM);
	}
	public synchronized void WriteTabbed(String value) {
		this.Write(value + TAB_DELIM);
	}
	public synchronized void WriteCSV() {
		this.Write(CSV_DELIM);
	}
	public synchronized void WriteTabbed() {
		this.Write(TAB_DELIM);
	}
	
	/**
	 * Writes the value, allowing it to be as long as needed
	 */
	public synchronized void Write(String value) {
		this.Write(value, -1);
	}
	
	/**
	 * Writes value plus a newline
	 */
	public synchronized void WriteLine(String value) {
		this.Write(value);
		this.WriteLine();
	}
	
	/**
	 * Writes the value with spaces (if necessary) to reach the desired length.  -1 means "keep as is."
	 */
	public synchronized void Write(String value, int desiredLen) {
		if (!isRunning) {return;}
		if (null == value) {value = "";}
		// Padding always adds at least one space, so WriteCSV("5") writes "5, ".
		value = GetFormattedString(value, desiredLen);
		try {
			valuesFileWriter.Write(value);
		}
		catch (Exception e) {Disable(e.toString());}
	}
	
	/**
	 * Writes a newline, and then also rolls over log, if necessary.
	 *
	 */
	public synchronized void WriteLine() {
		if (!isRunning) {return;}
		try {
			valuesFileWriter.WriteLine();
		}
		catch (Exception e) {Disable(e.toString());}
		// Runs after the newline so a file is never split mid-line; RollOverIfNeeded checks
		// isRunning itself, so a failed newline stops it.
		this.RollOverIfNeeded();
	}
	
	/**
	 * Returns the value with WHITESPACE_CHAR padding to reach the desired length, always adding at least one
	 */
	protected static String GetFormattedString(String value, int desiredLen) {
		if (null == value) {value = "";}
		
		int padNeeded = desiredLen - value.length();
		// With "abc" and desiredLen 6, padNeeded is 3 giving "abc   "; with -1 it becomes 1 giving
		// "abc ".
		if (padNeeded < 1) {padNeeded = 1;}
		
		XPStringBuilder paddingBuilder = new XPStringBuilder(padNeeded);
		for (int i=0; i < padNeeded; i++) {paddingBuilder.Append(WHITESPACE_CHAR);}
		value += paddingBuilder.ToString();
		
		return value;
	}
	
	/**
	 * Static methods lock the class, not an instance, so they don't block instance writes.
	 */
	public static synchronized void WriteStdout(String value) {
		WriteStdout(value, -1);
	}
	public static synchronized void WriteStdout(String value, int desiredLen) {
		value = GetFormattedString(value, desiredLen);
		XPSystem.Out.Write(value);
	}
	public static synchronized void WriteLineStdout(String value) {
		if (null == value) {value = "";}
		XPSystem.Out.WriteLine(value);
	}
	public static synchronized void WriteLineStdout() {
		XPSystem.Out.WriteLine("");
	}
	
	public static String ConvertDateToCSVString(long date) {
		XPDateTime currDate = new XPDateTime(date);
		XPDateFormat currDateFormatted = XPDateFormat.GetDateTimeInstance(3, 1);
		// Twelve-hour clock with an AM/PM marker, unlike the file-name timestamp.
		currDateFormatted.ApplyPattern("MM/dd/yyyy hh:mm:ss a");
		return currDateFormatted.Format(currDate);
	}
	
	protected synchronized void RollOverIfNeeded() {
		if (!isRunning) {return;}
		if (null == valuesFile) {return;}
		// Strictly larger than the limit; the old file is flushed and closed before fileNum moves
		// on, then Create and Open start the next file.
		if (valuesFile.GetFileSize() > this.maxLogSizeBytes) {
			this.Log("Because of size = " + valuesFile.GetFileSize() + ", rolling over file: " + valuesFilePath);
			this.Flush();
			this.Close();
			fileNum += 1;
			Create();
			Open();
			this.Log("New rolled file: " + valuesFilePath);
		}
	}
	
	public synchronized void Create() {
		String fileNumStr;
		// The first file has no number and later ones get it appended to the prefix, for example
		// prefix "x" giving "..._counterlog_x2.csv".
		if (1 == fileNum) {fileNumStr = "";}
		else {fileNumStr = XPConvert.ToString(fileNum);}
		valuesFilePath = loggingDir + XPSystem.GetDirectorySeparator() + dateString + "_" + FILENAME_COUNTER_VALUES + "_" + 
		filePrefix + fileNumStr + "." + fileExtension;
		
		this.Log("Initializing counter log writer for file: " + valuesFilePath);
	}
	
	public synchronized void Open() {
		// Set before the checks so that Disable below can clear it on any failure.
		this.isRunning = true;
		try {
			// Lets loggingDir be given with or without a trailing separator.
			if (!XPStringUtility.EndsWith(loggingDir, XPSystem.GetDirectorySeparator())) {
				loggingDir += XPSystem.GetDirectorySeparator();
			}
			// check logging directory
			XPDirectory fileDir = new XPDirectory(loggingDir);
			if(!fileDir.Exists())
			{
				this.Disable("The opencounters logging directory does not exist = " + loggingDir);
				return;
			}
			// check file
			valuesFile = new XPFile(valuesFilePath);
			// A file already at this path is deleted, so its earlier contents are replaced.
			if(valuesFile.Exists()) {valuesFile.Delete();}
			valuesFileWriter = valuesFile.CreateText();
			
			
			// Catches a CreateText call that returned without leaving a file on disk.
			if(!valuesFile.Exists())
			{
				this.Disable("File was unsuccessfully created: " + valuesFilePath);
			}
			this.Log("Successfully opening file for writing: " + valuesFilePath);
		}
		catch(Exception e)
		{
			this.Disable(e.getMessage());
			return;
		}
	}
	
	public synchronized void Flush() {
		if (!isRunning) {return;}
		try {
			valuesFileWriter.Flush();
		}
		catch (Exception e) {Disable(e.getMessage()); return;}
	}
	
	public synchronized void Close()
	{
		if (!isRunning) {return;}
		try {
			// Flush disables the writer on failure, and the Close call still runs after it.
			this.Flush();
			valuesFileWriter.Close();
		}
		catch (Exception e) {Disable(e.getMessage()); return;}
	}
	
	protected synchronized void Disable(String reason)
	{
		// Only the flag changes; the writer is left as it is.
		this.isRunning = false;
		if (null == reason) {reason = "[no reason given]";}
		this.Log("Disabling OpenCounters Logger because: " + reason);
	}
	
	public synchronized boolean isDisabled() {
		return !(this.isRunning);
	}
	
	protected void Log(String msg) {
		// Messages are dropped when no logger was given.
		if ((null != logger) && (null != msg)) {
			logger.Debug("[CounterLoggerWriter] " + msg);
		}
	}
}
