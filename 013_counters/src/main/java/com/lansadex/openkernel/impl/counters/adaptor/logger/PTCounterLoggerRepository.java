/*
 * Keeps a history of counter samples and renders it in up to four outputs chosen by a bit mask.
 * Update records a sample time and gives every known counter an empty slot for it. It then merges
 * the incoming snapshots into a list sorted by category, instance and counter name, checks that
 * every value list has one slot per timestamp, and runs the enabled writers. counterSnapshots and
 * counterValues are parallel lists sharing an index, and positions in counterValueTimestamps index
 * into each value list. Most methods synchronize on the instance, so updates, filter changes and
 * writes don't interleave.
 */
package com.lansadex.openkernel.impl.counters.adaptor.logger;

import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.exceptions.OKCountersException;
import com.lansadex.openkernel.impl.counters.interfaces.IOKCounterInstanceSnapshot;
import com.lansadex.openkernel.log.IOKLogger;

public class PTCounterLoggerRepository
{
    public PTCounterLoggerRepository(IOKLogger logger, String logDir, int loggingModes, int logMaxSizeinKB)
    {
        this.loggingModes = 0;        //none
        categoryFilterString = null;
        instanceFilterString = null;
        counterFilterString = null;
        this.logger = logger;
        this.loggingModes = loggingModes;
        // The three writers share the log directory and size limit and differ by name tag; the
        // stream writer also takes an extra "log" argument.
        writerByTimeGrid = new PTCounterLoggerWriter(logger, logDir, logMaxSizeinKB, "by_time");
        writerByCounterGrid = new PTCounterLoggerWriter(logger, logDir, logMaxSizeinKB, "by_counter");
        writerCounterStream = new PTCounterLoggerWriter(logger, logDir, logMaxSizeinKB, "streamed", "log");
        counterSnapshots = new XPArrayList();
        counterValues = new XPArrayList();
        counterValueTimestamps = new XPArrayList();
        hasCounterListChanged = false;
        // The first Update rebuilds the time grid and writes the stream headers because of this
        // flag, and Update clears it afterwards.
        isFirstWriteTime = true;
    }

    /**
     * A null, empty or "*" string in any field matches every name in that field, and the filters
     * apply from the next write on.
     */
    public synchronized void SetFilter(String categoryFilterString, String instanceFilterString, String counterFilterString)
    {
        this.categoryFilterString = categoryFilterString;
        this.instanceFilterString = instanceFilterString;
        this.counterFilterString = counterFilterString;
    }

    protected synchronized boolean CounterMatchesFilter(IOKCounterInstanceSnapshot cis)
    {
        return CounterMatchesFilter(cis, categoryFilterString, instanceFilterString, counterFilterString);
    }

    /**
     * All three fields must match. For example, category filter "mem" with null instance and
     * counter filters accepts category "Memory" with any instance and counter.
     */
    public static boolean CounterMatchesFilter(IOKCounterInstanceSnapshot cis, String categoryFilterString, String instanceFilterString, String counterFilterString)
    {
        if (!MatchFilter(categoryFilterString, cis.GetCategoryName()))
            return false;
        if (!MatchFilter(instanceFilterString, cis.GetInstanceName()))
            return false;
        if (!MatchFilter(counterFilterString, cis.GetCounterName()))
            return false;
        else
            return true;
    }

    /**
     * This is a case-insensitive substring test, not a pattern match. Key "CPU" matches target
     * "process cpu time", and "*" is special only when it is the whole key.
     */
    protected static boolean MatchFilter(String key, String target)
    {
        if (null == key || 0 == XPStringUtility.Compare("", key) || 0 == XPStringUtility.Compare(key, "*"))
            return true;
        key = XPStringUtility.ToLowerCase(key);
        target = XPStringUtility.ToLowerCase(target);
        return -1 != XPStringUtility.IndexOf(target, key);
    }

