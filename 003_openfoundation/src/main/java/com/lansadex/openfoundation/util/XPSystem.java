package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.io.XPReader;
import com.lansadex.openfoundation.io.XPWriter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;

/**
 * This class holds several different useful methods for dealing with the system.  It contains I/O streams that
 * can be used for console input and output.  It also contains static methods to perform system functions.
 */
public class XPSystem
{
    /**
     * Class in charge of dealing with input from the console.
     */
    public static class In
    {
        /**
         * This reader is shared by every ReadLine call, so input it has buffered ahead is kept for
         * the next call. Bytes it has already pulled from System.in are no longer seen by Read or
         * by readers from GetReader.
         */
        private static final BufferedReader lineReader = new BufferedReader(new InputStreamReader(System.in));

        /**
         * Static method for reading from the console
         *
         * @return the next byte of data from the console or -1 if end of stream
         */
        public static int Read()
        {
            try
            {
                // Returns one raw byte in the range 0 to 255, not a decoded character, or -1 at
                // end of stream.
                return System.in.read();
            }
            catch (Exception e)
            {
                // The method declares no checked exception, so XPException must be unchecked and
                // callers need no throws clause for the IOException.
                throw XPException.GetInstance(e);
            }
        }

        /**
         * Static method that reads from the console until end of line.
         *
         * @return a String of what was read from the end of line.  null if there is no input.
         */
        public static String ReadLine()
        {
            try
            {
                // Line terminators are stripped. Returns null only at end of stream, while an
                // empty line gives "".
                return lineReader.readLine();
            }
            catch (Exception e)
            {
                throw XPException.GetInstance(e);
            }
        }

        /**
         * Gets access to a reader to read from the console
         *
         * @return a reader
         */
        public static XPReader GetReader()
        {
            // Each call builds a new InputStreamReader over System.in with the platform default
            // charset. Closing that reader closes System.in for the whole program.
            return new com.lansadex.openfoundation.io.XPReader(new InputStreamReader(System.in));
        }
    }

    /**
     * Class that is in charge of dealing with outputting to the console.
     */
    public static class Out
    {

        /**
         * Writes a value to the console.
         *
         * @param b the primitive value to be written.
         */
        public static void Write(boolean b)
        {
            System.out.print(b);
        }

        /**
         * Writes a value to the console.
         *
         * @param c the primitive value to be written.
         */
        public static void Write(char c)
        {
            System.out.print(c);
        }

        /**
         * Writes a value to the console.
         *
         * @param c the primitive value to be written.
         */
        public static void Write(char[] c)
        {
            // The char[] overload prints the characters rather than the array reference. A null
            // array throws NullPointerException, while the Object and String overloads print
            // "null".
            System.out.print(c);
        }

        /**
         * Writes a value to the console.
         *
         * @param d the primitive value to be written.
         */
        public static void Write(double d)
        {
            System.out.print(d);
        }

        /**
         * Writes a value to the console.
         *
         * @param f the primitive value to be written.
         */
        public static void Write(float f)
        {
            System.out.print(f);
        }

        /**
         * Writes a value to the console.
         *
         * @param i the primitive value to be written.
         */
        public static void Write(int i)
        {
            System.out.print(i);
        }

        /**
         * Writes a value to the console.
         *
         * @param l the primitive value to be written.
         */
        public static void Write(long l)
        {
            System.out.print(l);
        }

        /**
         * Writes a value to the console.
         *
         * @param obj the primitive value to be written.
         */
        public static void Write(Object obj)
        {
            System.out.print(obj);
        }

