package com.lansadex.openkernel.impl.counters.adaptor.logger;

import com.lansadex.openfoundation.io.XPDirectory;
import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.factory.OKConfigFactory;
import com.lansadex.openkernel.factory.OKLogFactory;
import com.lansadex.openkernel.factory.OKPmbFactory;
import com.lansadex.openkernel.impl.counters.adaptor.ptreceiver.OCRemoteSystem;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.pmb.IOKPmbService;

public class PTRemoteCounterLoggerMain {

    // char flags for command line arguments
    public static final char LOGGING_MODE_TAG     = 'l';
    public static final char APP_NAME_TAG         = 'a';
    public static final char LOG_DIR_TAG          = 'd';
    public static final char LOG_SIZE_TAG         = 's';
    public static final char LOG_RATE_TAG         = 'r';
    public static final char FILTER_TAG           = 'f';

    // fields for command line arguments
    protected int loggingModes;
    protected String openKernelApplicationName;
    protected String logDir;
    protected int maxLogSizeKB;
    protected int pollRateMS;
    protected String categoryFilter = null;
    protected String instanceFilter = null;
    protected String counterFilter = null;

    protected PTRemoteCounterLogger counterLogger;
    protected OCRemoteSystem ocRemoteSys;
    protected boolean isConfigRead;
    protected IXPList invalidOptionMessages;

    public static void main(String[] args) throws Exception {
        // main loop; create tool
        PTRemoteCounterLoggerMain console = GetCounterLoggerTool();

        // run tool
        try {
            // parse command line arguments
            console.ParseCommandLineArgs(args);
        } catch (Exception e) {
            XPSystem.Out.WriteLine("Error: While parsing the command line arguments. An unhandled error occurred:");
            XPSystem.Out.WriteLine(e.toString());
            XPSystem.Out.WriteLine("Exiting counter logger application...");
            XPSystem.Exit(1);
        }

        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("Starting counter logger...");

        // run counter logger
        try {
            // run counter logger
            console.RunCounterLogger();
        } catch (Exception e) {
            XPSystem.Out.WriteLine("Error: While running the logger, an unhandled error occurred: " + e.toString());
            XPSystem.Out.WriteLine("Exiting counter logger application...");
            PrintUsage();
            XPSystem.Exit(1);
        }

        // exit application
        XPSystem.Out.WriteLine("Exiting counter logger application...");
        XPSystem.Exit(0);
    }

    // counterLoggerTool:
    // note: use lazy evaluation to ensure one (and only one) instance of
    //  counter console
    private static PTRemoteCounterLoggerMain counterLoggerTool = null;

    public static PTRemoteCounterLoggerMain GetCounterLoggerTool() {
        if (null == counterLoggerTool) {
            counterLoggerTool = new PTRemoteCounterLoggerMain();
        }
        return counterLoggerTool;
    }

    private PTRemoteCounterLoggerMain() {
        ClearArgs();
    }

    /**
     * Sets members to their defaults, clears out any command line arguments.
     */
    public void ClearArgs() {
        // disable alerts about errors in command line arguments
        invalidOptionMessages = new XPArrayList();

        // disable logging output
        loggingModes = PTRemoteCounterLogger.LOGGINGMODE_NONE;
        openKernelApplicationName = null;
        logDir = XPSystem.GetCurrentDirectory();
        maxLogSizeKB = PTRemoteCounterLogger.DEFAULT_LOG_SIZE_KB;
        pollRateMS = PTRemoteCounterLogger.DEFAULT_LOGGING_RATE_MS;
        categoryFilter = null;
        instanceFilter = null;
        counterFilter = null;

        // mark the config as not read
        isConfigRead=false;
    }