    /**
     * The grid is rebuilt when this update added a counter, the writer reports itself disabled, or
     * this is the first write. A rebuild reopens the writer, writes a header naming each matching
     * counter as category:instance:counter, and then replays one row for every stored timestamp.
     */
    protected synchronized void WriteGridByTime()
    {
        if (hasCounterListChanged || writerByTimeGrid.isDisabled() || isFirstWriteTime)
        {
            writerByTimeGrid.Close();
            writerByTimeGrid.Open();
            writerByTimeGrid.WriteCSV("[Timestamp]");
            for (int i = 0; i < counterSnapshots.GetSize(); i++)
            {
                IOKCounterInstanceSnapshot cis = (IOKCounterInstanceSnapshot)counterSnapshots.GetElement(i);
                if (CounterMatchesFilter(cis))
                {
                    String cisName = (new StringBuffer()).append(cis.GetCategoryName()).append(":").append(cis.GetInstanceName()).append(":").append(cis.GetCounterName()).toString();
                    writerByTimeGrid.WriteCSV(cisName);
                }
            }

            writerByTimeGrid.WriteLine();
            for (int i = 0; i < counterValueTimestamps.GetSize(); i++)
                WriteCounterValuesToTimeGrid(i);

        } else
        {
            // When no counter was added, the columns still match the header, so only the row for
            // the sample just recorded is appended.
            WriteCounterValuesToTimeGrid(counterValueTimestamps.GetSize() - 1);
        }
        writerByTimeGrid.Flush();
    }

    /**
     * Writes one row: the formatted timestamp, then the value of each matching counter in list
     * order. An index past the end writes nothing. The loop bound comes from counterValues while
     * counterSnapshots is read at the same index, which relies on the two lists having equal
     * length.
     */
    protected synchronized void WriteCounterValuesToTimeGrid(int tstampIndex)
    {
        if (tstampIndex >= counterValueTimestamps.GetSize())
            return;
        long timestamp = XPConvert.ToLong(counterValueTimestamps.GetElement(tstampIndex));
        writerByTimeGrid.WriteCSV(PTCounterLoggerWriter.ConvertDateToCSVString(timestamp));
        for (int i = 0; i < counterValues.GetSize(); i++)
        {
            IOKCounterInstanceSnapshot cis = (IOKCounterInstanceSnapshot)counterSnapshots.GetElement(i);
            if (CounterMatchesFilter(cis))
                writerByTimeGrid.WriteCSV(GetTrueValue(i, tstampIndex));
        }

        writerByTimeGrid.WriteLine();
    }

    /**
     * Transposed view, regenerated in full on every call. The header row has three label cells and
     * one column per stored timestamp, followed by one row per matching counter with its values
     * across all timestamps. The writer is closed at the end, so the next call opens it again.
     */
    protected synchronized void WriteGridByCounter()
    {
        writerByCounterGrid.Open();
        writerByCounterGrid.WriteCSV("Counters");
        writerByCounterGrid.WriteCSV("Instance Name");
        writerByCounterGrid.WriteCSV("Counter Name");
        for (int i = 0; i < counterValueTimestamps.GetSize(); i++)
        {
            long timestamp = XPConvert.ToLong(counterValueTimestamps.GetElement(i));
            writerByCounterGrid.WriteCSV(PTCounterLoggerWriter.ConvertDateToCSVString(timestamp));
        }

        writerByCounterGrid.WriteLine();
        for (int i = 0; i < counterSnapshots.GetSize(); i++)
        {
            IOKCounterInstanceSnapshot cis = (IOKCounterInstanceSnapshot)counterSnapshots.GetElement(i);
            if (CounterMatchesFilter(cis))
            {
                writerByCounterGrid.WriteCSV(cis.GetCategoryName());
                writerByCounterGrid.WriteCSV(cis.GetInstanceName());
                writerByCounterGrid.WriteCSV(cis.GetCounterName());
                for (int j = 0; j < counterValueTimestamps.GetSize(); j++)
                    writerByCounterGrid.WriteCSV(GetTrueValue(i, j));

                writerByCounterGrid.WriteLine();
            }
        }

        writerByCounterGrid.Flush();
        writerByCounterGrid.Close();
    }

