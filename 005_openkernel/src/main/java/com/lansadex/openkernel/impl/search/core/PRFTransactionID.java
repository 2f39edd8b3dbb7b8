package com.lansadex.openkernel.impl.search.core;

import com.lansadex.openkernel.search.ISearchTransactionID;

public final class PRFTransactionID implements ISearchTransactionID
{
    protected int _checkpointID = -1;
    protected int _queueSegmentID = -1;
    protected int _segmentOffset = -1;
    
    /**
     * Construct the ID.
     * 
     * @param checkpointID the checkpointID portion of the TransactionID.
     * @param queueSegmentID the queueSegmentID portion of the TransactionID.
     * @param segmentOffset the offset portion of the TransactionID.
     */
    public PRFTransactionID(int checkpointID, int queueSegmentID, int segmentOffset)
    {
        _checkpointID = checkpointID;
        _queueSegmentID = queueSegmentID;
        _segmentOffset = segmentOffset;
    }
    
    /**
     * Check whether this transaction ID is valid.
     * 
     * @return true if valid, false otherwise.
     */
    public boolean isValid()
    {
        return _checkpointID >= 0 && _queueSegmentID >= 0 && _segmentOffset >= 0;
    }
    
    public String toString()
    {
        return new String(_checkpointID + "_" + _queueSegmentID + "_" + _segmentOffset);
    }
    
    public boolean equals(Object o) throws ClassCastException
    {
        PRFTransactionID tid = (PRFTransactionID)o;
        return _checkpointID == tid._checkpointID && 
               _queueSegmentID == tid._queueSegmentID && 
               _segmentOffset == tid._segmentOffset;
    }
    
    public int hashCode()
    {
        return _checkpointID+_queueSegmentID+_segmentOffset;
    }
    
    public int compareTo(Object o) throws ClassCastException
    {
        PRFTransactionID tid = (PRFTransactionID)o;
        if (_checkpointID < tid._checkpointID)
        {
            return -1;
        }
        else if (_checkpointID == tid._checkpointID)
        {
            if (_queueSegmentID < tid._queueSegmentID)
            {
                return -1;
            }
            else if (_queueSegmentID == tid._queueSegmentID)
            {
                if (_segmentOffset < tid._segmentOffset)
                {
                    return -1;
                }
                else if (_segmentOffset == tid._segmentOffset)
                {
                    return 0;
                }
            }
        }
        
        return 1;
    }
    
    /**************************Methods******************************/
    
    /**
     * Get the checkpointID portion of the transaction ID.
     * 
     * @return The checkpointID portion of the transaction ID.
     */
    public int getCheckpointID()
    {
        return _checkpointID;
    }
    
    /**
     * Get the queueSegmentID portion of the transaction ID.
     * 
     * @return The queueSegmentID portion of the transaction ID.
     */
    public int getQueueSegmentID()
    {
        return _queueSegmentID;
    }
    
    /**
     * Get the segmentOffset portion of the transaction ID.
     * 
     * @return The segmentOffset portion of the transaction ID.
     */
    public int getSegmentOffset()
    {
        return _segmentOffset;
    }
}