        /**
         * Writes a value to the console.
         *
         * @param str the primitive value to be written.
         */
        public static void Write(String str)
        {
            System.out.print(str);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param b the primitive value to be written.
         */
        public static void WriteLine(boolean b)
        {
            System.out.println(b);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param c the primitive value to be written.
         */
        public static void WriteLine(char c)
        {
            System.out.println(c);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param c the primitive value to be written.
         */
        public static void WriteLine(char[] c)
        {
            // As with Write(char[]), a null array throws NullPointerException instead of printing
            // "null".
            System.out.println(c);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param d the primitive value to be written.
         */
        public static void WriteLine(double d)
        {
            System.out.println(d);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param f the primitive value to be written.
         */
        public static void WriteLine(float f)
        {
            System.out.println(f);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param i the primitive value to be written.
         */
        public static void WriteLine(int i)
        {
            System.out.println(i);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param l the primitive value to be written.
         */
        public static void WriteLine(long l)
        {
            System.out.println(l);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param obj the primitive value to be written.
         */
        public static void WriteLine(Object obj)
        {
            System.out.println(obj);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param str the primitive value to be written.
         */
        public static void WriteLine(String str)
        {
            System.out.println(str);
        }

        /**
         * Gets access to a writer to write to the console
         *
         * @return a writer
         */
        public static XPWriter GetWriter()
        {
            // PrintWriter built from a stream has no autoflush, so text written through the
            // returned writer may not appear until it is flushed.
            return new com.lansadex.openfoundation.io.XPWriter(new PrintWriter(System.out));
        }

    }

    /**
     * Class for dealing with System.err.
     */
    public static class Error
    {


        /**
         * Writes a value to the console.
         *
         * @param b the primitive value to be written.
         */
        public static void Write(boolean b)
        {
            System.err.print(b);
        }

        /**
         * Writes a value to the console.
         *
         * @param c the primitive value to be written.
         */
        public static void Write(char c)
        {
            System.err.print(c);
        }

        /**
         * Writes a value to the console.
         *
         * @param c the primitive value to be written.
         */
        public static void Write(char[] c)
        {
            System.err.print(c);
        }

        /**
         * Writes a value to the console.
         *
         * @param d the primitive value to be written.
         */
        public static void Write(double d)
        {
            System.err.print(d);
        }

        /**
         * Writes a value to the console.
         *
         * @param f the primitive value to be written.
         */
        public static void Write(float f)
        {
            System.err.print(f);
        }

        /**
         * Writes a value to the console.
         *
         * @param i the primitive value to be written.
         */
        public static void Write(int i)
        {
            System.err.print(i);
        }

        /**
         * Writes a value to the console.
         *
         * @param l the primitive value to be written.
         */
        public static void Write(long l)
        {
            System.err.print(l);
        }

        /**
         * Writes a value to the console.
         *
         * @param obj the primitive value to be written.
         */
        public static void Write(Object obj)
        {
            System.err.print(obj);
        }

        /**
         * Writes a value to the console.
         *
         * @param str the primitive value to be written.
         */
        public static void Write(String str)
        {
            System.err.print(str);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param b the primitive value to be written.
         */
        public static void WriteLine(boolean b)
        {
            System.err.println(b);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param c the primitive value to be written.
         */
        public static void WriteLine(char c)
        {
            System.err.println(c);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param c the primitive value to be written.
         */
        public static void WriteLine(char[] c)
        {
            System.err.println(c);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param d the primitive value to be written.
         */
        public static void WriteLine(double d)
        {
            System.err.println(d);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param f the primitive value to be written.
         */
        public static void WriteLine(float f)
        {
            System.err.println(f);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param i the primitive value to be written.
         */
        public static void WriteLine(int i)
        {
            System.err.println(i);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param l the primitive value to be written.
         */
        public static void WriteLine(long l)
        {
            System.err.println(l);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param obj the primitive value to be written.
         */
        public static void WriteLine(Object obj)
        {
            System.err.println(obj);
        }

        /**
         * Writes a value to the console.  This will create a new line.
         *
         * @param str the primitive value to be written.
         */
        public static void WriteLine(String str)
        {
            System.err.println(str);
        }

        /**
         * Flushes the Stream
         */
        public static void Flush()
        {
            // This flushes only System.err itself, not writers handed out by GetWriter.
            System.err.flush();
        }

        /**
         * Gets access to a writer to write to the console
         *
         * @return a writer
         */
        public static XPWriter GetWriter()
        {
            // Same buffering as Out.GetWriter. Text stays in the PrintWriter until it is flushed,
            // so Error.Flush alone does not push it out.
            return new com.lansadex.openfoundation.io.XPWriter(new PrintWriter(System.err));
        }

    }

    /*
        * Static Methods
        */

    /**
     * Gets the current date as a long represented by the time elapsed from January 1, 1970 UT to now in milliseconds.
     *
     * @return the current date as a long
     */
    public static long GetCurrentTimeMilliSec()
    {
        // This is wall-clock time and can jump when the system clock is changed, so differences
        // between two calls are not reliable durations.
        return System.currentTimeMillis();
    }

    /**
     * Exits the vm.
     *
     * @param exitCode the exit code
     */
    public static void Exit(int exitCode)
    {
        // This call does not return normally. Shutdown hooks run before the VM halts.
        System.exit(exitCode);
    }

    /**
     * Gets the current directory
     *
     * @return the current directory
     */
    public static String GetCurrentDirectory()
    {
        try
        {
            // "." is returned only when the property is absent. A SecurityException from the
            // property lookup is wrapped.
            return System.getProperty("user.dir", ".");
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Call to perform garbage collection
     */
    public static void GarbageCollect()
    {
        try
        {
            // This is only a request, and the VM may ignore it.
            System.gc();
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Returns true if we are running in .Net. False otherwise.
     * @return false
     */
    public static boolean IsRunningInDotNet()
    {
        // This is always false in this implementation.
        return false;
    }

    /**
     * Gets the line seperator
     *
     * @return seperator
     */
    public static String NewLine()
    {
        try
        {
            // The "\n" fallback applies only when the property is missing. The JVM normally sets
            // it, for example to "\r\n" on Windows.
            return System.getProperty("line.separator", "\n");
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Gets the serach path seperator
     *
     * @return seperator
     */
    public static String GetSearchPathSeparator()
    {
        try
        {
            // The ";" fallback matches the Windows form and is used only if the property is
            // missing.
            return System.getProperty("path.separator", ";");
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }


    /**
     * Gets the directory seperator
     *
     * @return seperator
     */
    public static String GetDirectorySeparator()
    {
        try
        {
            // The "\\" fallback matches the Windows form and is used only if the property is
            // missing.
            return System.getProperty("file.separator", "\\");
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Gets the Devkit Version
     *
     * @return the version
     */
    public static String GetDevKitVersion()
    {
        // There is no default and no wrapping here. The result can be null, and a
        // SecurityException propagates as is.
        return System.getProperty("java.version");
    }

    /**
     * Returns the host name for the machine this code is currently executing on.
     *
     * @return the machine's local host name.
     */
    public static String GetLocalHostName()
    {
        InetAddress localHost = null;
        try {
            localHost = InetAddress.getLocalHost();
        } catch (Exception e) {
            // UnknownHostException and SecurityException both surface as XPException with this
            // message.
            throw XPException.GetInstance("Exception thrown when trying to get local IP address.", e);
         }

        if (localHost != null) {
            try {
                // The address is read first so it can stand in when no host name is available.
                String hostAddress = localHost.getHostAddress();
                // If the reverse lookup fails, this gives the address text instead of throwing.
                String hostName = localHost.getHostName();
                // A null or empty name falls back to the dotted address text, so the result is
                // never null here.
                if (hostName == null || hostName.length() == 0) {
                    return hostAddress;
                } else {
                    return hostName;
                }
            }
            catch (Exception e) {
                throw XPException.GetInstance(e);
            }
        } else {
            // Reached only if getLocalHost returned null without throwing.
            throw new XPException("Unable to get local IP address.");
        }
    }
}