    /**
     * Appends one fixed-width line per matching counter for the newest sample only, skipping
     * counters with no value for it. The writer is opened and the header written only on the first
     * write, and the writer stays open between updates.
     */
    protected synchronized void WriteStreamToFile()
    {
        if (isFirstWriteTime)
        {
            writerCounterStream.Open();
            writerCounterStream.Write("Timestamp", 30);
            writerCounterStream.Write("Category Name", 60);
            writerCounterStream.Write("Instance Name", 30);
            writerCounterStream.Write("Counter Name", 30);
            writerCounterStream.Write("Counter Value", 30);
            writerCounterStream.WriteLine();
        }
        int recentIndex = counterValueTimestamps.GetSize() - 1;
        // When reached from Update this is never negative, because Update records a timestamp
        // before any writer runs.
        if (recentIndex < 0)
            return;
        for (int i = 0; i < counterSnapshots.GetSize(); i++)
        {
            IOKCounterInstanceSnapshot cis = (IOKCounterInstanceSnapshot)counterSnapshots.GetElement(i);
            if (CounterMatchesFilter(cis))
            {
                IXPList cisValues = (IXPList)counterValues.GetElement(i);
                String counterValue = GetTrueValue(i, recentIndex);
                if (null != counterValue)
                {
                    long timestamp = XPConvert.ToLong(counterValueTimestamps.GetElement(recentIndex));
                    writerCounterStream.Write(PTCounterLoggerWriter.ConvertDateToCSVString(timestamp), 30);
                    writerCounterStream.Write(cis.GetCategoryName(), 60);
                    writerCounterStream.Write(cis.GetInstanceName(), 30);
                    writerCounterStream.Write(cis.GetCounterName(), 30);
                    writerCounterStream.Write(counterValue);
                    writerCounterStream.WriteLine();
                }
            }
        }

        writerCounterStream.Flush();
    }

    /**
     * Same layout and first-write header as the file stream, but written through the static stdout
     * helpers with no open, flush or close.
     */
    protected synchronized void WriteStreamToStdout()
    {
        if (isFirstWriteTime)
        {
            PTCounterLoggerWriter.WriteStdout("Timestamp", 30);
            PTCounterLoggerWriter.WriteStdout("Category Name", 60);
            PTCounterLoggerWriter.WriteStdout("Instance Name", 30);
            PTCounterLoggerWriter.WriteStdout("Counter Name", 30);
            PTCounterLoggerWriter.WriteStdout("Counter Value");
            PTCounterLoggerWriter.WriteLineStdout();
        }
        int recentIndex = counterValueTimestamps.GetSize() - 1;
        if (recentIndex < 0)
            return;
        for (int i = 0; i < counterSnapshots.GetSize(); i++)
        {
            IOKCounterInstanceSnapshot cis = (IOKCounterInstanceSnapshot)counterSnapshots.GetElement(i);
            if (CounterMatchesFilter(cis))
            {
                IXPList cisValues = (IXPList)counterValues.GetElement(i);
                String counterValue = GetTrueValue(i, recentIndex);
                if (null != counterValue)
                {
                    long timestamp = XPConvert.ToLong(counterValueTimestamps.GetElement(recentIndex));
                    PTCounterLoggerWriter.WriteStdout(PTCounterLoggerWriter.ConvertDateToCSVString(timestamp), 30);
                    PTCounterLoggerWriter.WriteStdout(cis.GetCategoryName(), 60);
                    PTCounterLoggerWriter.WriteStdout(cis.GetInstanceName(), 30);
                    PTCounterLoggerWriter.WriteStdout(cis.GetCounterName(), 30);
                    PTCounterLoggerWriter.WriteStdout(counterValue);
                    PTCounterLoggerWriter.WriteLineStdout();
                }
            }
        }

    }

