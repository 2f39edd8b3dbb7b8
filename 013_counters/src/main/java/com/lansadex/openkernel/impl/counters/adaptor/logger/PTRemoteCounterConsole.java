/*
 * Runs an interactive text console that connects to a remote counter host and prints counter
 * names, descriptions and values read through an OCRemoteSystem. main takes two arguments,
 * connects with them joined by a space, and then hands control to Run, which reads lines and
 * passes each to ProcessCommand. ProcessCommand matches the first word of the line against command
 * names and aliases and calls one Run* method for it. All of these methods share the connection
 * held in ocRemoteSys and two separate sets of category, instance and counter filters.
 * Counter-reading commands check for a live connection first and otherwise just print a "Not
 * connected" response.
 */
package com.lansadex.openkernel.impl.counters.adaptor.logger;

import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.factory.OKConfigFactory;
import com.lansadex.openkernel.factory.OKLogFactory;
import com.lansadex.openkernel.factory.OKPmbFactory;
import com.lansadex.openkernel.impl.counters.adaptor.ptreceiver.OCRemoteSystem;
import com.lansadex.openkernel.impl.counters.interfaces.IOKCounterInstanceSnapshot;
import com.lansadex.openkernel.log.IOKLogService;
import com.lansadex.openkernel.log.IOKLogger;
import com.lansadex.openkernel.pmb.IOKPmbService;

public class PTRemoteCounterConsole
{
    /**
     * Printed after the host name in the prompt built by GetCommandPromptString.
     */
    public static final String COMMAND_PROMPT = "> ";
    /**
     * Put in front of every line that Respond writes, so replies stand apart from typed commands.
     */
    public static final String RESPOND_PROMPT = "... ";

    /**
     * Logger created in the constructor and handed to each OCRemoteSystem that Connect builds.
     */
    protected IOKLogger openLogger = null;

    /**
     * Live connection, or null when offline; Connect, Disconnect, the prompt and all counter
     * queries test it against null.
     */
    protected OCRemoteSystem ocRemoteSys = null;

    // State variables

    /** used to store last command so that it can be repeated using command "last" or "l" */
    protected String lastCommand = null;

    /** the openkernel application that the current console is connected to. null if no application is currently connected */
    protected String openKernelApplicationName = null;

    /** if true, then value printouts will include category and instance details */
    protected boolean isVerboseMode = false;

    // Current filter settings

    protected String categoryNameFilter = null;
    /**
     * These three permanent filters are set by filtercategory, filterinstance, filtercounter and
     * filterset, read by filtergetvalues, and shown by PrintFilterSettings.
     */
    protected String instanceNameFilter = null;
    protected String counterNameFilter = null;

    // Filter settings for viewing/getting counter values

    protected String currCategoryNameFilter = null;
    /**
     * These per-query filters are replaced by each values or info command that has valid filter
     * syntax and kept otherwise, so a later malformed filter reuses them.
     */
    protected String currInstanceNameFilter = null;
    protected String currCounterNameFilter = null;

    public static void main(String args[]) throws Exception
    {
        PTRemoteCounterConsole console = new PTRemoteCounterConsole();

        XPSystem.Out.WriteLine("Starting counter console...");
        XPSystem.Out.WriteLine("");

        try
        {
            // Exactly two arguments are required; any other count prints usage and exits with
            // status 1 without connecting.
            if (2 != args.length)
            {
                PTRemoteCounterConsole.PrintUsage();
                XPSystem.Exit(1);
            }
            else
            {
                // The two arguments are joined with a space, and Connect then turns that space
                // into a dot, e.g. "MyHostMachine.myusername automationserver" becomes
                // "MyHostMachine.myusername.automationserver".
                console.Connect(new StringBuffer().append(args[0]).append(" ").append(args[1]).toString());
                // Run's loop has no break, so control passes below only if a call inside it throws
                // or returns after an exit request.
                console.Run();
            }
        }
        catch(Exception ex)
        {
            XPSystem.Out.WriteLine(new StringBuffer().append("Error: While running the console, an unhandled error occurred: ").append(ex.toString()).toString());
            XPSystem.Out.WriteLine("Exiting counter console application...");
            XPSystem.Exit(1);
        }

        XPSystem.Out.WriteLine("Exiting counter console application...");
        XPSystem.Exit(0);
    }

