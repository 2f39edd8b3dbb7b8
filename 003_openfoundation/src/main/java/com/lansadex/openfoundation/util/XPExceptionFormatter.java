/*
 * Builds a Java-style chained stack trace for an XPException by combining its own trace, its
 * recorded rethrow traces (walked from the last list entry to the first), and the parsed trace
 * text of its inner exception. StackTraceParser splits each segment into lines.
 * RenderStackTraceAsCause compares the segment from the bottom with the segment rendered before it
 * and replaces the shared tail with an "... N more" line. previousTrace carries the last rendered
 * frames between steps, so the rendering order determines what gets collapsed.
 */
package com.lansadex.openfoundation.util;

/**
 * @exclude
 */
class XPExceptionFormatter 
{
	XPException exception;

	private static final String NEWLINE = XPSystem.NewLine();
	/**
	 * The "more" line is indented with spaces under .NET and with a tab otherwise, matching each
	 * platform's trace layout.
	 */
	private static final String DOTDOTDOT = XPSystem.IsRunningInDotNet() ? "   ... " : "\t... ";

	public XPExceptionFormatter(XPException instance)
	{
		this.exception = instance;
	}


	/** 
	 * Returns a good error stack trace. Collects and combines information from the inner exceptions (if any), 
	 * exception stack traces and rethrown exceptions. Returns a stack trace that represents the chain of events
	 * that caused this exception. 
	 */
	public String GetStackTrace()
	{
		XPStringBuilder s = new XPStringBuilder(1000);
		s.Append(exception.ToString());
		s.Append(XPSystem.NewLine());
		s.Append(exception.getMyStackTrace());

		IXPList rethrowTraces = exception.getRethrowStack(); 

		// Seeds the tail comparison with the exception's own frames; each later segment is
		// compared only against the one rendered just before it.
		String[] previousTrace = ParseStackTrace(exception.getMyStackTrace());
		for (int i = rethrowTraces.GetSize() - 1; i >= 0; i--)
		{
			RethrowInfo r = (RethrowInfo) rethrowTraces.GetElement(i);
			String[] frames = ParseStackTrace(r.getStack());

			exception.getClass().getName();
			String typeAndMessage = r.getTypeAndMessage();
			boolean trueNeedsCausedBy = true;
			RenderStackTraceAsCause(s, typeAndMessage, frames, previousTrace, trueNeedsCausedBy);
			previousTrace = frames;
		}

		// If it was a wrapper of an exception, include it's stack trace.
		Throwable ourCause = exception.GetInnerException(); 
		if (ourCause != null)
		{
			// The inner exception is provided in a PrintStackTrace-ish fashion.
			String causeToString = XPException.ExceptionToString(ourCause);
			String[][] ourCauseStringStacks = ParseStackTracesFrom(causeToString); 
			for(int j = 0; j < ourCauseStringStacks.length; j++)
			{
				// Only the first parsed block needs a "Caused by: " prefix, because each later
				// block already begins with its own "Caused" line.
				boolean needsCausedBy = (j == 0);									
				RenderStackTraceAsCause(s, null, ourCauseStringStacks[j], previousTrace, needsCausedBy);
				previousTrace = ourCauseStringStacks[j];
			}
		}

		return s.ToString();
	}

	private static String[] ParseStackTrace(String myStackTrace)
	{
		StackTraceParser parser = new StackTraceParser(myStackTrace);
		return parser.CurrentStackAsArray();
	}

	private static String[][] ParseStackTracesFrom(String embeddedStackTrace)
	{
		StackTraceParser parser = new StackTraceParser(embeddedStackTrace);
		return parser.StacksAs2DArray();
	}

	private static void RenderStackTraceAsCause(XPStringBuilder sb, String typeAndMessage,
		String[] trace, String[] enclosingTrace, boolean needsCausedBy)
	{
		int m = trace.length - 1;
		int n = enclosingTrace.length - 1;
		for (; m >= 0 && n >= 0; m--, n--)
		{
			String traceLine = trace[m].trim();
			String enclosingLine = enclosingTrace[n].trim();
			if (!traceLine.equals(enclosingLine))
			{
				break;
			}
		}


		int framesInCommon = trace.length - 1 - m;
		
		// Starts each segment on a fresh line; the builder is not empty here because GetStackTrace
		// appends a newline before any call.
		char lastChar = sb.CharAt(sb.GetLength()-1);
		if (lastChar != '\r' && lastChar != '\n'){
			sb.Append(NEWLINE);
		}		
		
		if (needsCausedBy)
		{
			sb.Append("Caused by: ");
			// With a null typeAndMessage, the prefix runs straight into the first trace line,
			// which for parsed inner blocks holds the exception text.
			if (typeAndMessage != null)
			{
				sb.Append(typeAndMessage);
				sb.Append(NEWLINE);
			}
		}

		for (int i = 0; i <= m; i++)
		{
			sb.Append(trace[i]);
			sb.Append(NEWLINE);
		}
		if (framesInCommon != 0)
		{
			sb.Append(DOTDOTDOT);
			sb.Append(framesInCommon);
			sb.Append(" more");
			sb.Append(NEWLINE);
		}
	}

