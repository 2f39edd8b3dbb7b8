/*
 * Holds one counter instance's identity, value and descriptive names as a snapshot that can be
 * copied, refreshed from a live counter, and turned into or rebuilt from a colon-delimited text
 * record. Four constructors cover the cases: a copy of another snapshot, a deletion carrying only
 * uid and value, an addition filled from a counter patron, and a snapshot parsed from a received
 * string. Two state fields are kept. The state field is the view shown locally, while sendState
 * picks which encoding GetEncodedString writes, and sendFlag marks snapshots that still need to go
 * out. Update and both UpdateContents methods are synchronized on the instance, as is Clear.
 */
package com.lansadex.openkernel.impl.counters.adaptor.ptremote;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openkernel.counters.IOKCounterCollectionIdentifier;
import com.lansadex.openkernel.counters.IOKCounterInstancePatron;
import com.lansadex.openkernel.impl.counters.CounterCollectionIdentifier;
import com.lansadex.openkernel.impl.counters.interfaces.IOKCounterInstanceSnapshot;

public class CounterInstanceSnapshot implements IOKCounterInstanceSnapshot 
{
	public static final int STATE_ADDED    = 0;
	public static final int STATE_DELETED  = 1;
	public static final int STATE_UPDATED  = 2;
	public static final int STATE_NOCHANGE = 3;

	protected long uid;
	/**
	 * One of the STATE_ constants, or -1 after Clear.
	 */
	protected int state;		//what you want people to see
	/**
	 * An added snapshot keeps STATE_ADDED here through later value changes, so its encoding keeps
	 * carrying the descriptive fields.
	 */
	protected int sendState;	//what gets encoded, msg format uses '0' for added and '1' for deleted
	protected float counterValue;
	protected String categoryName = null;
	protected String categoryDescription = null;
	protected String counterName = null;
	protected String counterDescription = null;
	protected String instanceName = null;
	protected String instanceDescription = null;
    protected IOKCounterCollectionIdentifier ccid = null;
	protected int counterType;
	protected int counterReturnType;
	protected boolean sendFlag;
	protected boolean isMalformed;

	public long GetUID() { return uid; }
	
	public int GetState() { return state; }

	public int GetSendingState() { return sendState; }

	public float GetCounterValue() { return counterValue; }

	public String GetCategoryName() { return categoryName;	}

	public String GetCategoryDescription() { return categoryDescription; }

	public String GetInstanceName() { return instanceName; }

	public String GetInstanceDescription() { return instanceDescription; }

	public String GetCounterName() { return counterName; }

	public String GetCounterDescription() { return counterDescription; }
    
    public IOKCounterCollectionIdentifier GetCCID() { return ccid; }

	public int GetCounterType() { return counterType; }

	public int GetCounterReturnType() { return counterReturnType; }
	
	public boolean GetSendFlag() { return sendFlag; }
	
	public boolean IsMalformed() { return isMalformed; }

	/**
	 * Resets every field to a placeholder and marks the snapshot malformed, so a constructor must
	 * explicitly clear isMalformed once its own fields are filled.
	 */
	protected synchronized void Clear()
	{
		uid = -1;
		state = -1;
		sendState = -1;
		counterValue = -1;
		categoryName = "";
		categoryDescription = "";
		instanceName = "";
		instanceDescription = "";
		counterName = "";
		counterDescription = "";
		ccid = null;
		counterType = -1;
		counterReturnType = -1;
		sendFlag = false;
		isMalformed = true;		
	}

	public CounterInstanceSnapshot(IOKCounterInstanceSnapshot cis)
	{
		Update(cis);
	}

	/**
	 * Copies every field from the source but builds a fresh collection identifier from the copied
	 * category, counter and instance names rather than reusing the source's identifier, then marks
	 * the snapshot well formed.
	 */
	public synchronized void Update(IOKCounterInstanceSnapshot cis)
	{
		uid = cis.GetUID();
		state = cis.GetState();
		sendState = cis.GetSendingState();
		counterValue = cis.GetCounterValue();
		categoryName = cis.GetCategoryName();
		categoryDescription = cis.GetCategoryDescription();
		instanceName = cis.GetInstanceName();
		instanceDescription = cis.GetInstanceDescription();
		counterName = cis.GetCounterName();
		counterDescription = cis.GetCounterDescription();
        ccid = new CounterCollectionIdentifier(categoryName, counterName, instanceName);
		counterType = cis.GetCounterType();
		counterReturnType = cis.GetCounterReturnType();
		sendFlag = cis.GetSendFlag();
		isMalformed = false;
	}