    public PTRemoteCounterConsole()
    {
        // The logger comes from an empty configuration context, so it does not depend on the
        // counter host picked later.
        IOKContext configContext = OKConfigFactory.createEmptyInstance("MARTOK");
        IOKLogService logService = OKLogFactory.getInstance(configContext);
        openLogger = logService.GetLogger(logService.GetComponent("OpenKernel.Counters.RemoteClient"), this.getClass());

        // Starts with no connection name, no cached command, verbose off and every filter null.
        ClearSettings();
    }

    public void Run()
    {
        while (true)
        {
            // The prompt is rebuilt on each pass, so it shows the host after a connect and
            // "[offline]" after a disconnect.
            XPSystem.Out.Write(GetCommandPromptString());

            String command = XPSystem.In.ReadLine();
            if (null == command)
            {
                // end of input: leave as the exit command does
                RunExit();
            }

            // ProcessCommand also returns early on null, so a null line that gets here does
            // nothing.
            ProcessCommand(command);
        }
    }

    protected static void PrintUsage()
    {
        XPSystem.Out.WriteLine("**************************************");
        XPSystem.Out.WriteLine("Usage:");
        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("PTRemoteCounterConsole counters_servername lansadex_application_name");
        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("\tcounters_servername\t\t- identifier for the OpenCounters server name to which to connect. The value for this can be found in the server's configuration files, under the config setting 'opencounters:application-name'");
        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("\tlansadex_application_name\t- identifier for the lansadex application to which to connect");
        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("");
        XPSystem.Out.WriteLine("Example:");
        XPSystem.Out.WriteLine("\tPTRemoteCounterConsole MyHostMachine.myusername automationserver");
        XPSystem.Out.WriteLine("**************************************");
    }

    /**
     * Resets every field except the logger and ocRemoteSys, so calling this while connected leaves
     * the connection open.
     */
    protected void ClearSettings()
    {
        lastCommand = null;
        openKernelApplicationName = null;
        isVerboseMode = false;
        categoryNameFilter = null;
        instanceNameFilter = null;
        counterNameFilter = null;
        currCategoryNameFilter = null;
        currInstanceNameFilter = null;
        currCounterNameFilter = null;
    }

    protected void ProcessCommand(String command)
    {
        // Empty lines are ignored and not cached, so "last" still repeats the previous real
        // command.
        if (null == command || 0 == command.length())
        {
            return;
        }

        // Only "last" and "l" are excluded from caching, so "last" can be typed many times and
        // keeps replaying the same command with its argument. If nothing has been cached yet,
        // command becomes null, no branch matches, and the unrecognized message is printed.
        if (CommandEquals("last", command) || CommandEquals("l", command))
        {
            // Using cached last command
            command = lastCommand;
        }
        else
        {
            // Caching the given command
            lastCommand = command;
        }

        // Checks run in a fixed order and the first match returns. Each command name is a full
        // word compared without regard to case, so "values" and "v" do not clash with "verbose" or
        // "vb".
        if (CommandEquals("filtercategory", command) || CommandEquals("fc", command))
        {
            // Set filter for category name
            RunSetCategoryFilter(GetArgument(command));
            return;
        }

        if (CommandEquals("filterinstance", command) || CommandEquals("fi", command))
        {
            // Set filter for instance name
            RunSetInstanceFilter(GetArgument(command));
            return;
        }

        if (CommandEquals("filtercounter", command) || CommandEquals("fr", command))
        {
            // Set filter for counter name
            RunSetCounterFilter(GetArgument(command));
            return;
        }

        if (CommandEquals("verbose", command) || CommandEquals("vb", command))
        {
            // Toggle verbosity
            RunToggleVerbose();
            return;
        }

        if (CommandEquals("help", command) || CommandEquals("h", command))
        {
            // Displays help menu
            RunHelp();
            return;
        }

        if (CommandEquals("connect", command) || CommandEquals("c", command))
        {
            RunConnect(GetArgument(command));
            return;
        }

        if (CommandEquals("disconnect", command) || CommandEquals("d", command))
        {
            RunDisconnect();
            return;
        }

        if (CommandEquals("values", command) || CommandEquals("v", command))
        {
            RunGetCounterValue(GetArgument(command));
            return;
        }

        if (CommandEquals("info", command) || CommandEquals("i", command))
        {
            RunGetCounterInfo(GetArgument(command));
            return;
        }

        if (CommandEquals("filterset", command) || CommandEquals("fs", command))
        {
            RunSetFilter(GetArgument(command));
            return;
        }

        if (CommandEquals("filtergetvalues", command) || CommandEquals("fg", command))
        {
            RunGetCounters();
            return;
        }

        if (CommandEquals("num", command) || CommandEquals("n", command))
        {
            RunGetCounterNum();
            return;
        }

        if (CommandEquals("exit", command) || CommandEquals("e", command))
        {
            RunExit();
            return;
        }

        // Reached by unknown words and also by "last" when no command has been cached yet.
        XPSystem.Out.WriteLine("\tUnrecognizable command. Type 'help' for a list of valid commands.");
        return;
    }

