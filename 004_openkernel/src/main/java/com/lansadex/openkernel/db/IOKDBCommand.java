/*
 * Declares a parameterised write statement. Each 0-based parameter is bound with a SetXxx call,
 * then the statement runs through Execute, alone or inside a given IOKDBTransaction, or is queued
 * with AddBatch and run with ExecuteBatch.
 */
package com.lansadex.openkernel.db;

import com.lansadex.openfoundation.util.XPDateTime;

/**
 * An insert, update or delete statement; parameter indexes are 0-based.
 */
public interface IOKDBCommand {
	/**
	 * A null carries no Java type, so the caller passes the column's SQL type code with it.
	 */
	public void SetNull(int index, int sqlType);

	public void SetInt(int index, int x);

	public void SetFloat(int index, float x);

	public void SetString(int index, String x);

	public void SetBlob(int index, byte[] x);

	public void SetDate(int index, XPDateTime x);

	public void SetClob(int index, char[] val);

	public void SetNClob(int index, char[] val);

	public String GetQueryText();

	public int Execute();

	public int Execute(IOKDBTransaction ptt);

	public void AddBatch(IOKDBTransaction ptt);

	public int[] ExecuteBatch(IOKDBTransaction ptt);
}