	public void SetState(int state) { this.state = state; }

	public void SetSendingState(int state) { this.sendState = state; }

	public void SetSendFlag(boolean flag) { this.sendFlag = flag; }

	//constructor used when we are removing the counter from the analysis collection
	//we dont need much information about the counter other than the uid
	public CounterInstanceSnapshot(long uid, float counterValue)
	{
		// Names stay empty and ccid stays null, because a deletion only needs the uid and value to
		// be encoded.
		Clear();
		this.uid = uid;
		this.state = CounterInstanceSnapshot.STATE_DELETED;
		this.sendState = CounterInstanceSnapshot.STATE_DELETED;
		this.counterValue = counterValue;
		sendFlag = true;
		isMalformed = false;
	}

	/**
	 * If cip is null, only the uid and the ADDED states are set, and the snapshot stays malformed
	 * with empty names from Clear.
	 */
	public CounterInstanceSnapshot(long uid,IOKCounterInstancePatron cip)
	{
		Clear();
		this.uid = uid;
		this.state = CounterInstanceSnapshot.STATE_ADDED;
		this.sendState = CounterInstanceSnapshot.STATE_ADDED;
		
		//in the case where this class is used to indicate an added counter
		if (null != cip)
		{
			Object counterValueObj = cip.GetCounterValue();
			if (null == counterValueObj) this.counterValue = 0;
			else
			{
				// Return type 2 is converted straight to float; every other return type is
				// converted to long first and then to float.
				if (2 == cip.GetCounterPatron().GetCounterReturnType())
					this.counterValue = XPConvert.ToFloat(counterValueObj);
				else //all int pmbd types
					this.counterValue = XPConvert.ToFloat(XPConvert.ToLong(counterValueObj));
			}

			this.categoryName = cip.GetCounterPatron().GetCategoryPatron().GetCategoryName();
			this.categoryDescription = cip.GetCounterPatron().GetCategoryPatron().GetCategoryDescription();
			this.instanceName = cip.GetCategoryInstancePatron().GetCategoryInstanceName();
			this.instanceDescription = cip.GetCategoryInstancePatron().GetCategoryInstanceDescription();
			this.counterName = cip.GetCounterPatron().GetCounterName();
			this.counterDescription = cip.GetCounterPatron().GetCounterDescription();
            this.ccid = new CounterCollectionIdentifier(categoryName, counterName, instanceName);
			this.counterType = cip.GetCounterPatron().GetCounterType();
			this.counterReturnType = cip.GetCounterPatron().GetCounterReturnType();
			this.sendFlag = true;
			this.isMalformed = false;
		}
	}

	/**
	 * Recomputes the patron's value with the same conversion rules as the adding constructor and
	 * reports whether it differs from the stored value. On a change the new value is stored, state
	 * becomes UPDATED, sendFlag is set and true is returned. Example: stored 4.0, patron now 5
	 * with sendState ADDED gives value 5.0, state UPDATED, sendState still ADDED. An equal value
	 * only sets state to NOCHANGE, leaving sendState and sendFlag untouched.
	 */
	public synchronized boolean UpdateContents(IOKCounterInstancePatron cip)
	{
		float cipCounterValue;
		Object counterValueObj = cip.GetCounterValue();
		if (null == counterValueObj) cipCounterValue = 0;
		else
		{
			if (2 == cip.GetCounterPatron().GetCounterReturnType())
				cipCounterValue = XPConvert.ToFloat(counterValueObj);
			else //all int pmbd types
				cipCounterValue = XPConvert.ToFloat(XPConvert.ToLong(counterValueObj));
		}
		if (counterValue != cipCounterValue)
		{
			this.counterValue = cipCounterValue;
			this.state = STATE_UPDATED;
			if (sendState != CounterInstanceSnapshot.STATE_ADDED)
				sendState = STATE_UPDATED;
			sendFlag = true;
			return true;
		}
		else
		{
			this.state = STATE_NOCHANGE;
			return false;
		}
	}
	
	/**
	 * Takes only the value and marks the local state UPDATED; sendState and sendFlag are left as
	 * they were, so this alone does not queue the snapshot for sending.
	 */
	public synchronized void UpdateContents(IOKCounterInstanceSnapshot cis)
	{
		this.state = STATE_UPDATED;
		this.counterValue = cis.GetCounterValue();
	}
	
