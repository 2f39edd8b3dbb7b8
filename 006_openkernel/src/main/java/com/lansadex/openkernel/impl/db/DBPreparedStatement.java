/*
 * Wraps a JDBC PreparedStatement and mostly passes each call straight through. It adds setters
 * that bind whole byte or char arrays as streams, and a timestamp setter that refuses fractional
 * seconds.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openkernel.exceptions.OKDBException;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class DBPreparedStatement extends DBStatement {
	private PreparedStatement pstmt;

	public DBPreparedStatement(PreparedStatement stmt) {
		super(stmt);
		pstmt = stmt;
	}

	/**
	 * Setting the field to null after closing makes a repeated close call do nothing.
	 */
	@Override
	public void close() throws SQLException {
		if (pstmt != null) {
			pstmt.close();
			pstmt = null;
		}
	}

	public ResultSet executeQuery() throws SQLException {
		return pstmt.executeQuery();
	}

	public int executeUpdate() throws SQLException {
		return pstmt.executeUpdate();
	}

	public void addBatch() throws SQLException {
		pstmt.addBatch();
	}

	public int[] executeBatch() throws SQLException {
		try {
			int[] result = pstmt.executeBatch();
			return result;
		} catch (SQLException sqlex) {
			throw sqlex;
		}
	}

	public void setFetchSize(int fetchSize) throws SQLException {
		pstmt.setFetchSize(fetchSize);
	}

	public void setNull(int index, int sqlType) throws SQLException {
		pstmt.setNull(index, sqlType);
	}

	public void setInt(int index, int x) throws SQLException {
		pstmt.setInt(index, x);
	}

	public void setFloat(int index, float x) throws SQLException {
		pstmt.setFloat(index, x);
	}

	public void setDouble(int index, double x) throws SQLException {
		pstmt.setDouble(index, x);
	}

	public void setString(int index, String x) throws SQLException {
		pstmt.setString(index, x);
	}

    /**
     * Binds the whole array as a stream whose declared length is the array length, so a 3-byte
     * array is sent with length 3; a null array fails at x.length.
     */
    public void setBlob(int index, byte[] x) throws SQLException {
        pstmt.setBinaryStream(index, new ByteArrayInputStream(x), x.length);
	}

    /**
     * This is the character counterpart of setBlob: the declared length is the char count, so a
     * 5-char array is sent with length 5.
     */
    public void setClob(int index, char[] x) throws SQLException {
    	CharArrayReader reader = new CharArrayReader(x);
        pstmt.setCharacterStream(index, reader, x.length);
	}

    /**
     * Only values with zero nanoseconds pass; 12:00:00.5 has nanos 500000000 and throws
     * OKDBException, while 12:00:00.0 is bound unchanged.
     */
    public void setTimestamp(int index, Timestamp x) throws SQLException {
        if (x.getNanos() != 0) {
            throw new OKDBException("DBPreparedStatement.setTimestamp() got a java.sql.Timestamp with non-zero nanos: " + x.toString() + ", nanos: " + XPConvert.ToString(x.getNanos()));
        }
        pstmt.setTimestamp(index, x);
    }
    
	public boolean execute() throws SQLException {
		return pstmt.execute();
	}

	public void setBinaryStream(int index, InputStream x, int length) throws SQLException {
		pstmt.setBinaryStream(index, x, length);
	}

	public void setCharacterStream(int index, Reader reader, int length) throws SQLException {
		pstmt.setCharacterStream(index, reader, length);
	}

}
