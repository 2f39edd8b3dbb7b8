/*
 * Holds one fetched result row as an ordered list of columns, each with its index, upper-cased
 * name and raw JDBC value, and reads values back by position or by name with type conversion. Each
 * Add method appends a Column, and the Column constructor also records the name-to-index mapping
 * in a shared map. Positional getters take a zero-based list position, while name lookup subtracts
 * one from the stored index, so indexes passed to Add are expected to be one-based and added in
 * order. Failures in the getters are rethrown through XPException.GetInstance.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.db.IOKDBRow;
import com.lansadex.openkernel.exceptions.OKSQLException;
import com.lansadex.openkernel.util.OpenCode;
import com.lansadex.openkernel.util.OpenDBUtils;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DBRow implements IOKDBRow {

	private final IXPList row = new XPArrayList();

	DatabaseService dbMgr;

	private static final int INITIAL_MAP_CAPACITY = 20;

	/**
	 * Keys are upper-cased column names and values are the indexes given to Add. A duplicate name
	 * overwrites the earlier mapping.
	 */
	private final Map nameToIndex = new HashMap(INITIAL_MAP_CAPACITY);

	public DBRow(DatabaseService dbMgr) {
		super();
		this.dbMgr = dbMgr;
	}

	public void AddInt(int index, String colName, Object val) {
		row.Add(new Column(index, colName, val));
	}

	public int GetInt(int index) {
		try {
			// index is a zero-based list position, not the one-based index stored in the Column.
			Object val = ((Column) row.GetElement(index)).GetValue();
			if (val == null) {
				return 0;
			} else {
				// On Oracle the value is cast to BigDecimal, and elsewhere any Number is accepted.
				// A null value reads as 0, so SQL NULL and zero look the same.
				return dbMgr.IsOracle() ? ((BigDecimal) val).intValue() : ((Number) val).intValue();
			}
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

	public String GetString(int index) {
		try {
			return (String) ((Column) row.GetElement(index)).GetValue();
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

	public void AddString(int index, String colName, String val) {
		row.Add(new Column(index, colName, val));
	}

	public float GetFloat(int index) {
		try {
			Object val = InternalGetColumn(index);
			if (val == null) {
				return 0;
			} else {
				return FloatConvert(val);
			}
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

	public void AddFloat(int index, String colName, float val) {
		row.Add(new Column(index, colName,  new Float(val)));
	}

	public void AddFloat(int index, String colName, Object val) {
		row.Add(new Column(index, colName, val));
	}

    public void AddBlob(int index, String colName, Object val) {
		row.Add(new Column(index, colName, val));
	}

    public void AddClob(int index, String colName, Object val) {
		row.Add(new Column(index, colName, val));
	}

	public XPDateTime GetDate(int index) {
		try {
			Date val = (Date) InternalGetColumn(index);
			if (val == null) {
				return null;
			} else {
				// The java.util.Date is wrapped and then passed through OpenDBUtils.NormalizeDate.
				// A null value stays null.
				return OpenDBUtils.NormalizeDate(new XPDateTime(val));
			}
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

    public XPDateTime GetDate(String colName) {
		try {
			Date val = (Date) InternalGetColumn(colName);
			if (val == null) {
				return null;
			} else {
				return OpenDBUtils.NormalizeDate(new XPDateTime(val));
			}
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

    public Date GetRawDate(int index) {
		try {
			return (Date) InternalGetColumn(index);
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

	public void AddDate(int index, String colName, java.sql.Date val) {
		row.Add(new Column(index, colName, val));
	}

	public void AddDouble(int index, String colName, Object val) {
		row.Add(new Column(index, colName, val));
	}

    public void AddBigDecimal(int index, String colName, Object val) {
        row.Add(new Column(index, colName, val));        
	}
    
    public void AddTimestamp(int index, String colName, Timestamp val) {

        row.Add(new Column(index, colName, val));        
    }

    /**
     * Timestamp extends java.util.Date, so values added by AddTimestamp cast here without
     * conversion.
     */
    Date GetTimestamp(int index) {
		return (Date) InternalGetColumn(index);
	}

	public int GetInt(String colName) {
		try {
			Object obj = InternalGetColumn(colName);
			if (obj == null) {
				return 0;
			} else {
				return dbMgr.IsOracle() ? ((BigDecimal) obj).intValue() : ((Number) obj).intValue();
			}
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

	public String GetString(String colName) {
		try {
			return (String) InternalGetColumn(colName);
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

	public float GetFloat(String colName) {
		try {
			Object obj = InternalGetColumn(colName);
			if (obj == null) {
				return 0;
			} else {
				return FloatConvert(obj);
			}
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

	/**
	 * Accepts Double, Float or BigDecimal. Any other type is reported through OpenCode.Assert, and
	 * the method returns 0 if that call returns.
	 */
	private float FloatConvert(Object obj) {
		float retFloat = 0;
		if (obj instanceof Double) {
			retFloat = ((Double) obj).floatValue();

		} else if (obj instanceof Float) {
			retFloat = ((Float) obj).floatValue();
		} else if (obj instanceof BigDecimal) {
			retFloat = ((BigDecimal) obj).floatValue();
		} else {
			OpenCode.Assert(false, "Unsupported float data type jdbc encoding");
		}
		return retFloat;
	}

	public byte[] GetBlob(String colName) {
		try {
			return (byte[]) (byte[]) InternalGetColumn(colName);
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

	public byte[] GetBlob(int index) {
		try {
			try {
				Object blob = InternalGetColumn(index);
				if (blob == null) {
					return null;
				} else {
					// The column may hold either a byte array or a java.sql.Blob. The non-Blob
					// branch reads the column again and casts it to byte[].
					if (! (blob instanceof Blob)) {					
						return (byte[]) (byte[]) InternalGetColumn(index);
					} else { 						
						Blob realBlob = (Blob) blob;						
						long len = realBlob.length();
						// Blob positions start at 1, so reading len bytes from position 1 returns
						// the whole value. A length above Integer.MAX_VALUE overflows the int
						// cast.
						return realBlob.getBytes(1, (int) len);						
					}
				}
			} catch (SQLException ex) {
				// The SQLException is wrapped in OKSQLException, which the outer catch then passes
				// to XPException.GetInstance.
				throw new OKSQLException(ex, "blob fetch exception"); 
			}
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}
	
	public char[] GetClob(String colName) {
		try {
			Object obj = InternalGetColumn(colName);
			return GetCharArrayFromClobCol(obj);
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

	public char[] GetClob(int index) {
		try {
			Object obj = InternalGetColumn(index);
			return GetCharArrayFromClobCol(obj);
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

	/**
	 * A String becomes a new char array, a char[] is returned as is, and null gives null. Any
	 * other type throws OKSQLException.
	 */
	private char[] GetCharArrayFromClobCol(Object col) {
		char[] charArray = null;
		if (col != null) {
			if (col instanceof String) {
				String sTmp = (String) col;				
				charArray = sTmp.toCharArray();
			} else if (col instanceof char[]) { //type OK
				charArray = (char[]) (char[]) col;
			} else {
				throw new OKSQLException("Unrecognized clob jdbc data type: " + col.getClass().getName());
			}
		}		
		return charArray;
	}

	public Object GetColumn(int index) {
		try {
			return ColHelper(InternalGetColumn(index));
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

    public Object GetColumn(String colName) {
		try {
			return ColHelper(InternalGetColumn(colName));
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

    /**
     * Dates become XPDateTime, and BigDecimals are truncated to Integer by intValue, so 12.9 gives
     * 12. Other values, including null, pass through unchanged.
     */
    private Object ColHelper(Object val)
	{
		if(val instanceof java.util.Date)
			return new XPDateTime((java.util.Date) val);
		else if(val instanceof BigDecimal)
		{
			BigDecimal bd = (BigDecimal) val;
			return new Integer(bd.intValue());
		}
		else
			return val;
	}
	private Object InternalGetColumn(int index) {
		return ((Column) row.GetElement(index)).GetValue();
	}

	Object InternalGetColumn(String colName) {
		// Lookup is case-insensitive because both the stored names and the requested name are
		// upper-cased.
		Integer index = (Integer) nameToIndex.get(colName.toUpperCase());
		// A stored index of 0 is treated as not found. Otherwise the stored one-based index maps
		// to the zero-based list, so index 3 reads list position 2.
		if ((index != null) && (index.intValue() != 0)) {
			int position = index.intValue();
			Column col = (Column) row.GetElement(position - 1);
			return col.GetValue();
		}
		throw new OKSQLException("SQL column name " + colName + " not found");
	}

	public int GetNumColumns() {
		try {
			return row.GetSize();
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

	class Column {
		private int index;

		private String colName;

		private Object colValue;

		Column(int index, String name, Object value) {
			this.index = index;
			this.colName = name.toUpperCase();
			this.colValue = value;
			// Registering here keeps nameToIndex in step with row without each Add method doing
			// it. A null name throws NullPointerException at toUpperCase before this line is
			// reached.
			nameToIndex.put(colName, new Integer(index));
		}

		int GetIndex() {
			return index;
		}

		String GetName() {
			return colName;
		}

		Object GetValue() {
			return colValue;
		}
	}
}