    /**
     * Turns a stored raw sample into display text. Returns null when either index is out of range,
     * or when the slot holds null or an object whose text is "null"; null slots belong to counters
     * absent from that update.
     */
    protected synchronized String GetTrueValue(int counterIndex, int timestampIndex)
    {
        if (counterIndex < 0 || counterIndex >= counterValues.GetSize() || counterIndex >= counterSnapshots.GetSize())
            return null;
        IXPList cisValues = (IXPList)counterValues.GetElement(counterIndex);
        IOKCounterInstanceSnapshot cis = (IOKCounterInstanceSnapshot)counterSnapshots.GetElement(counterIndex);
        if (timestampIndex < 0 || timestampIndex >= counterValueTimestamps.GetSize())
            return null;
        Object counterValueObj = cisValues.GetElement(timestampIndex);
        if (null != counterValueObj && 0 != XPStringUtility.Compare("null", XPConvert.ToString(counterValueObj)))
        {
            float counterValue = XPConvert.ToFloat(counterValueObj);
            if (cis.GetCounterType() == 1);
            // Type 2 counters are shown as a per-second rate: the difference from the previous
            // sample, divided by the elapsed milliseconds, times 1000. For example, 500 then 800
            // taken 2000 ms apart gives (800-500)/2000*1000 = 150. The first sample, or one whose
            // previous slot is null, gives 0.
            if (cis.GetCounterType() == 2)
                if (timestampIndex == 0)
                {
                    counterValue = 0.0F;
                } else
                {
                    Object counterValuePrevObj = cisValues.GetElement(timestampIndex - 1);
                    if (null == counterValuePrevObj)
                    {
                        counterValue = 0.0F;
                    } else
                    {
                        float counterValuePrev = XPConvert.ToFloat(counterValuePrevObj);
                        long timestampPrev = XPConvert.ToLong(counterValueTimestamps.GetElement(timestampIndex - 1));
                        long timestamp = XPConvert.ToLong(counterValueTimestamps.GetElement(timestampIndex));
                        counterValue = (counterValue - counterValuePrev) / (float)(timestamp - timestampPrev) * 1000.0F;
                    }
                }
            if (cis.GetCounterType() == 3);
            String counterValueString = "[value not set]";
            // Return type 1 converts the value to a long and return type 2 rounds it to 3
            // decimals. Any other return type leaves "[value not set]". Type 3 counters get a "%"
            // appended after the number is formatted.
            if (cis.GetCounterReturnType() == 1)
                counterValueString = XPConvert.ToString(XPConvert.ToLong(counterValue));
            if (cis.GetCounterReturnType() == 2)
                counterValueString = XPConvert.ToString(Round(counterValue, 3));
            if (cis.GetCounterType() == 3)
                counterValueString = (new StringBuffer()).append(counterValueString).append('%').toString();
            return counterValueString;
        } else
        {
            return null;
        }
    }

    /**
     * Scales by 10 to the power decimalPlaces, converts through XPConvert.ToLong and scales back.
     * For 3 places, 2.5 becomes 2500 before the conversion and 2.5 after. A negative decimalPlaces
     * returns the input unchanged.
     */
    protected static float Round(float num, int decimalPlaces)
    {
        if (decimalPlaces < 0)
            return num;
        long shiftFactor = 1L;
        for (int i = 0; i < decimalPlaces; i++)
            shiftFactor *= 10L;

        num *= shiftFactor;
        long roundedNum = XPConvert.ToLong(num);
        num = (1.0F * (float)roundedNum) / (float)shiftFactor;
        return num;
    }