	/**
	 * Estimates the encoded size as the character count of the six descriptive strings plus fixed
	 * allowances totalling 38, so a snapshot with all names empty gives 38.
	 */
	public int GetByteSize()
	{
		int size = 0;
		if (null != categoryName) size += categoryName.length();
		if (null != categoryDescription) size += categoryDescription.length();
		if (null != counterName) size += counterName.length();
		if (null != counterDescription) size += counterDescription.length();
		if (null != instanceName) size += instanceName.length();
		if (null != instanceDescription) size += instanceDescription.length();
		//fixed allowances for the numeric fields and their delimiters
		size += 12;
		size += 6;
		size += 10;
		size += 10;
		return size;
	}
	
	/**
	 * Writes "<uid:sendState:value:" and then closes with ">" unless the snapshot is an addition.
	 * Example: uid 7, sendState 1 and value 3.0 encode as "<7:1:3.0:>". For STATE_ADDED the six
	 * names, counter type and return type follow, each ended by ':'. A sendState outside the four
	 * constants gets no closing '>'.
	 */
	public String GetEncodedString()
	{
		String encodedString = null;
		encodedString = "<";
		encodedString += uid;
		encodedString += ':';
		encodedString += sendState;
		encodedString += ':';
		encodedString += counterValue;
		encodedString += ':';

		if (sendState == CounterInstanceSnapshot.STATE_ADDED)
		{
			encodedString += categoryName;
			encodedString += ':';
			encodedString += categoryDescription;
			encodedString += ':';
			encodedString += counterName;
			encodedString += ':';
			encodedString += counterDescription;
			encodedString += ':';
			encodedString += instanceName;
			encodedString += ':';
			encodedString += instanceDescription;
			encodedString += ':';
			encodedString += counterType;
			encodedString += ':';
			encodedString += counterReturnType;
			encodedString += ':';
			encodedString += '>';
		}
		else if (sendState == CounterInstanceSnapshot.STATE_DELETED)
		{
			encodedString += '>'; //state (int), counterValue(int),
		}
		else if (sendState == CounterInstanceSnapshot.STATE_NOCHANGE)
		{
			encodedString += '>'; //state(int), counterValue(int)
		}
		else if (sendState == CounterInstanceSnapshot.STATE_UPDATED)
		{
			encodedString += '>'; //state(int), counterValue(int)
		}
		return encodedString;
	}
	
	//the CounterInstance has not been created yet, this is a snapshot form of the counter information
	public CounterInstanceSnapshot(String encodedString)
	{
		Clear();
		RemoteCounterString tokenizedStr = new RemoteCounterString(encodedString);
		tokenizedStr.MoveNext();
		uid = tokenizedStr.GetCurrentAsLong();

		tokenizedStr.MoveNext();
		state = tokenizedStr.GetCurrentAsInt();

		tokenizedStr.MoveNext();
		counterValue = tokenizedStr.GetCurrentAsFloat();

		if (state == CounterInstanceSnapshot.STATE_ADDED)
		{
			tokenizedStr.MoveNext();
			categoryName = tokenizedStr.GetCurrent();

			tokenizedStr.MoveNext();
			categoryDescription = tokenizedStr.GetCurrent();

			tokenizedStr.MoveNext();
			counterName = tokenizedStr.GetCurrent();

			tokenizedStr.MoveNext();
			counterDescription = tokenizedStr.GetCurrent();

			tokenizedStr.MoveNext();
			instanceName = tokenizedStr.GetCurrent();

			tokenizedStr.MoveNext();
			instanceDescription = tokenizedStr.GetCurrent();

			tokenizedStr.MoveNext();
			counterType = tokenizedStr.GetCurrentAsInt();

			tokenizedStr.MoveNext();
			counterReturnType = tokenizedStr.GetCurrentAsInt();
            
            ccid = new CounterCollectionIdentifier(categoryName, counterName, instanceName);
		}
		else if (state == CounterInstanceSnapshot.STATE_DELETED)
		{
			//do nothing
		}
		else if (state == CounterInstanceSnapshot.STATE_NOCHANGE)
		{

		}
		else if(state == CounterInstanceSnapshot.STATE_UPDATED)
		{
		}
		// sendState and sendFlag are reset here, so a snapshot rebuilt from a received message is
		// never queued for sending again.
		sendState = CounterInstanceSnapshot.STATE_NOCHANGE; //if we got it, we dont have to send it back out!
		sendFlag = false;
		// The final malformed flag comes from the tokenizer, replacing the true left by Clear.
		isMalformed = tokenizedStr.IsMalformed();
	}
}
