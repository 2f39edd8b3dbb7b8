/*
 * A runtime exception that wraps any Throwable, keeps its own message and cause fields, and
 * records a formatted stack trace when it is built. GetInstance is the central entry point. It
 * returns an existing XPException as is, optionally recording a rethrow, and otherwise maps a
 * known JDK or library exception class to a matching XP subclass by exact class comparison,
 * falling back to a plain XPException. Each rethrow pushes the earlier text and trace onto a list
 * and refreshes the recorded trace. The per-instance XPExceptionFormatter turns this state into
 * the text that GetStackTrace and the print methods produce.
 */
package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.io.XPFileNotFoundException;
import com.lansadex.openfoundation.io.XPIOException;
import com.lansadex.openfoundation.io.XPSecurityException;
import com.lansadex.openfoundation.reflect.XPIllegalAccessException;
import com.lansadex.openfoundation.reflect.XPInvocationTargetException;
import com.lansadex.openfoundation.reflect.XPNoSuchMethodException;
import com.lansadex.openfoundation.security.XPCryptoException;
import com.lansadex.openfoundation.security.XPNoSuchAlgorithmException;

import java.io.PrintWriter;
import java.io.StringWriter;

public class XPException extends RuntimeException
{
  /**
   * Kept apart from the superclass message because GetMessage reads this field and AddRethrow may
   * replace it.
   */
  private String message = null;
  private Throwable cause;
  /**
   * Formatted frames of where this exception was created; replaced by the current frames on each
   * rethrow.
   */
  private String myStackTrace;
  /**
   * Holds RethrowInfo entries in the order rethrows happened, each holding the ToString text and
   * trace that were in effect before that rethrow.
   */
  private IXPList rethrowStack;
  private static final String NEWLINE = XPSystem.NewLine();

  private XPExceptionFormatter formatter = new XPExceptionFormatter(this);

  // Lazily resolved class objects
  static Class xpExceptionClass;
  /**
   * Each of these is filled on first use by the inline null check in GetInstance and reused
   * afterwards.
   */
  static Class numberFormatExceptionClass;
  static Class fileNotFoundExceptionClass;
  static Class unsupportedEncodingExceptionClass;
  static Class zipExceptionClass;
  static Class ioExceptionClass;
  static Class classCastExceptionClass;
  static Class classNotFoundExceptionClass;
  static Class arithmeticExceptionClass;
  static Class securityExceptionClass;
  static Class unsupportedOperationExceptionClass;
  static Class illegalStateExceptionClass;
  static Class indexOutOfBoundsExceptionClass;
  static Class arrayIndexOutOfBoundsExceptionClass;
  static Class stringIndexOutOfBoundsExceptionClass;
  static Class illegalArgumentExceptionClass;
  static Class arrayStoreExceptionClass;
  static Class nullPointerExceptionClass;
  static Class interruptedExceptionClass;
  static Class malformedPatternExceptionClass;
  static Class invocationTargetExceptionClass;
  static Class malformedURLExceptionClass;
  static Class illegalAccessExceptionClass;
  static Class generalSecurityExceptionClass;
  static Class noSuchAlgorithmExceptionClass;
  static Class noSuchMethodExceptionClass;
  static Class parseExceptionClass;

  public XPException()
  {
    this(null, null);
  }

  public XPException(String message)
  {
    this(message, null);
  }

  public XPException(Throwable innerException)
  {
    this(null, innerException);
  }

  public XPException(String message, Throwable innerException)
  {
    // The cause is passed to the superclass as null, so the inherited getCause() does not report
    // it; GetInnerException returns it from the field instead.
    super(message, null);

    // ThreadDeath is rethrown rather than wrapped, so given one the constructor throws instead of
    // completing.
    if ((innerException instanceof ThreadDeath))
    {
      throw ((ThreadDeath)innerException);
    }
    this.message = message;
    this.cause = innerException;

    // Taken from this object's own frames, so the trace records where the XPException was
    // constructed (for GetInstance, the wrapping site), not where the cause was thrown.
    this.myStackTrace = GetStackTraceInternal();

    this.rethrowStack = new XPArrayList();
  }

  /**
   * Falls back in order: the explicit message, then the cause's message, then generic text; new
   * XPException() with no cause gives "Exception of type
   * com.lansadex.openfoundation.util.XPException was thrown.".
   */
  public String GetMessage()
  {
    if (message != null)
      return message;
    if (cause != null)
      return cause.getMessage();
    return new StringBuffer().append(("Exception of type ")).append(getClass().getName()).append(" was thrown.").toString();
  }