    /**
     * A null array is ignored without recording a timestamp. Otherwise the writers run after the
     * merge and the check, each only when its bit is set in loggingModes: 8 time grid, 16 counter
     * grid, 2 stream file, 4 stdout.
     */
    public synchronized void Update(IOKCounterInstanceSnapshot cisArray[])
    {
        if (null == cisArray)
            return;
        Log("updating logger repository");
        // Reset before merging, so WriteGridByTime rebuilds only when AddCounter ran during this
        // update.
        hasCounterListChanged = false;
        XPDateTime currTime = new XPDateTime();
        int valIndex = AddNewUpdate(currTime.GetTimeInMilliSeconds());
        for (int i = 0; i < cisArray.length; i++)
            ProcessCounter(cisArray[i], valIndex);

        // The writers and GetTrueValue index value lists by timestamp position, so the check must
        // pass before any output is written.
        InternalIntegrityVerification();
        if ((8 & loggingModes) != 0)
            WriteGridByTime();
        if ((16 & loggingModes) != 0)
            WriteGridByCounter();
        if ((2 & loggingModes) != 0)
            WriteStreamToFile();
        if ((4 & loggingModes) != 0)
            WriteStreamToStdout();
        // Cleared only after every enabled writer has seen the first-write state.
        if (isFirstWriteTime)
            isFirstWriteTime = false;
    }

    /**
     * Throws OKCountersException if the two parallel lists differ in length, or if any value
     * list's length differs from the number of timestamps.
     */
    protected synchronized void InternalIntegrityVerification()
    {
        if (counterValues.GetSize() != counterSnapshots.GetSize())
            throw new OKCountersException("[PTCounterLoggerRepository] internal data structure error");
        int numValues = counterValueTimestamps.GetSize();
        for (int i = 0; i < counterValues.GetSize(); i++)
        {
            IXPList currValues = (IXPList)counterValues.GetElement(i);
            if (currValues.GetSize() != numValues)
                throw new OKCountersException("[PTCounterLoggerRepository] internal data structure error");
        }

    }

    /**
     * Appends the sample time and pads every existing counter with a null slot, so all value lists
     * grow together. Counters missing from this update keep the null, which GetTrueValue reports
     * as no value. Returns the new column index, for example 0 on the first update.
     */
    protected synchronized int AddNewUpdate(long timeStamp)
    {
        counterValueTimestamps.Add(new Long(timeStamp));
        for (int i = 0; i < counterValues.GetSize(); i++)
        {
            IXPList currCounterVals = (IXPList)counterValues.GetElement(i);
            currCounterVals.Add(null);
        }

        return counterValueTimestamps.GetSize() - 1;
    }

    /**
     * Reads the first counter's value list length, which the integrity check keeps equal to the
     * timestamp count, so it assumes at least one counter is stored.
     */
    protected int GetNumUpdates()
    {
        IXPList updateTimestamps = (IXPList)counterValues.GetElement(0);
        return updateTimestamps.GetSize();
    }

    /**
     * Each writer is flushed before it is closed, so buffered output is written out at shutdown.
     */
    public synchronized void Shutdown()
    {
        if (null != writerByTimeGrid)
        {
            writerByTimeGrid.Flush();
            writerByTimeGrid.Close();
        }
        if (null != writerByCounterGrid)
        {
            writerByCounterGrid.Flush();
            writerByCounterGrid.Close();
        }
        if (null != writerCounterStream)
        {
            writerCounterStream.Flush();
            writerCounterStream.Close();
        }
    }

