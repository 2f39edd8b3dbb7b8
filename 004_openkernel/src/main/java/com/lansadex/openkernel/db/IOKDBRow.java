/*
 * Declares typed reads of one result row, each by 0-based position or by column name. GetColumn
 * returns an untyped value, and GetNumColumns gives the row's width.
 */
package com.lansadex.openkernel.db;

import com.lansadex.openfoundation.util.XPDateTime;

import java.util.Date;

/**
 * A row of a result set; column indexes are 0-based, names are not case sensitive.
 */
public interface IOKDBRow {
	public int GetInt(int index);

	public int GetInt(String colName);

	public String GetString(int index);

	public String GetString(String colName);

	public float GetFloat(int index);

	public float GetFloat(String colName);

	public XPDateTime GetDate(int index);

	public XPDateTime GetDate(String colName);

	/**
	 * GetRawDate has only a positional form and returns a java.util.Date rather than an
	 * XPDateTime.
	 */
	public Date GetRawDate(int index);

	public byte[] GetBlob(int index);

	public byte[] GetBlob(String colName);

	public char[] GetClob(int index);

	public char[] GetClob(String colName);

	public Object GetColumn(int index);

	public Object GetColumn(String colName);

	public int GetNumColumns();
}