    public void RunCounterLogger() {
        // check if the necessary options were specified
        if(!isConfigRead) {
            InvalidArguments("Arguments to start this application must first be specified, before running this program");
        }

        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("Log directory: " + logDir);
        XPSystem.Out.WriteLine("Log rate (seconds): " + pollRateMS / 1000);
        XPSystem.Out.WriteLine("Log file rollover size (kilobytes): " + maxLogSizeKB);
        XPSystem.Out.WriteLine("Counter host: " + openKernelApplicationName);
        XPSystem.Out.WriteLine("");

        // create open kernel logger -- to log errors
        IOKContext configContext = OKConfigFactory.createEmptyInstance(openKernelApplicationName);
        IOKPmbService pmbService = OKPmbFactory.getInstance(configContext);
        IOKLogService logService = OKLogFactory.getInstance(configContext);
        IOKLogger openLogger = logService.GetLogger(logService.GetComponent("OpenKernel.Counters.RemoteClient"), getClass());

        // create counter logger -- to log counter values
        this.ocRemoteSys = new OCRemoteSystem(openLogger, pmbService, this.openKernelApplicationName);

        // see if able to communicate with counter host
        if (this.ocRemoteSys.IsHostServerResponding()) {
            XPSystem.Out.WriteLine("Logging counters...");
            counterLogger = new PTRemoteCounterLogger(ocRemoteSys, loggingModes, logDir, maxLogSizeKB, pollRateMS, categoryFilter, instanceFilter, counterFilter);
            this.counterLogger.Startup();
            this.ocRemoteSys.RegisterListener(counterLogger);

            // start logger
            XPThread.Sleep(5000);
            while (true) {
                XPThread.Sleep(5000);
                if (this.counterLogger.IsRunning()) {
                    // do nothing...
                } else {
                    // logger stopped, quit
                    break;
                }

            }
            this.ocRemoteSys.Shutdown();
        } else {
            XPSystem.Out.WriteLine("Counter host failed to respond");
            this.ocRemoteSys.Shutdown();
        }
    }

    /**
     * Reset the members of this class to hold the settings of the command line arguments.
     */
    public void ParseCommandLineArgs(String[] args) {
        if (null == args || args.length < 2) {
            InvalidArguments("Not enough arguments were specified");
            ExitIfInvalid();
        }
        // first clear out any old settings
        ClearArgs();

        // store app name
        openKernelApplicationName = args[0] + "." + args[1];

        // store logging options
        String value = GetArg(args, LOGGING_MODE_TAG);
        SetLoggingOptions(value);

        // store logging directory
        value = GetArg(args, LOG_DIR_TAG);
        if (null == value) {
            // default log directory is program execution path
        } else {
            logDir = value;
        }
        XPDirectory fileDir = new XPDirectory(logDir);
        if (!fileDir.Exists()) {
            InvalidArguments("The logging directory specified does not exist: " + logDir);
        }

        // store max log file size (in kilobytes)
        value = GetArg(args, LOG_SIZE_TAG);
        if (null == value) {
            // default is 10000 kilobytes
        } else {
            try {
                maxLogSizeKB = XPConvert.ToInteger(value);
            } catch (Exception e) {
                InvalidArguments("The max log size specified is not a valid integer");
            }
        }

        // store log file polling rate (in milliseconds)
        value = GetArg(args, LOG_RATE_TAG);
        if (null == value) {
            // default is 1 interval every 60 seconds
        } else {
            try {
                pollRateMS = 1000 * XPConvert.ToInteger(value);
            } catch (Exception e) {
                InvalidArguments("The polling interval specified is not a valid integer");
            }
        }

        // store filter string
        value = GetArg(args, FILTER_TAG);
        if (null == value) {
            // default is no filter, i.e. all counters included
        } else {
            SetFilterString(value);
        }

        // mark the config as read
        isConfigRead=true;

        ExitIfInvalid();
    }

