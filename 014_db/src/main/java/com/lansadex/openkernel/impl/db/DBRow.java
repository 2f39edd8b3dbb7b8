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

/**
 * Holds one fetched row. The integer getters read by list position, which is 0-based in add order.
 * The name getters go through the index each Column registered, which is treated as 1-based.
 */
public class DBRow implements IOKDBRow {

    private final IXPList row = new XPArrayList();
    DatabaseService dbMgr;
    private static final int INITIAL_MAP_CAPACITY = 20;
    /**
     * The Column constructor fills this with upper-cased names. If a name repeats, the index added
     * last wins. 20 is only the initial capacity.
     */
    private final Map nameToIndex = new HashMap(INITIAL_MAP_CAPACITY);

    public DBRow(DatabaseService dbMgr) {
        this.dbMgr = dbMgr;
    }

    public void AddInt(int index, String colName, Object val) {
        row.Add(new Column(index, colName, val));
    }

    public int GetInt(int index) {
        try {
            final Object val = ((Column) row.GetElement(index)).GetValue();

            // A SQL NULL reads as 0 and cannot be told apart from a stored zero.
            if (val == null) {
                return 0;
            }

            // On MSSQL the value must be an Integer, and elsewhere a BigDecimal. Any other type
            // fails the cast and is rethrown through XPException. BigDecimal.intValue drops the
            // fraction, so 3.9 gives 3.
            return this.dbMgr.IsMSSQL() ? ((Integer) val).intValue() : ((BigDecimal) val).intValue();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public String GetString(int index) {
        try {
            return (String) ((Column) row.GetElement(index)).GetValue();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public void AddString(int index, String colName, String val) {
        row.Add(new Column(index, colName, val));
    }

    public float GetFloat(int index) {
        try {
            final Object val = InternalGetColumn(index);

            if (val == null) {
                return (float) 0;
            }

            return FloatConvert(val);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public void AddFloat(int index, String colName, float val) {
        row.Add(new Column(index, colName, new Float(val)));
    }

    public void AddFloat(int index, String colName, Object val) {
        row.Add(new Column(index, colName, val));
    }

    /**
     * Add a blob the database row.
     *
     * @param index the index
     * @param colName the name of the col
     * @param val the value
     */
    public void AddBlob(int index, String colName, Object val) {
        row.Add(new Column(index, colName, val));
    }

    /**
     * Add a clob to database row.
     *
     * @param index the index
     * @param colName the col name
     * @param val the value
     */
    public void AddClob(int index, String colName, Object val) {
        row.Add(new Column(index, colName, val));
    }

    public XPDateTime GetDate(int index) {
        try {
            // The stored value must be a java.util.Date or a subclass such as java.sql.Date or
            // Timestamp, or the cast fails.
            final Date val = (Date) InternalGetColumn(index);

            if (val == null) {
                return null;
            }

            return OpenDBUtils.NormalizeDate(new XPDateTime(val));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public XPDateTime GetDate(String colName) {
        try {
            final Date val = (Date) InternalGetColumn(colName);

            if (val == null) {
                return null;
            }

            return OpenDBUtils.NormalizeDate(new XPDateTime(val));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * This method is used when the user wants to fetch a date column,
     * but skip converting it into an XPDateTime.
     *
     * @param index index of the column to operate on
     * @return the original date fetched from JDBC, or null, if the column was null
     * in the DB !
     */
    public Date GetRawDate(int index) {
        try {
            return (Date) InternalGetColumn(index);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public void AddDate(int index, String colName, java.sql.Date val) {
        row.Add(new Column(index, colName, val));
    }

    public void AddDouble(int index, String colName, Object val) {
        row.Add(new Column(index, colName, val));
    }

    /**
     * Add a BigDecimal to database row representation
     *
     * @param index the index
     * @param colName the name of the col
     * @param val the value
     */
    public void AddBigDecimal(int index, String colName, Object val) {
        row.Add(new Column(index, colName, val));
    }

    public void AddTimestamp(int index, String colName, Timestamp val) {
        row.Add(new Column(index, colName, val));
    }

    Date GetTimestamp(int index) {
        // Unlike the other getters, a failure here is not wrapped in XPException.
        return (Date) InternalGetColumn(index);
    }

    public int GetInt(String colName) {
        try {
            Object obj;

            if ((obj = InternalGetColumn(colName)) == null) {
                return 0;
            }

            return this.dbMgr.IsMSSQL() ? ((Integer) obj).intValue() : ((BigDecimal) obj).intValue();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public String GetString(String colName) {
        try {
            return (String) InternalGetColumn(colName);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public float GetFloat(String colName) {
        try {
            final Object obj = InternalGetColumn(colName);

            if (obj == null) {
                return (float) 0;
            }

            return FloatConvert(obj);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Double and BigDecimal are narrowed to float and may lose precision.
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
            // Any other type, including Integer, is rejected here.
            OpenCode.Assert(false, "Unsupported float data type jdbc encoding");
        }

        return retFloat;
    }

    /**
     * Get a blob in the form of an array of bytes.
     *
     * @param colName the column name
     * @return the value fetched or null
     */
    public byte[] GetBlob(String colName) {
        try {
            // Only a byte[] is accepted. A stored java.sql.Blob fails the cast, whereas
            // GetBlob(int) reads it.
            return (byte[]) InternalGetColumn(colName);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Get a blob in the form of an array of bytes.  A java.sql.Blob value is
     * read fully into an in-memory array.
     *
     * @param index the index
     * @return the value fetched or null
     */
    public byte[] GetBlob(int index) {
        try {
            try {
                final Object blob = InternalGetColumn(index);

                if (blob == null) {
                    return null;
                }

                if (blob instanceof java.sql.Blob) {
                    final Blob realBlob = (java.sql.Blob) blob;

                    // Blob positions start at 1. The length is narrowed to int, so it must fit in
                    // an int.
                    final long len = realBlob.length();
                    return realBlob.getBytes(1, (int) len);
                } else {
                    // the value was not fetched as a Blob, so it is already a byte array
                    return (byte[]) InternalGetColumn(index);
                }
            } catch (SQLException ex) {
                // The outer catch wraps this again through XPException.
                throw new OKSQLException("blob fetch exception: " + ex);
            }
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }


    /**
     * Get a clob in the form of an array of characters.
     *
     * @param colName the column name
     * @return the value or null
     */
    public char[] GetClob(String colName) {
        try {
            final Object obj = InternalGetColumn(colName);
            return GetCharArrayFromClobCol(obj);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public char[] GetClob(int index) {
        try {
            final Object obj = InternalGetColumn(index);
            return GetCharArrayFromClobCol(obj);
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    private char[] GetCharArrayFromClobCol(Object col) {
        char[] charArray = null;

        if (col != null) {
            if (col instanceof String) {
                final String sTmp = (String) col;
                // toCharArray returns a new array, so changing the result does not touch the
                // stored String.
                charArray = sTmp.toCharArray();
            } else if (col instanceof char[]) {
                // The stored array itself is returned, so changes made by the caller show up in
                // this row.
                charArray = (char[]) col;
            } else {
                throw new OKSQLException("Unrecognized clob jdbc data type: " + col.getClass().getName());
            }
        }

        return charArray;
    }

    public Object GetColumn(int index) {
        try {
            return ColHelper(InternalGetColumn(index));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    public Object GetColumn(String colName) {
        try {
            return ColHelper(InternalGetColumn(colName));
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    private Object ColHelper(Object val) {
        // Dates become XPDateTime here without NormalizeDate, unlike in GetDate.
        if (val instanceof Date) {
            return new XPDateTime((Date) val);
        } else {
            if (val instanceof BigDecimal) {
                final BigDecimal bd = (BigDecimal) val;
                // The fraction is dropped, so 12.75 becomes 12. Integer values, as stored on
                // MSSQL, pass through unchanged.
                return new Integer(bd.intValue());
            } else {
                return val;
            }
        }
    }

    private Object InternalGetColumn(int index) {
        return ((Column) row.GetElement(index)).GetValue();
    }

    Object InternalGetColumn(String colName) {
        // colName must be non-null. The lookup ignores case because both the stored names and this
        // key are upper-cased.
        final Integer index = (Integer) this.nameToIndex.get(colName.toUpperCase());

        // Index 0 counts as not found, because registered indexes are 1-based. For example, a
        // column added first with index 1 is read from list position 0.
        if ((index == null) || (index.intValue() == 0)) {
            throw new OKSQLException("SQL column name " + colName + " not found");
        }

        // column indexes registered by name are 1-based
        final Column col = (Column) row.GetElement(index.intValue() - 1);
        return col.GetValue();
    }

    public int GetNumColumns() {
        try {
            return row.GetSize();
        } catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    class Column {

        private int index;
        private String colName;
        private Object colValue;

        Column(int index, String name, Object value) {
            this.index = index;
            // name must be non-null. Registering in the constructor means every Add makes the
            // column reachable by name in the DBRow that owns this Column.
            this.colName = name.toUpperCase();
            this.colValue = value;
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