    /**
     * Returns true when the first word of input equals key, ignoring case; e.g. "FC abc" matches
     * "fc". The word ends at the first space, and a tab ends it only when the line has no space at
     * all.
     */
    protected static boolean CommandEquals(String key, String input)
    {
        if (null == input || null == key)
        {
            return false;
        }

        String inputCommand = input;
        int index = XPStringUtility.IndexOf(input, ' ');
        if (-1 != index)
        {
            inputCommand = XPStringUtility.Substring(input, 0, index);
        }
        else
        {
            index = XPStringUtility.IndexOf(input, '\t');
            if (-1 != index)
            {
                inputCommand = XPStringUtility.Substring(input, 0, index);
            }
        }

        return XPStringUtility.EqualsIgnoreCase(inputCommand, key);
    }

    /**
     * Returns everything after the first space, without trimming, e.g. "fs  a:b:c" gives " a:b:c".
     * Returns an empty string for a trailing space and null when there is no space; a tab never
     * separates the argument.
     */
    protected static String GetArgument(String cmd)
    {
        int index = XPStringUtility.IndexOf(cmd, ' ');
        if (-1 != index)
        {
            return XPStringUtility.Substring(cmd, index + 1);
        }
        return null;
    }

    protected void RunSetCategoryFilter(String arg)
    {
        // A null or empty argument clears this filter, since PrintFilterSettings and the setters
        // treat both as "not set".
        categoryNameFilter = arg;

        PrintFilterSettings();
    }

    protected void RunSetInstanceFilter(String arg)
    {
        instanceNameFilter = arg;

        PrintFilterSettings();
    }

    protected void RunSetCounterFilter(String arg)
    {
        counterNameFilter = arg;

        PrintFilterSettings();
    }

    /**
     * Reports only the permanent filters, never the per-query ones used by values and info.
     */
    protected void PrintFilterSettings()
    {
        if (null == categoryNameFilter || 0 == categoryNameFilter.length())
        {
            Respond("No category name filter was set");
        }
        else
        {
            Respond(new StringBuffer().append("Category name filter set to: ").append(categoryNameFilter).toString());
        }

        if (null == instanceNameFilter || 0 == instanceNameFilter.length())
        {
            Respond("No instance name filter was set");
        }
        else
        {
            Respond(new StringBuffer().append("Instance name filter set to: ").append(instanceNameFilter).toString());
        }

        if (null == counterNameFilter || 0 == counterNameFilter.length())
        {
            Respond("No counter name filter was set");
        }
        else
        {
            Respond(new StringBuffer().append("Counter name filter set to: ").append(counterNameFilter).toString());
        }
    }

    protected void RunConnect(String arg)
    {
        Connect(arg);
    }

    protected void RunDisconnect()
    {
        Disconnect();
    }