    /**
     * Merges one snapshot into the sorted list with a linear scan. An equal key updates that
     * counter, the first stored entry that sorts after it marks the insertion point, and reaching
     * the end appends. For example, with [A, C] stored and B incoming, Compare gives >0 against A
     * and <0 against C, so B goes in at index 1. Null snapshots and snapshots in state 1 are
     * skipped and keep their null slot. A key repeated within one update overwrites its earlier
     * value.
     */
    protected synchronized void ProcessCounter(IOKCounterInstanceSnapshot cis, int valueUpdateIndex)
    {
        if (null == cis)
            return;
        if (1 == cis.GetState())
            return;
        int i;
        for (i = 0; i < counterSnapshots.GetSize(); i++)
        {
            IOKCounterInstanceSnapshot currCIS = (IOKCounterInstanceSnapshot)counterSnapshots.GetElement(i);
            int compareResult = Compare(cis, currCIS);
            if (0 == compareResult)
            {
                UpdateCounter(cis, i, valueUpdateIndex);
                return;
            }
            if (compareResult < 0)
            {
                AddCounter(cis, i);
                UpdateCounter(cis, i, valueUpdateIndex);
                return;
            }
        }

        AddCounter(cis, i);
        UpdateCounter(cis, i, valueUpdateIndex);
    }

    /**
     * Inserts at the same index in both parallel lists so they stay aligned, and marks the counter
     * set as changed. The new value list starts empty, and UpdateCounter pads it. For example, a
     * counter first seen on the third update ends up with [null, null, value].
     */
    protected synchronized void AddCounter(IOKCounterInstanceSnapshot cis, int counterIndex)
    {
        hasCounterListChanged = true;
        IXPList newCounterVals = new XPArrayList();
        counterValues.Insert(counterIndex, newCounterVals);
        counterSnapshots.Insert(counterIndex, cis);
    }

    /**
     * The padding loop covers counters created after AddNewUpdate padded the existing lists, and
     * the value is stored boxed as a Float.
     */
    protected synchronized void UpdateCounter(IOKCounterInstanceSnapshot cis, int counterIndex, int valueUpdateIndex)
    {
        IXPList currCounterVals = (IXPList)counterValues.GetElement(counterIndex);
        while (currCounterVals.GetSize() <= valueUpdateIndex) 
            currCounterVals.Add(null);
        currCounterVals.SetElement(valueUpdateIndex, new Float(cis.GetCounterValue()));
    }

    /**
     * Orders by category, then instance, then counter name. The stored list, and therefore every
     * output, follows this order.
     */
    protected static int Compare(IOKCounterInstanceSnapshot cis1, IOKCounterInstanceSnapshot cis2)
    {
        String catName1 = cis1.GetCategoryName();
        String counterName1 = cis1.GetCounterName();
        String instName1 = cis1.GetInstanceName();
        String catName2 = cis2.GetCategoryName();
        String counterName2 = cis2.GetCounterName();
        String instName2 = cis2.GetInstanceName();
        int compareResult = XPStringUtility.Compare(catName1, catName2);
        if (0 != compareResult)
            return compareResult;
        compareResult = XPStringUtility.Compare(instName1, instName2);
        if (0 != compareResult)
        {
            return compareResult;
        } else
        {
            compareResult = XPStringUtility.Compare(counterName1, counterName2);
            return compareResult;
        }
    }

    protected void Log(String message)
    {
        // Sent at debug level with a fixed prefix, and skipped when there is no logger or no
        // message.
        if (null != logger && null != message)
            logger.Debug((new StringBuffer()).append("[CounterLoggerRepository] ").append(message).toString());
    }

    protected IOKLogger logger;
    protected PTCounterLoggerWriter writerByTimeGrid;
    protected PTCounterLoggerWriter writerByCounterGrid;
    protected PTCounterLoggerWriter writerCounterStream;
    /**
     * One value list per stored counter, parallel to counterSnapshots, each holding a Float or
     * null for every timestamp.
     */
    protected IXPList counterValues;
    protected IXPList counterSnapshots;
    /**
     * Sample times in milliseconds, boxed as Long, one for each Update call with a non-null array.
     */
    protected IXPList counterValueTimestamps;
    protected boolean hasCounterListChanged;
    protected boolean isFirstWriteTime;
    /**
     * Bit mask that selects which outputs Update writes.
     */
    protected int loggingModes;
    protected String categoryFilterString;
    protected String instanceFilterString;
    protected String counterFilterString;
}