    /**
     * Finds a command line argument by its tag.
     * Assume the argument char is 't'. Then use the tag '-t' and follow
     * immediately with the value argument.
     *
     * @param args all the command line arguments
     * @param argTag the argument char to find
     * @return a String representation of the argument requested
     */
    protected String GetArg(String[] args, char argTag) {
        // start at index 1, raw args[0] contains application name
        // last item not checked: it cannot be a command line argument
        for (int i = 1; i < args.length - 1; i++) {
            if (0 == XPStringUtility.Compare(args[i], "-"+argTag)) {
                // return subsequent argument on command line as tag's value
                return args[i+1];
            }
        }

        return null;
    }

    protected void SetLoggingOptions(String options) {
        // default: no output options
        loggingModes = PTRemoteCounterLogger.LOGGINGMODE_NONE;

        // if user left out this option, give them stream output only
        if (null==options||options.length()==0) {
            loggingModes |= PTRemoteCounterLogger.LOGGINGMODE_STREAM;
            return;
        }

        // else, add output options specified
        for(int i=0; i<options.length(); i++) {
            char c = options.charAt(i);
            switch(c) {
                case PTRemoteCounterLogger.LOGGINGMODE_STREAM_CHAR:
                    loggingModes |= PTRemoteCounterLogger.LOGGINGMODE_STREAM;
                    break;
                case PTRemoteCounterLogger.LOGGINGMODE_STDOUT_CHAR:
                    loggingModes |= PTRemoteCounterLogger.LOGGINGMODE_STDOUT;
                    break;
                case PTRemoteCounterLogger.LOGGINGMODE_GRID_BY_TIME_CHAR:
                    loggingModes |= PTRemoteCounterLogger.LOGGINGMODE_GRID_BY_TIME;
                    break;
                case PTRemoteCounterLogger.LOGGINGMODE_GRID_BY_COUNTER_CHAR:
                    loggingModes |= PTRemoteCounterLogger.LOGGINGMODE_GRID_BY_COUNTER;
                    break;
                default:
                    InvalidArguments("Invalid logging output option: " + c);
                    break;
            }
        }
    }

    protected void SetFilterString(String filterString) {

        int delimIndexOne = filterString.indexOf(":");
        if (-1 == delimIndexOne) {
            InvalidArguments("The counter filter specified has invalid syntax: not enough colons");
            return;
        }

        int delimIndexTwo = filterString.indexOf(":", delimIndexOne + 1);
        if (-1 == delimIndexTwo) {
            InvalidArguments("The counter filter specified has invalid syntax: not enough colons");
            return;
        }

        // find a third ':' character, but give user friendly error message
        // if it does exist
        int delimIndexThree = filterString.indexOf(":", delimIndexTwo + 1);
        if (-1 != delimIndexThree) {
            InvalidArguments("The counter filter specified has invalid syntax: too many colons");
            return;
        }

        // at this point, found no more than two ':' characters dividing the
        // filter string into 3 sections: category-name-section, instance-name-section,
        // and counter-name-section
        // strip out section:
        // only do this if all three indices successfully found
        categoryFilter = XPStringUtility.Substring(filterString, 0, delimIndexOne);
        instanceFilter = XPStringUtility.Substring(filterString, delimIndexOne + 1, delimIndexTwo);
        counterFilter = XPStringUtility.Substring(filterString, delimIndexTwo + 1, filterString.length());
    }

    protected void InvalidArguments(String message) {
        invalidOptionMessages.Add(message);
    }

    protected void ExitIfInvalid() {
        if (0 == invalidOptionMessages.GetSize()) {
            return;
        }

        // else, invalid command line options found
        // print out error and exit
        XPSystem.Out.WriteLine("Invalid command line option(s):");
        for (int i = 0; i < invalidOptionMessages.GetSize(); i++) {
            XPSystem.Out.WriteLine("\t- " + XPConvert.ToString(invalidOptionMessages.GetElement(i)));
        }
        // give them usage information, and then leave
        PrintUsage();
        XPSystem.Exit(1);
    }