    /**
     * Takes either one host name or two space-separated words. Only the first space is replaced by
     * a dot, so "a b c" becomes "a.b c".
     */
    protected void Connect(String host)
    {
        if (null == host || 0 == host.length())
        {
            Respond("Cannot connect, no host was specified");
            return;
        }

        // Trimming can leave nothing (e.g. "   "), so the empty check is repeated after it.
        host = XPStringUtility.Trim(host);

        if (null == host || 0 == host.length())
        {
            Respond("Cannot connect, no host was specified");
            return;
        }

        // Two space-separated parts are joined with a dot
        int spaceIndex = XPStringUtility.IndexOf(host, ' ');
        if (spaceIndex > 0)
        {
            String appName = XPStringUtility.Substring(host, 0, spaceIndex);
            String serverName = XPStringUtility.Substring(host, spaceIndex + 1, host.length());

            host = new StringBuffer().append(appName).append(".").append(serverName).toString();
        }

        Respond(new StringBuffer().append("Connecting to host [").append(host).append("]").toString());

        // An existing connection to the same joined name is reused instead of being rebuilt. The
        // check needs ocRemoteSys to be non-null because Disconnect keeps the old name.
        if (null != ocRemoteSys && 0 == XPStringUtility.Compare(openKernelApplicationName, host))
        {
            Respond(new StringBuffer().append("Already connected to host [").append(openKernelApplicationName).append("]").toString());
            return;
        }

        // Only one connection is held at a time, so the old one is shut down before a new one is
        // created for a different name.
        if (null != ocRemoteSys)
        {
            Disconnect();
        }

        // host format is in form: openkernelapplicationname.openkenelappservername
        openKernelApplicationName = host;

        // Each connection gets its own configuration context and message service, named after the
        // joined host string.
        IOKContext configContext = OKConfigFactory.createEmptyInstance(openKernelApplicationName);
        IOKPmbService pmbService = OKPmbFactory.getInstance(configContext);
        ocRemoteSys = new OCRemoteSystem(openLogger, pmbService, openKernelApplicationName);

        // The console counts itself connected only if the host answers. Otherwise it tears the
        // object down again, which also prints a "Disconnected" line.
        if (ocRemoteSys.IsHostServerResponding())
        {
            Respond("Connection success!");
        }
        else
        {
            Respond("Connection failed");
            Disconnect();
        }
    }

    /**
     * Does nothing when offline. Otherwise it shuts the remote system down and nulls the
     * reference, but leaves openKernelApplicationName set.
     */
    protected void Disconnect()
    {
        if (null == ocRemoteSys)
        {
            return;
        }

        ocRemoteSys.Shutdown();

        Respond(new StringBuffer().append("Disconnected from host [").append(openKernelApplicationName).append("]").toString());

        ocRemoteSys = null;
    }

    protected void RunToggleVerbose()
    {
        isVerboseMode = !isVerboseMode;

        if (isVerboseMode)
        {
            Respond("Verbosity: true");
        }
        else
        {
            Respond("Verbosity: false");
        }
    }

    /**
     * Used by "values [cat:inst:ctr]". With no argument the per-query filters are cleared, which
     * asks for all counters. A malformed argument only prints an error, and the earlier per-query
     * filters still apply.
     */
    protected void RunGetCounterValue(String arg)
    {
        // Set up up filters for current singular-commands
        SetCurrFilterString(arg);

        // Perform the actual command
        GetCounterValues(currCategoryNameFilter, currInstanceNameFilter, currCounterNameFilter);
    }

    /**
     * Same filter handling as RunGetCounterValue, but it prints names and descriptions instead of
     * values.
     */
    protected void RunGetCounterInfo(String arg)
    {
        // Set up up filters for current singular-commands
        SetCurrFilterString(arg);

        // Perform the actual command
        GetCounterInfos(currCategoryNameFilter, currInstanceNameFilter, currCounterNameFilter);
    }

    /**
     * On bad syntax the permanent filters stay as they were, and the printout that follows shows
     * those unchanged values.
     */
    protected void RunSetFilter(String arg)
    {
        // Sets the store-filter string used by 'filtergetvalues'

        SetPermanentFilterString(arg);

        PrintFilterSettings();
    }

    protected void RunGetCounters()
    {
        // Uses the store-filter string---i.e. all counters will be printed with this filter applied
        // if counter-specific filter is supplied for single-poll commands like 'values' or 'info', this will be ignored

        GetCounterValues(categoryNameFilter, instanceNameFilter, counterNameFilter);
    }

    /**
     * Reports the count from the remote system itself, which ignores every filter.
     */
    protected void RunGetCounterNum()
    {
        if (null == ocRemoteSys)
        {
            Respond("Not connected to a host");
        }
        else
        {
            Respond(new StringBuffer().append("Total number of counters: ").append(ocRemoteSys.GetCount()).toString());
        }
    }

