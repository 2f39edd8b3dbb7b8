/*
 * Runs an external command through Runtime.exec and wraps the resulting Process. Start launches
 * the command and then starts two OutputStreamer threads that copy the child's standard output and
 * error line by line into writers; by default these are ConsoleDrain writers on System.out and
 * System.err. The returned XPProcess lets the caller wait for, poll or kill the child and read its
 * exit code once it has exited.
 */
package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.io.XPBufferedWriter;
import com.lansadex.openfoundation.io.XPWriter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;

public class XPProcess
{
  Process process;
	
  static class ConsoleDrain extends XPBufferedWriter {

		private String label;

		public ConsoleDrain(PrintStream systemOutErr,String drainName) {
			super(new PrintWriter(systemOutErr));
			// For example, a drain named "out" writes "out> " before each line passed to its
			// WriteLine.
			label = drainName+"> ";
		}		
		
		public void WriteLine(String line)
		{
			super.Write(label);
			super.WriteLine(line);
		}
  }
  
  /**
   * Each stream gets its own thread. run copies lines until readLine returns null at end of
   * stream, and then the thread ends; a read error is printed and stops the copy.
   */
  static class OutputStreamer extends Thread
  {
    InputStream is;
    
    XPBufferedWriter drain;
    
    OutputStreamer(InputStream is,XPBufferedWriter drain)
    {
      this.is=is;
      this.drain=drain;
    }
    
    public void run()
    {
      try
      {
        InputStreamReader isr=new InputStreamReader(is);
        BufferedReader br=new BufferedReader(isr);
        String line=null;
        while ( (line = br.readLine()) != null)
          drain.WriteLine(line);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

	public static XPProcess Start(String processName)
  {
	  return Start(processName,"");
  }

	
  public static XPProcess Start(String processName, String arguments)
  {
    return Start(processName,arguments,new ConsoleDrain(System.out,"out"),new ConsoleDrain(System.err,"err"));
  }
  
  public static XPProcess Start(String processName, String arguments,XPWriter outputDrain,XPWriter errorDrain)
  {
    Process newJavaProcess = null;
    if (arguments == null) arguments="";
    // Null drains become XPWriter.NullWriter(), so the child's output is still read from the pipe
    // and then discarded.
    if (outputDrain == null) outputDrain = XPWriter.NullWriter();
    if (errorDrain == null) errorDrain = XPWriter.NullWriter();
    
    try
    {
      Runtime rt = java.lang.Runtime.getRuntime();
      // Runtime.exec(String) splits the command on whitespace, so the trailing space left by empty
      // arguments adds no token, and an argument that contains spaces becomes several arguments.
      newJavaProcess = rt.exec(processName+" "+arguments);      
    }
    catch (Exception e)
    {
      throw XPException.GetInstance(e);
    }
    OutputStreamer error = new OutputStreamer(newJavaProcess.getErrorStream(),new XPBufferedWriter(errorDrain));
    OutputStreamer output = new OutputStreamer(newJavaProcess.getInputStream(),new XPBufferedWriter(outputDrain));
    // Both readers start before Start returns, so the child cannot block on a full output pipe
    // while the caller waits for it.
    error.start();
    output.start();
    return new XPProcess(newJavaProcess);
  }
  
  public XPProcess(Process process)
  {
    try
    {
      this.process = process;
    }
    catch (Exception e)
    {
      throw XPException.GetInstance(e);
    }
  }
  
  public void Destroy()
  {
    process.destroy();  
  }
  
  public int GetReturnValue()
  {
    try
    {
      return process.exitValue();
    }
    catch (java.lang.IllegalThreadStateException itse)
    {
      throw new XPIllegalStateException("Process is still running, no return value.", itse);
    }
    catch (Exception e)
    {
      throw XPException.GetInstance(e);
    }
  }
  
  /**
   * Polls without blocking: exitValue succeeds only after the child has exited, and the
   * still-running case reaches here as the XPIllegalStateException thrown by GetReturnValue.
   */
  public boolean HasExited()
  {
    try
    {
        GetReturnValue();
        return true;
    }
    catch (XPIllegalStateException xpise)
    {
        return false;
    }
  }
   
  public void WaitForExit()
  {
    try
    {
      process.waitFor();
    }
    catch (Exception e)
    {
      throw XPException.GetInstance(e);
    }
  }
  

}
