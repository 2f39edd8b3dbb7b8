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

/**
 * This class allows you to take some generic SQL code, execute it and then
 * read the resultant resultset.
 */

public class DBPreparedStatement extends DBStatement {

    /**
     * A handle to the JDBC PreparedStatement
     */
    private PreparedStatement pstmt;

    /**
     * Wraps the JDBC PreparedStatement passed in.
     *
     * @param stmt PreparedStatement to wrap.
     */
    public DBPreparedStatement(PreparedStatement stmt) {
        super(stmt);
        pstmt = stmt;
    }

    /**
     * JDBC close calls to free up any JDBC resources held by this
     * instance of this class.
     *
     * @throws SQLException see JDBC spec
     */
    public void close() throws SQLException {
        if (pstmt != null) {
            pstmt.close();
            pstmt = null;
        }
    }

    /**
     * Executes the DBPreparedStatement
     *
     * @return resultset
     * @throws SQLException on any DB failure
     */
    public ResultSet executeQuery() throws SQLException {
        return pstmt.executeQuery();
    }

    /**
     * Executes the DBPreparedStatement as an update.
     *
     * @return the update count returned by the driver
     * @throws SQLException on any DB failure
     */
    public int executeUpdate() throws SQLException {
        return pstmt.executeUpdate();
    }

    /**
     * Adds the bindings associated with the current DBPreparedStatement to
     * the batch.
     *
     * @throws SQLException on any DB failure
     * @see PreparedStatement#addBatch()
     */
    public void addBatch() throws SQLException {
        pstmt.addBatch();
    }

    /**
     * Runs the defined updates in a batched manner.
     *
     * @return see result
     * @throws SQLException on any DB error
     */
    public int[] executeBatch() throws SQLException {
        try {
            return pstmt.executeBatch();
        } catch (SQLException sqlex) {
            throw sqlex;
        }
    }

    /**
     * Sets the fetch size.
     *
     * @param fetchSize see JDBC spec
     * @throws SQLException see JDBC spec
     */
    public void setFetchSize(int fetchSize) throws SQLException {
        pstmt.setFetchSize(fetchSize);
    }

    /**
     * Sets a column's position with a null value.
     *
     * @param index see JDBC spec
     * @param sqlType a java.sql.Types constant
     * @throws SQLException on any DB failure
     */
    public void setNull(int index, int sqlType) throws SQLException {
        pstmt.setNull(index, sqlType);
    }

    /**
     * Transfers an Int value to the statement.
     *
     * @param index see JDBC spec
     * @param x see JDBC spec
     * @throws SQLException on DB failure
     */
    public void setInt(int index, int x) throws SQLException {
        pstmt.setInt(index,x);
    }

    /**
     * Transfers a Float value to the statement.
     *
     * @param index position index
     * @param x float value
     * @throws SQLException on DB failure.
     */
    public void setFloat(int index, float x) throws SQLException {
        pstmt.setFloat(index,x);
    }

    /**
     * Transfer a double value to the statement.
     * @param index position index
     * @param x value
     * @throws SQLException on DB failure.
     */
    public void setDouble(int index, double x) throws SQLException {
        pstmt.setDouble(index,x);
    }

    /**
     * Transfers a String to the statement
     *
     * @param index column position
     * @param x value
     * @throws SQLException on DB failure
     */
    public void setString(int index,
                          String x) throws SQLException {
        pstmt.setString(index,x);
    }

    /**
     * Transfers an array of bytes to the statement as a blob.
     *
     * @param index see JDBC spec
     * @param x see JDBC spec
     * @throws SQLException on DB failure
     */
    public void setBlob(int index, byte[] x) throws SQLException {
        final ByteArrayInputStream bais = new ByteArrayInputStream(x);
        pstmt.setBinaryStream(index,bais,x.length);
    }

    /**
     * Transfers a character array to the statement as a clob.
     *
     * @param index see JDBC spec
     * @param x see JDBC spec
     * @throws SQLException on DB failure
     */
    public void setClob(int index, char[] x) throws SQLException {
        final CharArrayReader car = new CharArrayReader(x);
        pstmt.setCharacterStream(index,car,x.length);
    }

    /**
     * Transfers a java.sql.Timestamp value to the statement.  Timestamps
     * with non-zero nanos are rejected.
     *
     * @param index see JDBC spec
     * @param x see JDBC spec
     * @throws SQLException on DB failure
     */
    public void setTimestamp(int index, Timestamp x) throws SQLException {

        if (x.getNanos() != 0) {
            throw new OKDBException("DBPreparedStatement.setTimestamp() got a java.sql.Timestamp with non-zero nanos: " + x.toString() + ", nanos: " + XPConvert.ToString(x.getNanos()));
        }

        pstmt.setTimestamp(index, x);
    }

    /**
     * Executes this statement.
     *
     * @return execution state
     * @throws SQLException if executing the statement results in an SQL error
     */
    public boolean execute() throws SQLException {
        return pstmt.execute();
    }

    /**
     * Transfers binary data from an InputStream to the statement.
     *
     * @param index column position
     * @param x InputStream reference
     * @param length transfer length
     * @throws SQLException if an SQL error occurs on the execution
     */
    public void setBinaryStream(int index, InputStream x, int length) throws SQLException {
        pstmt.setBinaryStream(index, x, length);
    }

    /**
     * Transfers character data from a Reader stream to the statement.
     *
     * @param index column position
     * @param reader Reader reference
     * @param length transfer length
     * @throws SQLException if an SQL error occurs on the execution.
     */
    public void setCharacterStream(int index, Reader reader, int length) throws SQLException {
        pstmt.setCharacterStream(index, reader, length);
    }
}