    protected static void PrintUsage() {
        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("***********************************************************");
        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("Usage:");
        XPSystem.Out.Write("\tjava PTRemoteCounterLoggerMain");
        XPSystem.Out.Write(" " + "counters_servername" + " " + "lansadex_application_name");
        XPSystem.Out.Write(" " + "[-" + LOG_DIR_TAG + " log_directory]");
        XPSystem.Out.Write(" " + "[-" + LOGGING_MODE_TAG + " log_output_style]");
        XPSystem.Out.Write(" " + "[-" + LOG_SIZE_TAG + " max_log_size]");
        XPSystem.Out.Write(" " + "[-" + LOG_RATE_TAG + " polling_interval]");
        XPSystem.Out.Write(" " + "[-" + FILTER_TAG + " filter_expression]");
        XPSystem.Out.WriteLine("");

        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("\tcounters_servername" + "\t\t- identifier for the OpenCounters server name to which to connect. The value for this can be found in the server's configuration files, under the config setting 'opencounters:application-name'");
        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("\t" + "lansadex_application_name" + "\t- identifier for the lansadex application to which to connect");

        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("\t" + "-" + LOG_DIR_TAG + "\tlog_directory" + "\t\t- the directory in which to create counter log files");

        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("\t" + "-" + LOGGING_MODE_TAG + "\tlog_output_style" + "\t- any combination of the following:");
        XPSystem.Out.WriteLine("\t\t" + PTRemoteCounterLogger.LOGGINGMODE_GRID_BY_COUNTER_CHAR + "\tlog counter values in a .csv file with counters sorted by counter name");
        XPSystem.Out.WriteLine("\t\t" + PTRemoteCounterLogger.LOGGINGMODE_GRID_BY_TIME_CHAR + "\tlog counter values in a .csv file with counters sorted by timestamp");
        XPSystem.Out.WriteLine("\t\t" + PTRemoteCounterLogger.LOGGINGMODE_STREAM_CHAR + "\tstream counter information to file, with each line consisting of a counter name-value pair");
        XPSystem.Out.WriteLine("\t\t" + PTRemoteCounterLogger.LOGGINGMODE_STDOUT_CHAR + "\tstream counter information to the screen, with each line consisting of a counter name-value pair");

        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("\t" + "-" + LOG_SIZE_TAG + "\tmax_log_size" + "\t\t- an integer that specifies the maximum size of any log file (in kilobytes)");

        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("\t" + "-" + LOG_RATE_TAG + "\tpolling_interval" + "\t- the rate at which counter values will be recorded to file (in seconds)");

        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("\t" + "-" + FILTER_TAG + "\tfilter string" + "\t\t- a way to filter which counters are logged, as follows:");
        XPSystem.Out.WriteLine("\t\t[category name filter]:[instance name filter]:[counter name filter]");
        XPSystem.Out.WriteLine("\t\tEach filter is optional, and an empty filter signifies no filter.");
        XPSystem.Out.WriteLine("\t\tFor example:");
        XPSystem.Out.WriteLine("\t\tCache::\twill match all counters with a category name that contains the substring 'cache'");
        XPSystem.Out.WriteLine("");

        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("Example:");
        XPSystem.Out.WriteLine("\tjava PTRemoteCounterLoggerMain MyOpenCountersServer automationserver -d C:\\logdir -l " + PTRemoteCounterLogger.LOGGINGMODE_GRID_BY_TIME_CHAR + PTRemoteCounterLogger.LOGGINGMODE_STDOUT_CHAR + " -s 1000 -r 10 -f cat:inst:");
        XPSystem.Out.WriteLine("Description:");
        XPSystem.Out.WriteLine("\tListens to the automationserver application on MyOpenCountersServer, logs all counters to C:\\logdir using two different filters, polls for values every 10 seconds, with a maximum log size of 1,000 kilobytes, filters output so that we only log counters with categories containing the substring 'cat' and with instance names with the substring 'inst'");
        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("***********************************************************");
    }
}