	static class StackTraceParser
	{
		IXPList currentStack = new XPArrayList(); 

		IXPList stacks = new XPArrayList();

		private String stackTrace;

		public final String  DOTNET_PREFIX = "   at ";
		public final String  JAVA_PREFIX   = "\tat ";

		public StackTraceParser(String stackTrace)
		{
			this.stackTrace = stackTrace;
			// The first list is registered before parsing, so lines before any "Caused" line land
			// in block 0 and there is always at least one block.
			stacks.Add(currentStack);
			ParseStack(stackTrace);
		}

		public String[] CurrentStackAsArray()
		{
			// Returns the last block, i.e. the deepest cause, or the only block when no "Caused"
			// line was seen.
			return StackAsArray(stacks.GetSize() - 1);
		}

		private String[] StackAsArray(int i)
		{
			if(i < 0 || i >= stacks.GetSize())
				return new String[0];

			IXPList stack = (IXPList) stacks.GetElement(i);

			String[] retval = new String[stack.GetSize()];
			for(int j = 0; j < retval.length; j++)
				retval[j] = (String) stack.GetElement(j);
			return retval;
		}

		public String[][] StacksAs2DArray()
		{
			String[][] stacksArray = new String[stacks.GetSize()][];
			for(int i = 0; i < stacks.GetSize(); i++)
				stacksArray[i] = StackAsArray(i);
			return stacksArray;
		}

		/**
		 * Splits on '\n', '\r', or runs of both; a mixed run counts as one separator, and empty
		 * pieces between repeated single-kind breaks are dropped by AddFrame.
		 */
		private void ParseStack(String stackTrace)
		{
			int NLidx = XPStringUtility.IndexOf(stackTrace, '\n');
			int CRidx = XPStringUtility.IndexOf(stackTrace, '\r');
			int LastIdx = 0;

			while (NLidx != -1 || CRidx != -1)
			{
				if (NLidx == -1)
				{
					AddFrame(stackTrace, LastIdx, CRidx);
					LastIdx = CRidx + 1;
					if (LastIdx == stackTrace.length())
						CRidx = -1;
					else
						CRidx = XPStringUtility.IndexOf(stackTrace, '\r', LastIdx);
					continue;
				}
				if (CRidx == -1)
				{		
					AddFrame(stackTrace, LastIdx, NLidx);
					LastIdx = NLidx + 1;
					if (LastIdx == stackTrace.length())
						NLidx = -1;
					else
						NLidx = XPStringUtility.IndexOf(stackTrace, '\n', LastIdx);
					continue;
				}
				// Both are not -1
				int Idx = (NLidx < CRidx) ? NLidx : CRidx;
				int startIdxBlock = Idx;
				char next = XPStringUtility.CharAt(stackTrace, Idx + 1);
				while(next == '\r' || next == '\n')
				{
					Idx++;
					// Stops extending the run at the end of the string.
					if (1+Idx == stackTrace.length())
						break;
					next = XPStringUtility.CharAt(stackTrace, Idx + 1);							
				}

				AddFrame(stackTrace, LastIdx, startIdxBlock);
				LastIdx = 1+Idx;
				if (LastIdx == stackTrace.length())					
				{
					NLidx = CRidx = -1;
				}
				else
				{
					NLidx = XPStringUtility.IndexOf(stackTrace, '\n', LastIdx);
					CRidx = XPStringUtility.IndexOf(stackTrace, '\r', LastIdx);
				}
			}

			// Text after the last separator becomes the final frame; an empty remainder is
			// skipped.
			AddFrame(stackTrace, LastIdx, stackTrace.length());
		}

		private void AddFrame(String stackTrace, int start, int end)
		{
			if (start == end)
				return;

			String toAdd = XPStringUtility.Substring(stackTrace, start, end);

			// A "Caused" line opens a new block and becomes that block's first line.
			if (toAdd.startsWith("Caused"))
			{
				AdvanceStack();
			}

			currentStack.Add(toAdd);
		}

		private void AdvanceStack()
		{
			currentStack = new XPArrayList();			
			stacks.Add(currentStack);
		}

		public IXPList GetStack()
		{
			return currentStack;
		}
	}
}