    /**
     * The parameters hide the fields of the same name, so the filter used is whatever the caller
     * passes: permanent fields for filtergetvalues, per-query fields for values.
     */
    protected void GetCounterValues(String categoryNameFilter, String instanceNameFilter, String counterNameFilter)
    {
        if (null == ocRemoteSys)
        {
            Respond("Not connected to a host");
            return;
        }

        IOKCounterInstanceSnapshot[] cisArray = ocRemoteSys.GetCounters();

        // A null snapshot array is treated as "nothing to print" and produces no message.
        if (null == cisArray)
        {
            return;
        }

        IOKCounterInstanceSnapshot currCIS = null;
        for (int i = 0; i < cisArray.length; i++)
        {
            currCIS = cisArray[i];

            if (PTCounterLoggerRepository.CounterMatchesFilter(currCIS, categoryNameFilter, instanceNameFilter, counterNameFilter))
            {
                PrintCounterValue(currCIS);
            }
        }
    }

    protected void GetCounterInfos(String categoryNameFilter, String instanceNameFilter, String counterNameFilter)
    {
        if (null == ocRemoteSys)
        {
            Respond("Not connected to a host");
            return;
        }

        IOKCounterInstanceSnapshot[] cisArray = ocRemoteSys.GetCounters();

        if (null == cisArray)
        {
            return;
        }

        IOKCounterInstanceSnapshot currCIS = null;
        for (int i = 0; i < cisArray.length; i++)
        {
            currCIS = cisArray[i];

            if (PTCounterLoggerRepository.CounterMatchesFilter(currCIS, categoryNameFilter, instanceNameFilter, counterNameFilter))
            {
                PrintCounterInfo(currCIS);
            }
        }
    }

    /**
     * Starts with an empty response line so that consecutive counters print as separate blocks.
     */
    protected void PrintCounterInfo(IOKCounterInstanceSnapshot cis)
    {
        if (null == cis)
        {
            return;
        }

        Respond("");

        Respond(new StringBuffer().append("Category Name = ").append(cis.GetCategoryName()).toString());
        Respond(new StringBuffer().append("Category Description = ").append(cis.GetCategoryDescription()).toString());
        Respond(new StringBuffer().append("Instance Name = ").append(cis.GetInstanceName()).toString());
        Respond(new StringBuffer().append("Instance Description = ").append(cis.GetInstanceDescription()).toString());
        Respond(new StringBuffer().append("Counter Name = ").append(cis.GetCounterName()).toString());
        Respond(new StringBuffer().append("Counter Description = ").append(cis.GetCounterDescription()).toString());
    }

    protected void PrintCounterValue(IOKCounterInstanceSnapshot cis)
    {
        if (null == cis)
        {
            return;
        }

        // Verbose mode prints the full info block plus a value line. Compact mode prints one line
        // such as "cat:inst:ctr = 42".
        if (isVerboseMode)
        {
            PrintCounterInfo(cis);
            Respond(new StringBuffer().append("Counter Value = ").append(cis.GetCounterValue()).toString());
        }
        else
        {
            Respond(new StringBuffer().append(cis.GetCategoryName()).append(":").append(cis.GetInstanceName()).append(":").append(cis.GetCounterName()).append(" = ").append(cis.GetCounterValue()).toString());
        }
    }

    protected void RunHelp()
    {
        Respond("Commands:");

        Respond("\thelp (h)\t\t- Displays this menu");
        Respond("\tUsage: help");
        Respond("");

        Respond("\tlast (l)\t\t- Perform the last entered command again");
        Respond("\tUsage: last");
        Respond("");

        Respond("\tverbose (vb)\t\t- Toggle verbosity level");
        Respond("\tUsage: verbose");
        Respond("");

        Respond("\tfiltercategory (fc)\t- Set filter for category name");
        Respond("\tUsage: filtercategory category_name_filterstring");
        Respond("");

        Respond("\tfilterinstance (fi)\t- Set filter for instance name");
        Respond("\tUsage: filterinstance instance_name_filterstring");
        Respond("");

        Respond("\tfiltercounter (fr)\t- Set filter for counter name");
        Respond("\tUsage: filtercounter counter_name_filterstring");
        Respond("");

        Respond("\tfilterset (fs)\t\t- Set the filter that is used when displaying counter values");
        Respond("\tUsage: filterset [category name filter]:[instance name filter]:[counter name filter]");
        Respond("");

        Respond("\tfiltergetvalues (fg)\t- Get all counters, applying the filter set");
        Respond("\tUsage: filtergetvalues");
        Respond("");

        Respond("\tvalues (v)\t\t- Get all counter values");
        Respond("\tUsage: values [filter_set]");
        Respond("");

        Respond("\tinfo (i)\t\t- Get counter information");
        Respond("\tUsage: info [filter_set]");
        Respond("");

        Respond("\texit (e)\t\t- Exit application");
        Respond("\tUsage: exit");
        Respond("");

        Respond("\tconnect (c)\t\t- Connect to host server, ");
        Respond("\tUsage: connect opencounters_servername lansadex_application_name");
        Respond("");

        Respond("\tdisconnect (d)\t\t- Disconnect from host server");
        Respond("\tUsage: disconnect");
        Respond("");

        Respond("\tnum (n)\t\t\t- Get total number of counters");
        Respond("\tUsage: num");
        Respond("");
    }