  public String getMessage()
  {
    return GetMessage();
  }

  public Throwable GetInnerException()
  {
    return cause;
  }

  public void PrintStackTrace()
  {
    XPSystem.Error.WriteLine(GetStackTrace());
  }

  public void printStackTrace()
  {
    PrintStackTrace();
  }

  private static String GetOriginalStackTrace(Throwable e)
  {
    // Prints the throwable's standard trace into memory and removes its header line, which holds
    // the class and message, leaving only the frame lines.
    StringWriter sw = new StringWriter(1000);
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    String rv = StripFirstLine(sw.toString());
    return rv;
  }

  public String GetStackTrace()
  {
    return formatter.GetStackTrace();
  }

  /**
   * Writes each frame as a tab, "at ", the frame text and NEWLINE, then removes the last two
   * characters of the buffer.
   */
  private String GetStackTraceInternal()
  {
    StackTraceElement[] elements = getStackTrace();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < elements.length; i++)
    {
      sb.append("\tat ");
      sb.append(elements[i]);
      sb.append(NEWLINE);
    }
    sb.setLength(sb.length() - 2);
    return sb.toString();
  }

  /**
   * Starts from the earliest CR or LF and advances over any run of break characters that follow;
   * for "Ex: m\r\n\tat A" firstBreak moves from 5 to 6 and the result is "\n\tat A".
   */
  private static String StripFirstLine(String str)
  {
    int nextCR = str.indexOf('\r');
    int nextNL = str.indexOf('\n');

    int firstBreak = -1;
    if (nextCR == -1)
      firstBreak = nextNL;
    else if (nextNL == -1)
      firstBreak = nextCR;
    else {
      firstBreak = nextCR < nextNL ? nextCR : nextNL;
    }
    char next;
    do
    {
      next = str.charAt(firstBreak + 1);
      if ((next != '\n') && (next != '\r'))
        break;
      firstBreak++;
    }
    while (true);

    if (firstBreak == -1) {
      return str;
    }
    return str.substring(firstBreak);
  }

  public void printStackTrace(PrintWriter pw)
  {
    pw.write(GetStackTrace());
  }

  private void AddRethrow(String message)
  {
    // Order matters: the entry is built from ToString() and the old trace before the message is
    // replaced, so it keeps the earlier message. A null message leaves the current one but still
    // records a rethrow.
    RethrowInfo toAdd = new RethrowInfo(ToString(), this.myStackTrace);
    this.rethrowStack.Add(toAdd);
    if (message != null) {
      this.message = message;
    }

    this.myStackTrace = CurrentStackTrace();
  }

  private static String CurrentStackTrace() {
    StackTraceElement[] fullTrace = new Exception().getStackTrace();

    // Skip the frames inside this class up to the GetInstance call
    int framesToSkip = 0;
    // Walks outward from the innermost frame and stops at the first frame that is outside
    // XPException or is a GetInstance frame, keeping that frame and every outer one. Called
    // through GetInstance, the frames are CurrentStackTrace, AddRethrow, GetInstance, caller, so
    // framesToSkip is 2 and the trace starts at GetInstance.
    for (framesToSkip = 0; framesToSkip < fullTrace.length; framesToSkip++)
    {
      if ((!fullTrace[framesToSkip].getClassName().equals((xpExceptionClass == null ? (xpExceptionClass = classForName("com.lansadex.openfoundation.util.XPException")) : xpExceptionClass).getName())) || 
        (fullTrace[framesToSkip].getMethodName().equals("GetInstance")))
      {
        break;
      }
    }
    // Ends each frame with "\n" and keeps the final break, unlike GetStackTraceInternal, which
    // uses NEWLINE and trims the end.
    XPStringBuilder builder = new XPStringBuilder();
    for (int i = framesToSkip; i < fullTrace.length; i++)
    {
      builder.Append("\tat ");
      builder.Append(fullTrace[i].toString());
      builder.Append("\n");
    }
    return builder.ToString();
  }

  public static XPException GetInstance(Throwable e)
  {
    return GetInstance(null, e);
  }

  public static XPException GetInstance(String strErrorMsg, Throwable e)
  {
    // A null throwable is rejected with XPIllegalArgumentException rather than wrapped.
    if (e == null)
      throw new XPIllegalArgumentException("XPException.GetInstance cannot wrap null exception instance");
    // The same object is returned. Only a non-null message records a rethrow, so GetInstance(e)
    // alone leaves its message and trace untouched.
    if ((e instanceof XPException))
    {
      XPException toRethrow = (XPException)e;
      if (strErrorMsg != null) {
        toRethrow.AddRethrow(strErrorMsg);
      }
      return toRethrow;
    }
    // Each check compares the exact runtime class with equals, not instanceof, so an unlisted
    // subclass (for example an IOException subclass other than those named here) becomes a plain
    // XPException. Checks run in order and the first match wins.
    Class clazz = e.getClass();
    if (clazz.equals((numberFormatExceptionClass == null ? (numberFormatExceptionClass = classForName("java.lang.NumberFormatException")) : numberFormatExceptionClass))) {
      return new XPFormatException(strErrorMsg, e);
    }
    if (clazz.equals((fileNotFoundExceptionClass == null ? (fileNotFoundExceptionClass = classForName("java.io.FileNotFoundException")) : fileNotFoundExceptionClass))) {
      return new XPFileNotFoundException(strErrorMsg, e);
    }
    if (clazz.equals((unsupportedEncodingExceptionClass == null ? (unsupportedEncodingExceptionClass = classForName("java.io.UnsupportedEncodingException")) : unsupportedEncodingExceptionClass))) {
      return new XPUnsupportedEncodingException(strErrorMsg, e);
    }
    if (clazz.equals((zipExceptionClass == null ? (zipExceptionClass = classForName("java.util.zip.ZipException")) : zipExceptionClass))) {
      return new XPIOException(strErrorMsg, e);
    }
    if (clazz.equals((ioExceptionClass == null ? (ioExceptionClass = classForName("java.io.IOException")) : ioExceptionClass))) {
      return new XPIOException(strErrorMsg, e);
    }
    if (clazz.equals((classCastExceptionClass == null ? (classCastExceptionClass = classForName("java.lang.ClassCastException")) : classCastExceptionClass))) {
      return new XPClassCastException(strErrorMsg, e);
    }
    if (clazz.equals((classNotFoundExceptionClass == null ? (classNotFoundExceptionClass = classForName("java.lang.ClassNotFoundException")) : classNotFoundExceptionClass))) {
      return new XPClassNotFoundException(strErrorMsg, e);
    }
    if (clazz.equals((arithmeticExceptionClass == null ? (arithmeticExceptionClass = classForName("java.lang.ArithmeticException")) : arithmeticExceptionClass))) {
      return new XPArithmeticException(strErrorMsg, e);
    }
    if (clazz.equals((securityExceptionClass == null ? (securityExceptionClass = classForName("java.lang.SecurityException")) : securityExceptionClass))) {
      return new XPSecurityException(strErrorMsg, e);
    }
    if (clazz.equals((unsupportedOperationExceptionClass == null ? (unsupportedOperationExceptionClass = classForName("java.lang.UnsupportedOperationException")) : unsupportedOperationExceptionClass))) {
      return new XPUnsupportedOperationException(strErrorMsg, e);
    }
    if (clazz.equals((illegalStateExceptionClass == null ? (illegalStateExceptionClass = classForName("java.lang.IllegalStateException")) : illegalStateExceptionClass))) {
      return new XPIllegalStateException(strErrorMsg, e);
    }
    // This check and the next two map the general, array and string index exceptions to the same
    // XPIndexOutOfBoundsException.
    if (clazz.equals((indexOutOfBoundsExceptionClass == null ? (indexOutOfBoundsExceptionClass = classForName("java.lang.IndexOutOfBoundsException")) : indexOutOfBoundsExceptionClass))) {
      return new XPIndexOutOfBoundsException(strErrorMsg, e);
    }
    if (clazz.equals((arrayIndexOutOfBoundsExceptionClass == null ? (arrayIndexOutOfBoundsExceptionClass = classForName("java.lang.ArrayIndexOutOfBoundsException")) : arrayIndexOutOfBoundsExceptionClass))) {
      return new XPIndexOutOfBoundsException(strErrorMsg, e);
    }
    if (clazz.equals((stringIndexOutOfBoundsExceptionClass == null ? (stringIndexOutOfBoundsExceptionClass = classForName("java.lang.StringIndexOutOfBoundsException")) : stringIndexOutOfBoundsExceptionClass))) {
      return new XPIndexOutOfBoundsException(strErrorMsg, e);
    }
    if (clazz.equals((illegalArgumentExceptionClass == null ? (illegalArgumentExceptionClass = classForName("java.lang.IllegalArgumentException")) : illegalArgumentExceptionClass))) {
      return new XPIllegalArgumentException(strErrorMsg, e);
    }
    if (clazz.equals((arrayStoreExceptionClass == null ? (arrayStoreExceptionClass = classForName("java.lang.ArrayStoreException")) : arrayStoreExceptionClass))) {
      return new XPArrayTypeMismatchException(strErrorMsg, e);
    }
    if (clazz.equals((nullPointerExceptionClass == null ? (nullPointerExceptionClass = classForName("java.lang.NullPointerException")) : nullPointerExceptionClass))) {
      return new XPNullPointerException(strErrorMsg, e);
    }
    if (clazz.equals((interruptedExceptionClass == null ? (interruptedExceptionClass = classForName("java.lang.InterruptedException")) : interruptedExceptionClass))) {
      return new XPThreadInterruptedException(strErrorMsg, e);
    }
    // Like every check here, the class name is resolved only when this point is reached. If the
    // class cannot be loaded, classForName raises NoClassDefFoundError here.
    if (clazz.equals((malformedPatternExceptionClass == null ? (malformedPatternExceptionClass = classForName("org.apache.oro.text.regex.MalformedPatternException")) : malformedPatternExceptionClass))) {
      return new XPIllegalArgumentException(strErrorMsg, e);
    }
    if (clazz.equals((invocationTargetExceptionClass == null ? (invocationTargetExceptionClass = classForName("java.lang.reflect.InvocationTargetException")) : invocationTargetExceptionClass))) {
      return new XPInvocationTargetException(strErrorMsg, e);
    }
    if (clazz.equals((malformedURLExceptionClass == null ? (malformedURLExceptionClass = classForName("java.net.MalformedURLException")) : malformedURLExceptionClass))) {
      return new XPMalformedURLException(strErrorMsg, e);
    }
    if (clazz.equals((illegalAccessExceptionClass == null ? (illegalAccessExceptionClass = classForName("java.lang.IllegalAccessException")) : illegalAccessExceptionClass))) {
      return new XPIllegalAccessException(strErrorMsg, e);
    }
    // Because matching is exact, NoSuchAlgorithmException, a subclass of GeneralSecurityException,
    // is not taken here and reaches its own check below.
    if (clazz.equals((generalSecurityExceptionClass == null ? (generalSecurityExceptionClass = classForName("java.security.GeneralSecurityException")) : generalSecurityExceptionClass))) {
      return new XPCryptoException(strErrorMsg, e);
    }
    if (clazz.equals((noSuchAlgorithmExceptionClass == null ? (noSuchAlgorithmExceptionClass = classForName("java.security.NoSuchAlgorithmException")) : noSuchAlgorithmExceptionClass))) {
      return new XPNoSuchAlgorithmException(strErrorMsg, e);
    }
    if (clazz.equals((noSuchMethodExceptionClass == null ? (noSuchMethodExceptionClass = classForName("java.lang.NoSuchMethodException")) : noSuchMethodExceptionClass))) {
      return new XPNoSuchMethodException(strErrorMsg, e);
    }
    if (clazz.equals((parseExceptionClass == null ? (parseExceptionClass = classForName("java.text.ParseException")) : parseExceptionClass))) {
      return new XPParseException(strErrorMsg, e);
    }
    return new XPException(strErrorMsg, e);
  }

  /**
   * An XPException yields its formatter text; any other throwable yields its standard
   * printStackTrace output. A failure while formatting is wrapped through GetInstance.
   */
  public static String ExceptionToString(Throwable exception)
  {
    try
    {
      if ((exception instanceof XPException)) {
        return ((XPException)exception).GetStackTrace();
      }

      StringWriter stringWriter = new StringWriter();

      PrintWriter writer = new PrintWriter(stringWriter);

      exception.printStackTrace(writer);

      return stringWriter.toString();
    }
    catch (Exception e)
    {
      throw GetInstance(e);
    }
  }

  public String ToString()
  {
    String s = getClass().getName();
    String message = getMessage();

    // The bare class name appears only when getMessage() is null, which happens when no message is
    // set and the cause exists but has no message of its own.
    return message != null ? new StringBuffer().append(s).append(": ").append(message).toString() : s;
  }

  public static String exceptionToString(Throwable exception)
  {
    return ExceptionToString(exception);
  }

  IXPList getRethrowStack()
  {
    // Returns the live list rather than a copy, so anything the caller adds or removes changes
    // this exception's rethrow record.
    return this.rethrowStack;
  }

  String getMyStackTrace()
  {
    return this.myStackTrace;
  }

  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError with the same message,
   * so the inline lookups in GetInstance and CurrentStackTrace need no try block.
   */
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
