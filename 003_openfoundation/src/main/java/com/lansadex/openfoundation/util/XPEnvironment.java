/*
 * Reads the process environment by running the platform's listing command (set on Windows, env
 * elsewhere) and parsing its NAME=value output into a dictionary. The nested holder loads that
 * dictionary once, under a lock on its own class object, and caches it. GetEnvironmentVariables
 * hands out a copy of the cache, while GetEnvironmentVariable reads from the cache directly. The
 * package-level uncached variant runs the command again on every call. Failures while starting the
 * command or reading its output are rethrown through XPException.GetInstance.
 */
package com.lansadex.openfoundation.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class XPEnvironment
{
  // Cached class object used as the lock for lazy initialization
  static Class envVarHolderClass;

  protected XPEnvironment()
  {
  }

  /**
   * Copies every entry of the cached dictionary into a new XPHashtable sized to the cache, so
   * changes a caller makes to the result do not reach the shared cache.
   */
  public static IXPDictionary GetEnvironmentVariables()
  {
    IXPDictionary cachedEnv = EnvVarHolder.GetEnvironmentVariables();
    IXPDictionary copyEnv = new XPHashtable(cachedEnv.GetSize());
    IXPDictionaryEnumerator enumerator = cachedEnv.GetEnumerator();
    while (enumerator.MoveNext())
    {
      IXPDictionaryEntry entry = enumerator.GetCurrentDictionaryEntry();
      copyEnv.PutElement(entry.GetKey(), entry.GetValue());
    }
    return copyEnv;
  }

  public static String GetEnvironmentVariable(String varName)
  {
    // Reads the shared cache without copying; the first call from either public getter triggers
    // the one-time load.
    return (String)EnvVarHolder.GetEnvironmentVariables().GetElement(varName);
  }

  static IXPDictionary GetEnvironmentVariablesWithoutCache()
  {
    // Bypasses both the cache and the lock: each call starts a new process and builds a fresh
    // dictionary.
    return EnvVarHolder._loadEnvironmentVariables();
  }

  private static class EnvVarHolder
  {
    private static IXPDictionary variables = null;
    private static boolean initialized = false;

    public static IXPDictionary GetEnvironmentVariables()
    {
      if (!initialized)
      {
        EnvVarHolder._initEnvironmentVariables();
      }
      return variables;
    }

    static void _initEnvironmentVariables()
    {
      Class holderClass;
      if (XPEnvironment.envVarHolderClass == null)
      {
        holderClass = XPEnvironment.classForName("com.lansadex.openfoundation.util.XPEnvironment$EnvVarHolder");
        XPEnvironment.envVarHolderClass = holderClass;
      }
      else
      {
        holderClass = XPEnvironment.envVarHolderClass;
      }
      // The flag is checked again inside the lock, so only one thread runs the load; threads that
      // passed the outer check while another was loading find true here and return the stored
      // dictionary.
      synchronized (holderClass)
      {
        if (!initialized)
        {
          variables = _loadEnvironmentVariables();
          // Set only after variables is assigned, so a true flag always means the dictionary is in
          // place.
          initialized = true;
        }
      }
    }

    static IXPDictionary _loadEnvironmentVariables()
    {
      try
      {
        Process p = null;

        IXPDictionary envVars = new XPHashtable();

        Runtime r = Runtime.getRuntime();

        String OS = System.getProperty("os.name").toLowerCase();

        // Tested before the general Windows branch because a name containing "windows 9" would
        // also match that branch; the first matching branch picks the command.
        if (OS.indexOf("windows 9") > -1) {
          p = r.exec("command.com /c set");
        }
        else if ((OS.indexOf("nt") > -1) || (OS.indexOf("windows") > -1))
        {
          p = r.exec("cmd.exe /c set");
        }
        else
        {
          String cmd;
          // Prefers /bin/env, then /usr/bin/env, and otherwise leaves the bare name for the
          // runtime to locate.
          if (new File("/bin/env").canRead())
            cmd = "/bin/env";
          else if (new File("/usr/bin/env").canRead())
            cmd = "/usr/bin/env";
          else {
            cmd = "env";
          }

          p = r.exec(cmd);
        }

        BufferedReader br = new BufferedReader(
          new InputStreamReader(p.getInputStream()));

        _parseEnvironment(envVars, br);

        return envVars;
      }
      catch (Exception e)
      {
        throw XPException.GetInstance(e);
      }
    }

    private static void _parseEnvironment(IXPDictionary envVars, BufferedReader br)
    {
      try
      {
        while (true)
        {
          String line = br.readLine();
          if (line == null)
            break;
          // Splits at the first '=', so a value may itself contain '='; for "A=x=y" the key is "A"
          // and the value is "x=y".
          int locationOfKeyValueSeparator = line.indexOf('=');
          // Skips lines with no '=' (index -1) and lines starting with '=' (index 0), so a
          // continuation line of a multi-line value without '=' is dropped.
          if (isKeyValueSeparatorNotFoundOrAtFirstPosition(locationOfKeyValueSeparator))
            continue;
          String key = line.substring(0, locationOfKeyValueSeparator);
          String value = line.substring(locationOfKeyValueSeparator + 1);
          envVars.PutElement(key, value);
        }
      }
      catch (Exception e)
      {
        throw XPException.GetInstance(e);
      }
    }

    private static boolean isKeyValueSeparatorNotFoundOrAtFirstPosition(int location)
    {
      if (location <= 0)
        return true;
      return false;
    }
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