    /**
     * Shuts any connection down before ending the process with status 0; both the exit command and
     * end of input come here.
     */
    protected void RunExit()
    {
        Disconnect();

        Respond("Exiting");

        XPSystem.Exit(0);
    }

    protected void SetCurrFilterString(String filterString)
    {
        SetFilterString(filterString, false);
    }

    protected void SetPermanentFilterString(String filterString)
    {
        SetFilterString(filterString, true);
    }

    /**
     * Expects exactly two colons, splitting "cat:inst:ctr" into three parts. Parts may be empty,
     * e.g. "cat::" gives category "cat" and empty instance and counter strings. Parts are kept
     * untrimmed. A null or blank string clears the chosen filter set, and a syntax error returns
     * before any field changes.
     */
    protected void SetFilterString(String filterString, boolean isPermanent)
    {
        if (null == filterString || 0 == XPStringUtility.Trim(filterString).length())
        {
            // Clear all filters
            if (isPermanent)
            {
                categoryNameFilter = null;
                instanceNameFilter = null;
                counterNameFilter = null;
            }
            else
            {
                currCategoryNameFilter = null;
                currInstanceNameFilter = null;
                currCounterNameFilter = null;
            }

            return;
        }

        // Counts colons by three searches: a missing first or second colon, or any third colon,
        // rejects the whole string.
        int delimIndexOne = filterString.indexOf(":");
        if (-1 == delimIndexOne)
        {
            Respond("The counter filter specified has invalid syntax: not enough colons");
            return;
        }

        int delimIndexTwo = filterString.indexOf(":", delimIndexOne + 1);
        if (-1 == delimIndexTwo)
        {
            Respond("The counter filter specified has invalid syntax: not enough colons");
            return;
        }

        int delimIndexThree = filterString.indexOf(":", delimIndexTwo + 1);
        if (-1 != delimIndexThree)
        {
            Respond("The counter filter specified has invalid syntax: too many colons");
            return;
        }

        if (isPermanent)
        {
            categoryNameFilter = XPStringUtility.Substring(filterString, 0, delimIndexOne);
            instanceNameFilter = XPStringUtility.Substring(filterString, delimIndexOne + 1, delimIndexTwo);
            counterNameFilter = XPStringUtility.Substring(filterString, delimIndexTwo + 1, filterString.length());
        }
        else
        {
            currCategoryNameFilter = XPStringUtility.Substring(filterString, 0, delimIndexOne);
            currInstanceNameFilter = XPStringUtility.Substring(filterString, delimIndexOne + 1, delimIndexTwo);
            currCounterNameFilter = XPStringUtility.Substring(filterString, delimIndexTwo + 1, filterString.length());
        }
    }

    /**
     * Null messages are dropped, while an empty string prints just the reply prefix and acts as a
     * blank line.
     */
    protected void Respond(String message)
    {
        if (null == message)
        {
            return;
        }

        XPSystem.Out.WriteLine(new StringBuffer().append(RESPOND_PROMPT).append(message).toString());
    }

    protected String GetCommandPromptString()
    {
        String promptStr = null;

        // Online, the prompt shows the host server name reported by the remote system, not the
        // name typed to connect.
        if (null != ocRemoteSys)
        {
            promptStr = new StringBuffer().append("[").append(ocRemoteSys.GetHostServerName()).append("] ").append(COMMAND_PROMPT).toString();
        }
        else
        {
            promptStr = "[offline] " + COMMAND_PROMPT;
        }

        return promptStr;
    }
}
